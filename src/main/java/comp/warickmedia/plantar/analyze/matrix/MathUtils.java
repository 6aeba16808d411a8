/*
 * Static geometry helpers for foot-scan pressure grids, where a cell's row index serves as X and
 * its column index as Y. The combination routines collect results in one shared static list, so
 * each call empties and refills the list returned by the previous call. The line helpers feed
 * calclinesIntersection, and rotateFootData chains the pieces: it intersects a quadrant edge with
 * a fixed horizontal line, measures the angle there, then rotates the grid and the quadrant points
 * about the edge midpoint. Pressure-centre routines fold points one at a time into a running
 * weighted position, and the Point-based rotation and translation overloads change the given
 * points in place.
 */
package comp.warickmedia.plantar.analyze.matrix;

import android.support.annotation.Nullable;

import comp.warickmedia.plantar.base.Point;

import java.util.ArrayList;
import java.util.List;

public class MathUtils {
    /**
     * Shared result buffer: combination returns this very instance, so callers that need results
     * across calls must copy them before calling again.
     */
    private static List<int[]> combinationList = new ArrayList<int[]>();

    /**
     * 组合算法
     */
    public static List<int[]> combination(int[] nums, int selectNum){
        // Clearing first drops the previous call's results; without it, combinations would pile up
        // across calls.
        combinationList.clear();
        combination("", nums, selectNum);
        return combinationList;

    }

    /**
     * Builds combinations by recursion, carrying the values already chosen as a comma-separated
     * prefix string. For nums {1,2,3} and selectNum 2 it yields {1,2}, {1,3}, {2,3}, in input
     * order. selectNum must be at least 1; when it exceeds nums.length the loops never run and
     * nothing is added. Duplicate values in nums give duplicate combinations.
     */
    private static void combination(String prefix, int[] nums, int selectNum){
        if (selectNum == 1){
            for (int anInt : nums) {
                // 空前缀时不含已选元素
                String[] strings = prefix.isEmpty() ? new String[0] : prefix.split(",");
                // split drops the trailing empty piece, so prefix "1,2," gives two chosen values
                // and tmp has room for them plus anInt.
                int[] tmp = new int[strings.length + 1];
                for (int i = 0; i < tmp.length - 1; i++) {
                    tmp[i] = Integer.valueOf(strings[i]);
                }
                tmp[tmp.length - 1] = anInt;
                combinationList.add(tmp);
            }
        } else {
            // The bound leaves at least selectNum - 1 values after index i, so every branch can
            // still be completed; with 3 values and selectNum 2, i runs over 0 and 1 only.
            for (int i = 0; i < nums.length - (selectNum - 1); i++) {
                String newPrefix;
                newPrefix = prefix + nums[i] + ",";
                // remaining holds only the values after i, so each value is chosen at most once
                // and the order within a combination follows nums.
                int[] remaining = new int[nums.length - i - 1];
                for (int j = 0; j < nums.length - i - 1; j++) {
                    remaining[j] = nums[j + i + 1];
                }
                combination(newPrefix, remaining, selectNum - 1);
            }
        }
    }

    /**
     * 计算多边形面积（鞋带公式），顶点需按顺序给出。单位取决于输入坐标的单位。
     *
     * @return 返回多边形面积
     */
    public static double calcArea(Point[] vecPoly) {
        // Shoelace sum, with the modulo wrapping the last vertex back to the first. The square
        // (0,0),(2,0),(2,2),(0,2) sums 0+4+4+0 = 8, giving area 4. The absolute value makes
        // clockwise and counterclockwise order agree, and an empty array returns 0.
        int iCount = vecPoly.length;
        double iArea = 0;
        for (int iCycle = 0; iCycle < vecPoly.length; iCycle++) {
            iArea = iArea + (  (vecPoly[iCycle].getX() * vecPoly[(iCycle + 1) % iCount].getY()) - (vecPoly[(iCycle + 1) % iCount].getX() * vecPoly[iCycle].getY()) );
        }
        return Math.abs(iArea / 2);
    }

    /**
     * 计算以centre为顶点、A与B之间的夹角（度），centre在A、B连线中间时返回180
     */
    public static double calcAngle(Point centre,Point A, Point B){
        // Law of cosines, with a and b the sides from centre and c the side opposite it. For
        // centre (0,0), A (1,0), B (0,1): a = b = 1, c = √2, the cosine is 0 and the result is 90
        // degrees.
        double a = calcDist(centre, B);
        double b = calcDist(centre, A);
        double c = calcDist(A, B);

        // The exact a + b == c test only catches collinear points when the floating sums match
        // exactly. If centre equals A or B, a * b is 0 and the quotient is NaN, so NaN is returned.
        return a + b == c ? 180 : Math.toDegrees(Math.acos((a * a + b * b - c * c) / (2 * a * b)));
    }

    /**
     * 余弦定理计算以centre为顶点、A与B之间夹角的余弦值
     */
    public static double calcCos(Point centre,Point A, Point B){
        // Same cosine as calcAngle but without the collinear shortcut. If A or B equals centre,
        // the numerator and denominator are both 0 and the result is NaN.
        double a = calcDist(centre, B);
        double b = calcDist(centre, A);
        double c = calcDist(A, B);

        return (a * a + b * b - c * c) / (2 * a * b);
    }

    /**
     * 欧氏距离算法
     */
    public static double calcDist(Point p1, Point p2){
        double x1 = p1.getX(),y1 = p1.getY(),x2 = p2.getX(),y2 = p2.getY();
        return Math.sqrt(((x2 - x1) * (x2 - x1)) + ((y2 - y1) * (y2 - y1)));
    }

//                 以y = kx + b的一次函数为例，通过两点的直线解析
//                            设：y = kx + b
//                         y1 = k * x1 + b
//                         y2 = k * x2 + b
//                k($x1 - x2) = y1 - y2
//                    k = (y1 - y2) / (x1 - x2);
//                   b = y1 - k * x1
    /**
     * 根据两点坐标求解一次函数的k、b，直线与坐标轴平行时返回null。
     */
    public static double[] calcLinear(Point p1,Point p2)
    {
        double[] KB;
        // Any pair sharing X or Y gives null, so horizontal lines are rejected as well as vertical
        // ones and callers handle both cases themselves. For (0,1) and (2,5): k = 4 / 2 = 2 and b
        // = 1 - 2 * 0 = 1.
        if(p1.getX() == p2.getX() || p1.getY() == p2.getY()){
            KB = null;
        } else {
            double k = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
            double b = p1.getY() - k * p1.getX();
            KB = new double[]{k, b};
        }
        return KB;
    }

    /**
     * 计算两条直线的交点，平行或无法求解时返回null
     */
    @Nullable
    public static Point calclinesIntersection(Point aEdgeA,Point aEdgeB,Point bEdgeA,Point bEdgeB)
    {
        // Works on the infinite lines through each pair, not on the segments. A shared endpoint,
        // as reported by Point.equals, is returned directly with its F. Otherwise axis-parallel
        // lines are handled by fixing the known coordinate before calcLinear is used, since
        // calcLinear rejects them. All coordinate comparisons are exact.
        Point point = new Point();
        if(aEdgeA.equals(bEdgeA)) {
            point.setF(aEdgeA.getF());
            point.setX(aEdgeA.getX());
            point.setY(aEdgeA.getY());
        } else if (aEdgeA.equals(bEdgeB)) {
            point.setF(aEdgeA.getF());
            point.setX(aEdgeA.getX());
            point.setY(aEdgeA.getY());
        } else if(aEdgeB.equals(bEdgeA)) {
            point.setF(aEdgeB.getF());
            point.setX(aEdgeB.getX());
            point.setY(aEdgeB.getY());
        } else if(aEdgeB.equals(bEdgeB)){
            point.setF(aEdgeB.getF());
            point.setX(aEdgeB.getX());
            point.setY(aEdgeB.getY());
        } else if(aEdgeA.getX() == aEdgeB.getX()) {
            if(bEdgeA.getX() == bEdgeB.getX()) {
                point = null;
            } else {
                point.setX(aEdgeA.getX());
                // Line b is not vertical here, so a horizontal b fixes Y directly and any other b
                // is solved through its slope and intercept.
                if(bEdgeA.getY() == bEdgeB.getY()){
                    //与x轴平行
                    point.setY(bEdgeA.getY());
                } else {
                    double[] linearKB = calcLinear(bEdgeA,bEdgeB);
                    if(linearKB == null) {
                        point = null;
                    } else {
                        double k = linearKB[0], b = linearKB[1];
                        point.setY((point.getX()) * k + b);
                    }
                }
            }
        } else if(aEdgeA.getY() == aEdgeB.getY()) {
            if(bEdgeA.getY() == bEdgeB.getY()) {//与x轴平行
                point = null;
            }else{
                point.setY(aEdgeA.getY());
                if(bEdgeA.getX() == bEdgeB.getX()){
                    point.setX(bEdgeA.getX());
                } else {
                    double[] linearKB = calcLinear(bEdgeA,bEdgeB);
                    if(linearKB != null) {
                        double k = linearKB[0], b = linearKB[1];
                        point.setX(((point.getY()) - b)/k);
                    } else {
                        point = null;
                    }
                }
            }
        } else if(bEdgeA.getX() == bEdgeB.getX()){
            point.setX(bEdgeA.getX());
            double[] linearKB = calcLinear(aEdgeA,aEdgeB);
            if(linearKB != null) {
                double k = linearKB[0], b = linearKB[1];
                point.setY((point.getX()) * k + b);
            } else {
                point = null;
            }
        } else if(bEdgeA.getY() == bEdgeB.getY()) {
            point.setY(bEdgeA.getY());
            double[] linearKB = calcLinear(aEdgeA,aEdgeB);
            if(linearKB != null) {
                double k = linearKB[0], b = linearKB[1];
                point.setX(((point.getY()) - b) / k);
            } else {
                point = null;
            }
        } else {
            // Both lines are sloped: equal slopes mean parallel or identical lines and give null.
            // Otherwise x = (b2 - b1) / (k1 - k2); for y = 2x + 1 and y = -x + 4 that is 3 / 3 =
            // 1, and y = 3.
            double[] linearKB = calcLinear(aEdgeA, aEdgeB);
            if(linearKB != null) {
                double k1 = linearKB[0], b1 = linearKB[1];
                linearKB = calcLinear(bEdgeA, bEdgeB);
                if(linearKB != null) {
                    double k2 = linearKB[0], b2 = linearKB[1];
                    if(k1 == k2) {
                        point = null;
                    } else {
                        // Equal intercepts mean both lines cross the Y axis at the same point, so
                        // X is 0.
                        if(b2 == b1) {
                            point.setX(0);
                        } else {
                            point.setX((b2 - b1) / (k1 - k2));
                        }
                        point.setY((point.getX()) * k1 + b1);
                    }

                } else {
                    point = null;
                }
            } else {
                point = null;
            }
        }
        return point;
    }

    /**
     * 求直线相交的交点并不判断线段是否相交
     */
    @Nullable
    public static Point calclinesIntersectionT(Point aEdgeA,Point aEdgeB,Point bEdgeA,Point bEdgeB){
        // Handles only lines that are neither vertical nor horizontal, using the same
        // slope-intercept solution as the general case of calclinesIntersection. Any axis-parallel
        // input, or equal slopes, gives null, and F of the result is not set here.
        Point point = new Point();
        double[] linearKB = calcLinear(aEdgeA, aEdgeB);
        if(linearKB != null) {
            double k1 = linearKB[0], b1 = linearKB[1];
            linearKB = calcLinear(bEdgeA, bEdgeB);
            if(linearKB != null) {
                double k2 = linearKB[0], b2 = linearKB[1];
                if(k1 == k2) {
                    point = null;
                } else {
                    if(b2 == b1) {
                        point.setX(0);
                    } else {
                        point.setX((b2 - b1) / (k1 - k2));
                    }
                    point.setY((point.getX()) * k1 + b1);
                }

            } else {
                point = null;
            }
        } else {
            point = null;
        }
        return point;
    }

    /**
     *  遍历计算重心
     * @param data  传入原数组
     * @return  返回最终坐标及力值
     */
    public static Point calcPressureCentre(float[][] data){

        // The reference (-1,-1) lies outside every cell index, and the running centre is a
        // weighted average of indices, so calcCos never sees a zero distance here.
        Point centrePoint,referencePoint;
        referencePoint = new Point(-1.0, -1.0);
        centrePoint = null;

        for(int i = 0; i < data.length; i++){
            for(int j = 0; j < data[i].length; j++){
                // Only cells above 120 take part; a grid with none returns null.
                if(data[i][j] > 120){
                    if(centrePoint == null){
                        centrePoint = new Point(i, j, data[i][j]);
                    }else{

                        // Equivalent to (F * x + v * i) / (F + v), with v the cell value, so the
                        // centre moves toward the new cell in proportion to its share. A centre at
                        // (0,0) with F 200 and a cell at (2,0) holding 200 moves to x = 1.
                        double x = centrePoint.getX() - ((centrePoint.getX() - i) * (data[i][j] / (centrePoint.getF() + data[i][j])));
                        double y = centrePoint.getY() - ((centrePoint.getY() - j) * (data[i][j] / (centrePoint.getF() + data[i][j])));
                        double cos = MathUtils.calcCos(referencePoint, centrePoint, new Point(i, j));

                        // F is combined like two force vectors whose angle is the angle at (-1,-1)
                        // between the old centre and the new cell. In the example above, cos is
                        // 4/√20 ≈ 0.894 and F becomes about 389, not the plain sum 400.
                        double f = Math.sqrt((centrePoint.getF() * centrePoint.getF()) + (data[i][j] * data[i][j]) + (2 * centrePoint.getF() * data[i][j] * cos));
                        centrePoint.setX(x);
                        centrePoint.setY(y);
                        centrePoint.setF(f);
                    }
                }
            }
        }
        return centrePoint;
    }

    /**
     * 遍历计算取最大值
     * @param data  传入原数组
     * @return  返回最终坐标及力值
     */
    public static Point calcPressureMaxValue(float[][] data){
        Point maxPoint;
        // Float.MIN_VALUE is the smallest positive float, so only positive cells qualify, and a
        // grid of zeros or negatives returns null. The strict comparison keeps the first of equal
        // maxima in row-major order.
        float tmpMax = Float.MIN_VALUE;
        maxPoint = null;

        for(int i = 0; i < data.length; i++){
            for(int j = 0; j < data[i].length; j++){
                if(data[i][j] > tmpMax){
                    tmpMax = data[i][j];
                    maxPoint = new Point(i, j, tmpMax);
                }
            }
        }
        return maxPoint;
    }

    /**
     * 利用遍历后加权数组，计算平均值
     */
    public static Point calcPressureCentre(Point[] pointList){
        // Same running fold as the grid version, without the 120 threshold. The first point seeds
        // a new Point, so the inputs are not changed, and an empty array returns null. calcCos
        // gives NaN if a point or the centre lies at (-1,-1).
        Point referencePoint, centrePoint;
        referencePoint = new Point(-1.0, -1.0);
        centrePoint = null;

        for (Point point:pointList) {
            if (centrePoint == null){
                centrePoint = new Point(point.getX(), point.getY(), point.getF());
            }else{
                double x = centrePoint.getX() - ((centrePoint.getX() - point.getX()) * (point.getF() / (centrePoint.getF() + point.getF())));
                double y = centrePoint.getY() - ((centrePoint.getY() - point.getY()) * (point.getF() / (centrePoint.getF() + point.getF())));
                double cos = MathUtils.calcCos(referencePoint, centrePoint, point);

                double f = Math.sqrt((centrePoint.getF() * centrePoint.getF()) + (point.getF() * point.getF()) + (2 * centrePoint.getF() * point.getF() * cos));
                centrePoint.setX(x);
                centrePoint.setY(y);
                centrePoint.setF(f);
            }
        }

        return  centrePoint;
    }

    /**
     * Same fold as the array overload, for a List.
     */
    public static Point calcPressureCentre(List<Point> pointList){
        Point referencePoint,centrePoint;
        referencePoint = new Point(-1.0, -1.0);
        centrePoint = null;

        for (Point point : pointList) {
            if (centrePoint == null) {
                centrePoint = new Point(point.getX(), point.getY(), point.getF());
            } else {
                double x = centrePoint.getX() - ((centrePoint.getX() - point.getX()) * (point.getF() / (centrePoint.getF() + point.getF())));
                double y = centrePoint.getY() - ((centrePoint.getY() - point.getY()) * (point.getF() / (centrePoint.getF() + point.getF())));
                double cos = MathUtils.calcCos(referencePoint, centrePoint, point);
                double f = Math.sqrt((centrePoint.getF() * centrePoint.getF()) + (point.getF() * point.getF()) + (2 * centrePoint.getF() * point.getF() * cos));
                centrePoint.setX(x);
                centrePoint.setY(y);
                centrePoint.setF(f);
            }
        }
        return centrePoint;
    }

    /**
     * 遍历计算平面中心（坐标平均值）
     * @return 返回Point.f等于各点力值之和
     */
    public static Point calcPressureCentreOfPlane(List<Point> pointList) {
        // Unweighted mean of the coordinates; an empty list divides 0 by 0 and gives NaN
        // coordinates.
        double xsum = 0,ysum = 0,fsum = 0;
        for (Point point : pointList) {
            xsum += point.getX();
            ysum += point.getY();
            fsum += point.getF();
        }
        return new Point(xsum / pointList.size(),ysum / pointList.size(),fsum);
    }

    /**
     * 遍历计算点坐标最大值
     */
    public static Point calcPressureMaxValue(List<Point> pointList){
        // Double.MIN_VALUE is the smallest positive double, so only points with positive F
        // qualify, and ties keep the first. The result is a new Point holding copied values; with
        // no qualifying point it stays as Point's no-argument constructor made it.
        double maxV = Double.MIN_VALUE;
        Point maxP = new Point();
        for(Point point : pointList){
            if (point.getF() > maxV){
                maxV = point.getF();
                maxP.setF(maxV);
                maxP.setY(point.getY());
                maxP.setX(point.getX());
            }
        }
        return maxP;
    }

    /**
     * 遍历计算点坐标最大值
     */
    public static Point calcPressureMaxValue(Point[] pointList){
        // Same as the List overload, for an array.
        double maxV = Double.MIN_VALUE;
        Point maxP = new Point();
        for(Point point : pointList){
            if (point.getF() > maxV){
                maxV = point.getF();
                maxP.setF(maxV);
                maxP.setY(point.getY());
                maxP.setX(point.getX());
            }
        }
        return maxP;
    }

    /**
     * Maps each source cell forward to its position rotated about centrePoint, rounding to the
     * nearest cell and dropping results outside the grid. Target cells that no source cell rounds
     * onto keep whatever newData held, and when two cells round to one target, the later in
     * row-major order wins. With angle 90 and centre (0,0), cell (1,0) goes to (0,1).
     */
    public static void rotateMatrix(float[][] srcData, float[][] newData, double angle, Point centrePoint){
        for(int i = 0; i < srcData.length; i++) {
            for(int j = 0; j < srcData[i].length; j++) {
                //逆时针旋转
                double x = (((i - centrePoint.getX()) * Math.cos(Math.toRadians(angle))) - ((j - centrePoint.getY()) * Math.sin(Math.toRadians(angle)))) + centrePoint.getX();
                double y = (((i - centrePoint.getX()) * Math.sin(Math.toRadians(angle))) + ((j - centrePoint.getY()) * Math.cos(Math.toRadians(angle)))) + centrePoint.getY();
                // Rounding also removes tiny residues, such as cos(90°) not being exactly 0 in
                // floating point.
                x = Math.round(x);
                y = Math.round(y);
                // The bounds use the current source row's length, so rows are taken as equal in
                // length.
                if (x >= 0 && x < srcData.length && y >= 0 && y < srcData[i].length)
                    newData[(int) x][(int) y] = srcData[i][j];
            }
        }
    }
    /**
     * 于矩阵旋转一起使用的
     *
     * @param Points 点集
     * @param angle  旋转的角度
     */
    public static void rotateMatrix(List<Point> Points, double angle, Point centrePoint) {
        // Same rotation formula without rounding, applied in place, so points rotated with the
        // grid's angle and centre stay aligned with the rotated grid.
        for (Point point : Points) {
            double x, y;
            double i = point.getX();
            double j = point.getY();
            //逆时针旋转
            x = (((i - centrePoint.getX()) * Math.cos(Math.toRadians(angle))) - ((j - centrePoint.getY()) * Math.sin(Math.toRadians(angle)))) + centrePoint.getX();
            y = (((i - centrePoint.getX()) * Math.sin(Math.toRadians(angle))) + ((j - centrePoint.getY()) * Math.cos(Math.toRadians(angle)))) + centrePoint.getY();
            point.setX(x);
            point.setY(y);
        }
    }

    /**
     * 于矩阵旋转一起使用的
     *
     * @param Points 点集
     * @param angle  旋转的角度
     */
    public static void rotateMatrix(Point[] Points, double angle, Point centrePoint) {
        for (Point point : Points) {
            double x, y;
            double i = point.getX();
            double j = point.getY();
            //逆时针旋转
            x = (((i - centrePoint.getX()) * Math.cos(Math.toRadians(angle))) - ((j - centrePoint.getY()) * Math.sin(Math.toRadians(angle)))) + centrePoint.getX();
            y = (((i - centrePoint.getX()) * Math.sin(Math.toRadians(angle))) + ((j - centrePoint.getY()) * Math.cos(Math.toRadians(angle)))) + centrePoint.getY();
            point.setX(x);
            point.setY(y);
        }
    }

    /**
     * Rotates a single point in place by the same formula.
     */
    public static void rotateMatrix(Point point, double angle, Point centrePoint) {
        double x, y;
        double i = point.getX();
        double j = point.getY();
        x = (((i - centrePoint.getX()) * Math.cos(Math.toRadians(angle))) - ((j - centrePoint.getY()) * Math.sin(Math.toRadians(angle)))) + centrePoint.getX();
        y = (((i - centrePoint.getX()) * Math.sin(Math.toRadians(angle))) + ((j - centrePoint.getY()) * Math.cos(Math.toRadians(angle)))) + centrePoint.getY();
        point.setX(x);
        point.setY(y);
    }

    /**
     * Rotates every point of every array in place about centerPoint.
     */
    public static void rotateMatrix(ArrayList<Point[]> Points, double angle, Point centerPoint) {
        for (Point[] tPoints : Points) {
            for (Point point : tPoints) {
                double x, y;
                double i = point.getX();
                double j = point.getY();
                x = (((i - centerPoint.getX()) * Math.cos(Math.toRadians(angle))) - ((j - centerPoint.getY()) * Math.sin(Math.toRadians(angle)))) + centerPoint.getX();
                y = (((i - centerPoint.getX()) * Math.sin(Math.toRadians(angle))) + ((j - centerPoint.getY()) * Math.cos(Math.toRadians(angle)))) + centerPoint.getY();
                point.setX(x);
                point.setY(y);
            }
        }
    }

    /**
     * @param srcData 源数据
     * @param offsetX    偏移的x坐标
     * @param offsetY    偏移的y坐标
     * @return 变换后的坐标
     */
    public static float[][] transMatrix(float[][] srcData, int offsetX, int offsetY) {
        // The result takes its size from srcData and its first row, so rows are taken as equal in
        // length.
        float[][] newData = new float[srcData.length][srcData[0].length];
        for(int i = 0; i < srcData.length; i++) {
            for(int j = 0; j < srcData[i].length; j++) {
                // Only positive cells are moved; zero or negative cells, and cells shifted out of
                // bounds, leave 0 in the result. Offset (1,-1) moves (2,3) to (3,2) and drops
                // (0,0).
                if(srcData[i][j] > 0) {
                    int x = i + offsetX, y = j + offsetY;
                    if (x >= 0 && x < srcData.length && y >= 0 && y < srcData[i].length)
                        newData[x][y] = srcData[i][j];
                }
            }
        }
        return newData;
    }

    /**
     * Shifts each point in place; unlike the grid version, nothing is dropped or rounded.
     */
    public static void transMatrix(List<Point> Points, double offsetX, double offsetY) {
        for (Point point : Points) {
            double i = point.getX();
            double j = point.getY();
            point.setX(i + offsetX);
            point.setY(j + offsetY);
        }
    }

    public static void transMatrix(Point[] Points, double offsetX, double offsetY) {
        for (Point point : Points) {
            double i = point.getX();
            double j = point.getY();
            point.setX(i + offsetX);
            point.setY(j + offsetY);
        }
    }

    public static void transMatrix(Point point, double offsetX, double offsetY) {
        point.setX(point.getX() + offsetX);
        point.setY(point.getY() + offsetY);
    }

    public static void transMatrix(ArrayList<Point[]> Points, double offsetX, double offsetY) {
        for(Point[] tPoints : Points) {
            for(Point point : tPoints) {
                point.setX(point.getX() + offsetX);
                point.setY(point.getY() + offsetY);
            }
        }
    }

    /**
     *
     * @param foot  传入足印点矩阵
     * @param footQuadrant  传入足印四边形数据
     * @return  足底夹角度数
     */
    public static double rotateFootData(float[][] foot, Point[] footQuadrant){
        // newF starts as zeros, so after the copy-back any cell that no source cell rotates onto
        // becomes 0.
        float[][] newF = new float[foot.length][foot[0].length];
        Point aPoint, bPoint;
        aPoint = footQuadrant[0];
        bPoint = footQuadrant[1];

        // q and r lie on the horizontal line y = -10, beyond the grid's last row, giving a fixed
        // reference direction of increasing X.
        Point qPoint = new Point(foot.length, -10.0);//创造足印点矩阵中两个平面点,设置始点及末点
        Point rPoint = new Point(foot.length + 20, -10.0);
        // Intersection of the line through the first two quadrant points with that horizontal
        // line. A horizontal quadrant edge gives null, and the method then returns 0 without
        // changing anything.
        Point sPoint = MathUtils.calclinesIntersection(aPoint, bPoint, qPoint, rPoint);
        Point maxXPoint = getXMaxPoint(aPoint, bPoint);//取X较大的点
        // Rotation is about the midpoint of the two quadrant points.
        Point rotatePoint = new Point((aPoint.getX() + bPoint.getX()) / 2, (aPoint.getY() + bPoint.getY()) / 2);
        double angle = 0;

        if(sPoint !=  null) {
            // Angle at the intersection between the edge's larger-X end and r, negated when the
            // intersection lies at lower X than r.
            angle = (sPoint.getX() < rPoint.getX() ? -calcAngle(sPoint, maxXPoint, rPoint) : calcAngle(sPoint, maxXPoint, rPoint));
            rotateMatrix(foot, newF, angle, rotatePoint);
            // Copying back is needed so the caller's foot array holds the rotated grid.
            for(int i = 0; i < foot.length; i++)
                for(int j = 0; j < foot[i].length; j++)
                    foot[i][j] = newF[i][j];
            // Every point of footQuadrant, not just the first two, is rotated with the same angle
            // and centre so it stays aligned with the grid.
            rotateMatrix(footQuadrant, angle, rotatePoint);
        }
        return angle;
    }

    /**
     * Ties return bPoint.
     */
    private static Point getXMaxPoint(Point aPoint, Point bPoint){
        return (aPoint.getX() > bPoint.getX() ? aPoint : bPoint);
    }

}
