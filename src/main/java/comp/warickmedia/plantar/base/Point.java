/*
 * Holds a point's coordinates and pressure value and can travel in a Parcel. equals and hashCode
 * use only x and y, so Point(1, 2, 5) equals Point(1, 2, 9), and ConvhullMatrix treats the two as
 * one point.
 */
package comp.warickmedia.plantar.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 足底矩阵上的点：坐标 x, y 与压力值 f；相等只看坐标
 */
public class Point implements Parcelable {
    private double x;
    private double y;
    private double f;

    /**
     * All three fields stay 0.0 until set.
     */
    public Point() {
    }

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point(double x, double y, double f) {
        this.x = x;
        this.y = y;
        this.f = f;
    }

    /**
     * Reads in the order writeToParcel writes, x, y, f; changing one side without the other mixes
     * up the fields.
     */
    protected Point(Parcel in) {
        x = in.readDouble();
        y = in.readDouble();
        f = in.readDouble();
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getF() {
        return f;
    }

    public void setF(double f) {
        this.f = f;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Point)) return false;
        Point point = (Point) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from −0.0, which matches
        // the doubleToLongBits values used in hashCode.
        return Double.compare(point.x, x) == 0 && Double.compare(point.y, y) == 0;
    }

    @Override
    public int hashCode() {
        // Hashing only the bits of x and y gives equal points equal hash codes whatever their f.
        long temp = Double.doubleToLongBits(x);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        return 31 * result + (int) (temp ^ (temp >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeDouble(f);
    }
}
