/*
 * Holds the results of a static foot-pressure analysis for the left foot, the right foot and both
 * feet together: centre points, pressure lines, outline corners, angles, ratios and contour point
 * lists. Every value is written through a setter and read back through a getter with no checks or
 * derived logic. The exceptions are setOffset, which packs three numbers into one array, and
 * toString, which prints part of the state. Reference fields stay null and numeric fields stay
 * zero until set.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.bean;

import comp.warickmedia.plantar.base.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StaticAnalyzeResult {
    /**
     * Centre and centre-of-gravity points for both feet and for each foot; each stays null until
     * its setter runs.
     */
    private Point bipedCenterOfPlane;
    private Point bipedCenterOfGravity;
    private Point leftFootCenterOfPlane;
    private Point rightFootCenterOfPlane;
    private Point leftFootCenterOfGravity;
    private Point rightFootCenterOfGravity;
    /**
     * Peak points for each foot. The right-foot field keeps its own spelling: it is written by
     * setRightFootMaxPOint but read by getRightFootMaxPoint, so a rename has to cover both
     * spellings.
     */
    private Point leftFootMaxPoint;
    private Point rightFootMaxPOint;
    private Point[] bipedCenterLine;//双足压力中线
    private Point[] leftFootCenterLine;//左足压力中线
    private Point[] rightFootCenterLine;//右足压力中线
    private Point[] leftFootPoints;//左足压力点的集合
    private Point[] rightFootPoints;//右足压力点的集合
    /**
     * Unlike the per-foot point arrays above, the two-foot points are kept as a List.
     */
    private List<Point> bipedPoints;//双足压力点的集合
    private Point[] angleOfLeftFoot;//左足角度相关数据
    private Point[] angleOfRightFoot;//右足角度相关数据
    private Point[] angleOfBiped;//双足角度相关数据
    /**
     * Nothing here checks the length of these corner arrays; if they come from
     * MinBoundQuadMatrix.minBoundQuad, they hold fewer than four points when the hull has fewer
     * than four.
     */
    private Point[] bipedMinBoundQuad;//双足压力接触面的四个端点
    private Point[] leftMinBoundQuad;//左足压力接触面的四个端点
    private Point[] rightMinBoundQuad;//右足压力接触面的四个端点
    /**
     * The angle values default to 0.0, so a reader cannot tell an unset angle from a measured
     * angle of zero.
     */
    private double angleValueOfLeftFoot;//左足角度
    private double angleValueOfRightFoot;//右足角度
    private double angleValueOfBiped;//双足角度
    private double percentOfLeft60pc;//左足压强占双足的前60%的比率
    private double percentOfRight60pc;//右足压强占双足的前60%的比率
    /**
     * Stored apart from maxValue3d below; the two are set and read independently.
     */
    private float maxValue;//压力最大值
    /**
     * These lists are stored and returned as given, so a caller that changes a list after setting
     * it also changes what later getters return.
     */
    private ArrayList<Point[]> leftFootMidPerLine;//左足中线
    private ArrayList<Point[]> rightFootMidPerLine;//右足中线
    private double leftFootMidPercent;//左足前、后占比
    private double rightFootMidPercent;//右足前、后占比

    /**
     * Sets the angle field declared just below these two methods; it is separate from the per-foot
     * and two-foot angle values above and is not printed by toString.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getAngle() {
        return angle;
    }

    private double angle;
    public ArrayList<Point[]> getLeftFootMidPerLine() {
        return leftFootMidPerLine;
    }

    public void setLeftFootMidPerLine(ArrayList<Point[]> leftFootMidPerLine) {
        this.leftFootMidPerLine = leftFootMidPerLine;
    }

    public ArrayList<Point[]> getRightFootMidPerLine() {
        return rightFootMidPerLine;
    }

    public void setRightFootMidPerLine(ArrayList<Point[]> rightFootMidPerLine) {
        this.rightFootMidPerLine = rightFootMidPerLine;
    }

    /**
     * The front-back ratios are plain doubles with no range check.
     */
    public double getLeftFootMidPercent() {
        return leftFootMidPercent;
    }

    public void setLeftFootMidPercent(double leftFootMidPercent) {
        this.leftFootMidPercent = leftFootMidPercent;
    }

    public double getRightFootMidPercent() {
        return rightFootMidPercent;
    }

    public void setRightFootMidPercent(double rightFootMidPercent) {
        this.rightFootMidPercent = rightFootMidPercent;
    }

    /**
     * xLenght3d and maxValue3d are plain values with no link to xLenght and maxValue; setting one
     * pair leaves the other at its default.
     */
    public int getxLenght3d() {
        return xLenght3d;
    }

    public void setxLenght3d(int xLenght3d) {
        this.xLenght3d = xLenght3d;
    }

    public float getMaxValue3d() {
        return maxValue3d;
    }

    public void setMaxValue3d(float maxValue3d) {
        this.maxValue3d = maxValue3d;
    }

    private int xLenght3d;
    private float maxValue3d;

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public int getxLenght() {
        return xLenght;
    }

    public void setxLenght(int xLenght) {
        this.xLenght = xLenght;
    }

    /**
     * Returns null until setOffset is called; after that it returns the same three-element array
     * until the next setOffset call, so changes made to it are seen by later readers.
     */
    public double[] getOffset() {
        return offset;
    }

    /**
     * Replaces any earlier array with a new one in the order x, y, then the third value. Example:
     * setOffset(1.5, -2, 3) makes getOffset() return {1.5, -2.0, 3.0}.
     */
    public void setOffset(double xOffset, double yOffset, double offset) {
        this.offset = new double[]{xOffset, yOffset, offset};
    }

    private int xLenght;
    private double[] offset;
    /**
     * contour, biped3d and contour3d are point lists with no ordering or size rule enforced here.
     */
    private List<Point> contour;
    private List<Point> biped3d;

    public List<Point> getContour() {
        return contour;
    }

    public void setContour(List<Point> contour) {
        this.contour = contour;
    }

    public List<Point> getBiped3d() {
        return biped3d;
    }

    public void setBiped3d(List<Point> biped3d) {
        this.biped3d = biped3d;
    }

    public List<Point> getContour3d() {
        return contour3d;
    }

    public void setContour3d(List<Point> contour3d) {
        this.contour3d = contour3d;
    }

    private List<Point> contour3d;
    /**
     * Within this class, axis is set and read only through setAxis and getAxis below.
     */
    private ArrayList<Point[]> axis;

    /**
     * Returns the stored array itself, so edits to the returned corners change this result too.
     */
    public Point[] getBipedMinBoundQuad() {
        return bipedMinBoundQuad;
    }

    public void setBipedMinBoundQuad(Point[] bipedMinBoundQuad) {
        this.bipedMinBoundQuad = bipedMinBoundQuad;
    }

    public Point[] getLeftMinBoundQuad() {
        return leftMinBoundQuad;
    }

    public void setLeftMinBoundQuad(Point[] leftMinBoundQuad) {
        this.leftMinBoundQuad = leftMinBoundQuad;
    }

    public Point[] getRightMinBoundQuad() {
        return rightMinBoundQuad;
    }

    public void setRightMinBoundQuad(Point[] rightMinBoundQuad) {
        this.rightMinBoundQuad = rightMinBoundQuad;
    }

    public Point getBipedCenterOfPlane() {
        return bipedCenterOfPlane;
    }

    public void setBipedCenterOfPlane(Point bipedCenterOfPlane) {
        this.bipedCenterOfPlane = bipedCenterOfPlane;
    }

    public Point getBipedCenterOfGravity() {
        return bipedCenterOfGravity;
    }

    public void setBipedCenterOfGravity(Point bipedCenterOfGravity) {
        this.bipedCenterOfGravity = bipedCenterOfGravity;
    }

    public Point getLeftFootCenterOfPlane() {
        return leftFootCenterOfPlane;
    }

    public void setLeftFootCenterOfPlane(Point leftFootCenterOfPlane) {
        this.leftFootCenterOfPlane = leftFootCenterOfPlane;
    }

    public Point getRightFootCenterOfPlane() {
        return rightFootCenterOfPlane;
    }

    public void setRightFootCenterOfPlane(Point rightFootCenterOfPlane) {
        this.rightFootCenterOfPlane = rightFootCenterOfPlane;
    }

    public Point getLeftFootCenterOfGravity() {
        return leftFootCenterOfGravity;
    }

    public void setLeftFootCenterOfGravity(Point leftFootCenterOfGravity) {
        this.leftFootCenterOfGravity = leftFootCenterOfGravity;
    }

    public Point getRightFootCenterOfGravity() {
        return rightFootCenterOfGravity;
    }

    public void setRightFootCenterOfGravity(Point rightFootCenterOfGravity) {
        this.rightFootCenterOfGravity = rightFootCenterOfGravity;
    }

    public Point getLeftFootMaxPoint() {
        return leftFootMaxPoint;
    }

    public void setLeftFootMaxPoint(Point leftFootMaxPoint) {
        this.leftFootMaxPoint = leftFootMaxPoint;
    }

    public Point getRightFootMaxPoint() {
        return rightFootMaxPOint;
    }

    public void setRightFootMaxPOint(Point rightFootMaxPoint) {
        this.rightFootMaxPOint = rightFootMaxPoint;
    }

    public Point[] getBipedCenterLine() {
        return bipedCenterLine;
    }

    public void setBipedCenterLine(Point[] bipedCenterLine) {
        this.bipedCenterLine = bipedCenterLine;
    }

    public Point[] getLeftFootCenterLine() {
        return leftFootCenterLine;
    }

    public void setLeftFootCenterLine(Point[] leftFootCenterLine) {
        this.leftFootCenterLine = leftFootCenterLine;
    }

    public Point[] getRightFootCenterLine() {
        return rightFootCenterLine;
    }

    public void setRightFootCenterLine(Point[] rightFootCenterLine) {
        this.rightFootCenterLine = rightFootCenterLine;
    }

    public Point[] getLeftFootPoints() {
        return leftFootPoints;
    }

    public void setLeftFootPoints(Point[] leftFootPoints) {
        this.leftFootPoints = leftFootPoints;
    }

    public Point[] getRightFootPoints() {
        return rightFootPoints;
    }

    public void setRightFootPoints(Point[] rightFootPoints) {
        this.rightFootPoints = rightFootPoints;
    }

    /**
     * Prints the fields declared in the first block at the top of the class. Arrays go through
     * Arrays.toString so their elements appear, and bipedPoints uses the list's own toString.
     * Fields such as angle, maxValue, xLenght, offset, contour, axis and the echelon points are
     * left out, so they must be inspected directly.
     */
    @Override
    public String toString() {
        return "StaticAnalyzeResult{" +
                "bipedCenterOfPlane=" + bipedCenterOfPlane +
                ", bipedCenterOfGravity=" + bipedCenterOfGravity +
                ", leftFootCenterOfPlane=" + leftFootCenterOfPlane +
                ", rightFootCenterOfPlane=" + rightFootCenterOfPlane +
                ", leftFootCenterOfGravity=" + leftFootCenterOfGravity +
                ", rightFootCenterOfGravity=" + rightFootCenterOfGravity +
                ", leftFootMaxPoint=" + leftFootMaxPoint +
                ", rightFootMaxPOint=" + rightFootMaxPOint +
                ", bipedCenterLine=" + Arrays.toString(bipedCenterLine) +
                ", leftFootCenterLine=" + Arrays.toString(leftFootCenterLine) +
                ", rightFootCenterLine=" + Arrays.toString(rightFootCenterLine) +
                ", leftFootPoints=" + Arrays.toString(leftFootPoints) +
                ", rightFootPoints=" + Arrays.toString(rightFootPoints) +
                ", bipedPoints=" + bipedPoints +
                ", angleOfLeftFoot=" + Arrays.toString(angleOfLeftFoot) +
                ", angleOfRightFoot=" + Arrays.toString(angleOfRightFoot) +
                ", angleOfBiped=" + Arrays.toString(angleOfBiped) +
                ", bipedMinBoundQuad=" + Arrays.toString(bipedMinBoundQuad) +
                ", leftMinBoundQuad=" + Arrays.toString(leftMinBoundQuad) +
                ", rightMinBoundQuad=" + Arrays.toString(rightMinBoundQuad) +
                ", angleValueOfLeftFoot=" + angleValueOfLeftFoot +
                ", angleValueOfRightFoot=" + angleValueOfRightFoot +
                ", angleValueOfBiped=" + angleValueOfBiped +
                ", percentOfLeft60pc=" + percentOfLeft60pc +
                ", percentOfRight60pc=" + percentOfRight60pc +
                '}';
    }

    /**
     * Returns the list reference held here, or null if setBipedPoints was never called.
     */
    public List<Point> getBipedPoints() {
        return bipedPoints;
    }

    public void setBipedPoints(List<Point> bipedPoints) {
        this.bipedPoints = bipedPoints;
    }

    /**
     * The angle point arrays are separate from the angle values; setting points does not compute
     * or change any angleValue field.
     */
    public Point[] getAngleOfLeftFoot() {
        return angleOfLeftFoot;
    }

    public void setAngleOfLeftFoot(Point[] angleOfLeftFoot) {
        this.angleOfLeftFoot = angleOfLeftFoot;
    }

    public Point[] getAngleOfRightFoot() {
        return angleOfRightFoot;
    }

    public void setAngleOfRightFoot(Point[] angleOfRightFoot) {
        this.angleOfRightFoot = angleOfRightFoot;
    }

    public Point[] getAngleOfBiped() {
        return angleOfBiped;
    }

    public void setAngleOfBiped(Point[] angleOfBiped) {
        this.angleOfBiped = angleOfBiped;
    }

    public double getAngleValueOfLeftFoot() {
        return angleValueOfLeftFoot;
    }

    public void setAngleValueOfLeftFoot(double angleValueOfLeftFoot) {
        this.angleValueOfLeftFoot = angleValueOfLeftFoot;
    }

    public double getAngleValueOfRightFoot() {
        return angleValueOfRightFoot;
    }

    public void setAngleValueOfRightFoot(double angleValueOfRightFoot) {
        this.angleValueOfRightFoot = angleValueOfRightFoot;
    }

    public double getAngleValueOfBiped() {
        return angleValueOfBiped;
    }

    public void setAngleValueOfBiped(double angleValueOfBiped) {
        this.angleValueOfBiped = angleValueOfBiped;
    }

    /**
     * The 60pc ratios are stored as given; nothing here checks that they lie in any range or that
     * left and right add up to a whole.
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

    public void setAxis(ArrayList<Point[]> axis) {
        this.axis = axis;
    }

    public ArrayList<Point[]> getAxis() {
        return axis;
    }

    /**
     * leftAndRightCenterLine is a separate array from bipedCenterLine and the per-foot centre
     * lines; setting one does not fill the others.
     */
    public void setLeftAndRightCenterLine(Point[] leftAndRightCenterLine) {
        this.leftAndRightCenterLine = leftAndRightCenterLine;
    }

    public Point[] getLeftAndRightCenterLine() {
        return leftAndRightCenterLine;
    }

    private Point[]leftAndRightCenterLine;

    /**
     * Echelon point arrays for each foot, stored and returned as given with no length check.
     */
    public void setLeftEchelonPoint(Point[] leftEchelonPoint) {
        this.leftEchelonPoint = leftEchelonPoint;
    }

    public Point[] getLeftEchelonPoint() {
        return leftEchelonPoint;
    }

    public Point[] getRightEchelonPoint() {
        return rightEchelonPoint;
    }

    public void setRightEchelonPoint(Point[] rightEchelonPoint) {
        this.rightEchelonPoint = rightEchelonPoint;
    }

    private Point[]rightEchelonPoint;
    private Point[]leftEchelonPoint;
}
