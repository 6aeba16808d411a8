/*
 * Holds the results of one dynamic foot-pressure analysis so they can be passed around as a single
 * object. It carries boundary points for each foot and both feet, centre and maximum point lists,
 * angle points and values, the split line and cut percentages, gait-line points and ratios,
 * trapezoid corners and per-row mid-foot points. It has no logic of its own: every field is
 * private with a plain getter and setter, and any field never set stays null or zero.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze;

import comp.warickmedia.plantar.base.Point;

import java.util.ArrayList;

/**
 * Setters store the caller's array or list reference itself, not a copy. Changes the caller later
 * makes to that array or list therefore show through the getters, and edits made through a
 * getter's result reach every other holder of the same reference.
 */
public class DynamicAnalyzeResult {
    /**
     * Boundary point arrays for the left foot, the right foot and both feet together. Their length
     * is decided by whoever fills them and is not checked here.
     */
    private Point[] leftBound, rightBound, bipedBound;
    /**
     * Point lists for each side's centre and maximum points, plus one list for both feet. Each
     * stays null until its setter is called, so readers must handle a missing list.
     */
    private ArrayList<Point> leftCentrePoints, leftMaxPoints, rightCentrePoints, rightMaxPoints, bipedPoint;
    /**
     * Angle values for each foot, kept apart from the angle point arrays below; nothing in this
     * class keeps a value and its points in step.
     */
    private double leftAngleValue,rightAngleValue;
    private Point[] rightAngle,leftAngle;

    private Point maxPointx;  //x轴分割线坐标
    private int x;   //x轴坐标值
    private double percentOfLeft60pc;  //左脚需要切割的60%百分比
    private double percentOfRight60pc; //右脚需要切割的60%百分比

    private ArrayList<Point> rightPoints,leftPoint; //参与计算步态线上最终点坐标列表
    private Point[] leftTrapezoid,rightTrapezoid;  //用轮廓边界替代梯形得出的两个梯形坐标

    private double leftGaitLineRatio;   //左步线长度比
    private double rightGaitLineRatio;   //右步线长度比

    private double leftFootMidPercent;  //左足底各行百分比
    private ArrayList<Point[]> leftFootMidPerLine;  //左足每行底掌面积点位
    private double rightFootMidPercent;  //右足底各行百分比
    private ArrayList<Point[]> rightFootMidPerLine;  //右足每行底掌的面积点

    /**
     * Returns 0.0 until the setter runs, because double fields default to zero, so an unset value
     * cannot be told apart from a stored zero.
     */
    public double getPercentOfLeft60pc() {
        return percentOfLeft60pc;
    }

    public void setPercentOfLeft60pc(double percentOfLeft60pc) {
        this.percentOfLeft60pc = percentOfLeft60pc;
    }

    public double getPercentOfRight60pc() {
        return percentOfRight60pc;
    }

    public void setPercentOfRight60pc(double percentOfRight60pc) {
        this.percentOfRight60pc = percentOfRight60pc;
    }

    /**
     * Returns null until setMaxPointx has been called.
     */
    public Point getMaxPointx() {
        return maxPointx;
    }

    public void setMaxPointx(Point maxPointx) {
        this.maxPointx = maxPointx;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public Point[] getBipedBound() { return bipedBound; }

    public void setBipedBound(Point[] bipedBound) { this.bipedBound = bipedBound; }

    public Point[] getLeftBound() {
        return leftBound;
    }

    public void setLeftBound(Point[] leftBound) {
        this.leftBound = leftBound;
    }

    public Point[] getRightBound() {
        return rightBound;
    }

    public void setRightBound(Point[] rightBound) {
        this.rightBound = rightBound;
    }

    public ArrayList<Point> getLeftCentrePoints() {
        return leftCentrePoints;
    }

    public void setLeftCentrePoints(ArrayList<Point> leftCentrePoints) {
        this.leftCentrePoints = leftCentrePoints;
    }

    public ArrayList<Point> getLeftMaxPoints() {
        return leftMaxPoints;
    }

    public void setLeftMaxPoints(ArrayList<Point> leftMaxPoints) {
        this.leftMaxPoints = leftMaxPoints;
    }

    public ArrayList<Point> getRightCentrePoints() {
        return rightCentrePoints;
    }

    public void setRightCentrePoints(ArrayList<Point> rightCentrePoints) {
        this.rightCentrePoints = rightCentrePoints;
    }

    public ArrayList<Point> getRightMaxPoints() {
        return rightMaxPoints;
    }

    public void setRightMaxPoints(ArrayList<Point> rightMaxPoints) { this.rightMaxPoints = rightMaxPoints; }

    public ArrayList<Point> getBipedPoint() { return bipedPoint; }

    public void setBipedPoint(ArrayList<Point> bipedPoint) { this.bipedPoint = bipedPoint; }

    public double getLeftAngleValue() {
        return leftAngleValue;
    }

    public void setLeftAngleValue(double leftAngleValue) {
        this.leftAngleValue = leftAngleValue;
    }

    public double getRightAngleValue() {
        return rightAngleValue;
    }

    public void setRightAngleValue(double rightAngleValue) {
        this.rightAngleValue = rightAngleValue;
    }

    public Point[] getRightAngle() {
        return rightAngle;
    }

    public void setRightAngle(Point[] rightAngle) {
        this.rightAngle = rightAngle;
    }

    public Point[] getLeftAngle() {
        return leftAngle;
    }

    public void setLeftAngle(Point[] leftAngle) {
        this.leftAngle = leftAngle;
    }

    public ArrayList<Point> getRightPoints() {
        return rightPoints;
    }

    public void setRightPoints(ArrayList<Point> rightPoints) {
        this.rightPoints = rightPoints;
    }

    public ArrayList<Point> getLeftPoint() {
        return leftPoint;
    }

    public void setLeftPoint(ArrayList<Point> leftPoint) {
        this.leftPoint = leftPoint;
    }

    public Point[] getLeftTrapezoid() {
        return leftTrapezoid;
    }

    public Point[] getRightTrapezoid() {
        return rightTrapezoid;
    }

    /**
     * The parameter name differs from the field, but the array is stored directly as the left
     * trapezoid; the right setter below works the same way.
     */
    public void setLeftTrapezoid(Point[] leftEchelonPoint) {
        this.leftTrapezoid = leftEchelonPoint;
    }

    public void setRightTrapezoid(Point[] rightEchelonPoint) {
        this.rightTrapezoid = rightEchelonPoint;
    }

    public void setLeftGaitLineRatio(double leftGaitLineRatio) {
        this.leftGaitLineRatio = leftGaitLineRatio;
    }

    public double getLeftGaitLineRatio() {
        return leftGaitLineRatio;
    }

    public void setRightGaitLineRatio(double rightGaitLineRatio) {
        this.rightGaitLineRatio = rightGaitLineRatio;
    }

    public double getRightGaitLineRatio() {
        return rightGaitLineRatio;
    }

    public void setLeftFootMidPercent(double leftFootMidPercent) {
        this.leftFootMidPercent = leftFootMidPercent;
    }

    public double getLeftFootMidPercent() {
        return leftFootMidPercent;
    }

    /**
     * Each list element is one row's point array, and both the list and its arrays are kept by
     * reference.
     */
    public void setLeftFootMidPerLine(ArrayList<Point[]> leftFootMidPerLine) {
        this.leftFootMidPerLine = leftFootMidPerLine;
    }

    public ArrayList<Point[]> getLeftFootMidPerLine() {
        return leftFootMidPerLine;
    }

    public void setRightFootMidPercent(double rightFootMidPercent) {
        this.rightFootMidPercent = rightFootMidPercent;
    }

    public double getRightFootMidPercent() {
        return rightFootMidPercent;
    }

    public void setRightFootMidPerLine(ArrayList<Point[]> rightFootMidPerLine) {
        this.rightFootMidPerLine = rightFootMidPerLine;
    }

    public ArrayList<Point[]> getRightFootMidPerLine() {
        return rightFootMidPerLine;
    }
}
