/*
 * Static geometry helpers for plantar pressure data; they keep no state between calls. Three
 * quadrant-point methods turn a four-corner quadrilateral into four points: two points placed 60%
 * along a pair of opposite edges, the midpoint of a heel edge and the midpoint of the edge facing
 * it. The three methods differ only in which pair of opposite edges they select. Those points then
 * drive the other helpers: splitting grids, point lists or corners to either side of a line,
 * shifting and rotating data toward the array centre by the angle from calcAngle, and projecting
 * data onto the line between the two midpoints. The remaining methods scan pressure grids, where
 * row index i plays x and column index j plays y, for layered contours, row spans and arch bands,
 * and they compute length ratios from the segments found. The fitPlantarData overloads hand the
 * caller's data to MathUtils.transMatrix and rotateMatrix and return only the offsets and the
 * angle they used.
 */
package comp.warickmedia.plantar.analyze.matrix;

import comp.warickmedia.plantar.base.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 足底数据分析
 */
public class PlantarAnalyzeMatrix {

    /**
     * 单足 获取足底的象限点
     *
     * @param minBoundingQuad 足底最小外接矩形
     * @return points[0] 宽中值点 | points[1] 纵中值点 | points[2] 脚跟点 | points[3] 脚拇点
     */
    public static Point[] getFootQuadrantPoints(Point[] minBoundingQuad) {
        // Returns null unless exactly four corners are given, read in order around the
        // quadrilateral. On success [1] lies on one selected edge and [0] on the opposite one,
        // each 60% of the way from the non-heel corner to the heel corner. [2] and [3] are the
        // midpoints of the heel edge and of the edge facing it.
        if (minBoundingQuad.length != 4) {
            return null;
        }
        //求最大边
        //edgeIndex :最长边（索引）
        int[] edgeIndex = new int[2];
        //四边边长
        double[] fourEdgaLength = new double[4];
        // Edge j runs from corner j to corner j+1, and the last edge wraps from corner 3 back to
        // corner 0, so the four values follow the corners around the quadrilateral.
        for (int j = 0; j < minBoundingQuad.length; j++) {
            if (j == minBoundingQuad.length - 1) {
                fourEdgaLength[j] = MathUtils.calcDist(minBoundingQuad[j], minBoundingQuad[0]);
            } else {
                fourEdgaLength[j] = MathUtils.calcDist(minBoundingQuad[j], minBoundingQuad[j + 1]);
            }
        }

        // Edges 0 and 2 face each other, as do edges 1 and 3, so sum1 and sum2 measure the two
        // opposite pairs; this variant selects the pair with the larger sum.
        double sum1 = Math.abs(fourEdgaLength[0] + fourEdgaLength[2]);
        double sum2 = Math.abs(fourEdgaLength[1] + fourEdgaLength[3]);
        //求最大边目的：因为绿色边（长边）线基本垂直纵中线的另一组边
        if (sum1 > sum2) {
            // edgeIndex holds 1-based edge numbers: n names the edge between corners n-1 and n,
            // and 4 names corners 3 and 0. So {1,3} selects edges 0 and 2, {2,4} selects edges 1
            // and 3, and equal sums fall to {2,4}.
            edgeIndex[0] = 1;
            edgeIndex[1] = 3;
        } else {
            edgeIndex[0] = 2;
            edgeIndex[1] = 4;
        }

        //脚跟边索引
        int footHeelEdga = 0;
        //求脚跟索引
        if (edgeIndex[0] == 1) {
            // The heel edge is the shorter edge of the pair not selected. With edges 0 and 2
            // selected, e1 > e3 makes 4 (corners 3 and 0) the heel edge; otherwise, ties included,
            // it is 2 (corners 1 and 2).
            if (fourEdgaLength[1] > fourEdgaLength[3]) {
                footHeelEdga = 4;
            } else {
                footHeelEdga = 2;
            }
        } else {
            // With edges 1 and 3 selected, e0 > e2 makes 3 (corners 2 and 3) the heel edge;
            // otherwise, ties included, it is 1 (corners 0 and 1).
            if (fourEdgaLength[0] > fourEdgaLength[2]) {
                footHeelEdga = 3;
            } else {
                footHeelEdga = 1;
            }
        }
        //脚跟点1
        Point footHeelA = minBoundingQuad[footHeelEdga - 1];
        //脚跟点2
        Point footHeelB;
        // Heel edge 4 ends at corner 0; indexing corner footHeelEdga directly would run past the
        // four-element array.
        if (footHeelEdga != 4) {
            footHeelB = minBoundingQuad[footHeelEdga];
        } else {
            footHeelB = minBoundingQuad[0];
        }
        //宽中值点1
        Point widthCenterPointA = null;
        //宽中值点2
        Point widthCenterPointB = null;
        //脚拇点1
        Point footMainPointA = null;
        //脚拇点2
        Point footMainPointB = null;

        // The heel edge joins the two selected edges, so each selected edge should hold exactly
        // one heel corner. On the first selected edge that corner becomes widthCenterPointA and
        // the other corner becomes footMainPointB.
        Point tempPoint = minBoundingQuad[edgeIndex[0]];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointA = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointA = tempPoint;
        } else {
            footMainPointB = tempPoint;
        }
        tempPoint = minBoundingQuad[edgeIndex[0] - 1];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointA = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointA = tempPoint;
        } else {
            footMainPointB = tempPoint;
        }
        // The second selected edge is sorted the same way, starting at its first corner
        // edgeIndex[1]-1: its heel corner becomes widthCenterPointB and its other corner
        // footMainPointA.
        tempPoint = minBoundingQuad[edgeIndex[1] - 1];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointB = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointB = tempPoint;
        } else {
            footMainPointA = tempPoint;
        }

        // Edge 4 ends at corner 0, hence the wrap instead of index 4.
        if (edgeIndex[1] != 4) {
            tempPoint = minBoundingQuad[edgeIndex[1]];
        } else {
            tempPoint = minBoundingQuad[0];
        }

        if (tempPoint.equals(footHeelA)) {
            widthCenterPointB = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointB = tempPoint;
        } else {
            footMainPointA = tempPoint;
        }

        // A role stays null when the equals checks fail to split a selected edge into one heel
        // corner and one other corner, for example when two corners compare equal; the method then
        // returns null instead of computing with missing points.
        if (widthCenterPointA == null || widthCenterPointB == null || footMainPointB == null || footMainPointA == null) {
            return null;
        }

        //单足平均分成四份
        Point[] footQuadrantPoints = new Point[4];
        // Each output point is footMain - (footMain - widthCenter) * 0.6. Example: corners
        // (0,0),(10,0),(10,4),(0,4) with edge values 10,4,10,4 select edges 0 and 2 with heel edge
        // 2. That gives widthCenterPointA=(10,0), footMainPointB=(0,0), widthCenterPointB=(10,4)
        // and footMainPointA=(0,4), so [1]=(6,0) and [0]=(6,4).
        double footMainX = footMainPointB.getX() - (footMainPointB.getX() - widthCenterPointA.getX()) * 0.6;
        double footMainY = footMainPointB.getY() - (footMainPointB.getY() - widthCenterPointA.getY()) * 0.6;
        double widthX = footMainPointA.getX() - (footMainPointA.getX() - widthCenterPointB.getX()) * 0.6;
        double widthY = footMainPointA.getY() - (footMainPointA.getY() - widthCenterPointB.getY()) * 0.6;

        footQuadrantPoints[1] = new Point(footMainX, footMainY);
        footQuadrantPoints[0] = new Point(widthX, widthY);

        //获取新的纵中线中点
        Point newFootCenterPoint = new Point();
        // Midpoint of the two 60% points; (6,2) in the example above.
        newFootCenterPoint.setX((footQuadrantPoints[0].getX() + footQuadrantPoints[1].getX()) * 0.5);
        newFootCenterPoint.setY((footQuadrantPoints[0].getY() + footQuadrantPoints[1].getY()) * 0.5);

        //计算纵中线的延长线
        Point const_point = new Point();
        // The three branches call calcLinear only for a line through [0] and [1] that is neither
        // vertical nor horizontal. Equal x places const_point 10 to the right of the midpoint, and
        // equal y places it 10 above.
        if (footQuadrantPoints[0].getX() == footQuadrantPoints[1].getX()) {
            //平行Y轴直线
            const_point = new Point(newFootCenterPoint.getX() + 10, newFootCenterPoint.getY());
        } else if (footQuadrantPoints[0].getY() == footQuadrantPoints[1].getY()) {
            //平行X轴直线
            const_point = new Point(newFootCenterPoint.getX(), newFootCenterPoint.getY() + 10);
        } else {
            //倾斜线
            double[] kb = MathUtils.calcLinear(footQuadrantPoints[0], footQuadrantPoints[1]);
            // If calcLinear returns null here, the whole method returns null, even though the
            // other points are already known.
            if (kb == null) return null;
            double kl = kb[0];
            // The negative reciprocal gives the perpendicular slope. b is then the intercept of
            // the perpendicular through the midpoint, and const_point is the point on it one unit
            // higher in y.
            kl = -1 / kl;
            double b = newFootCenterPoint.getY() - newFootCenterPoint.getX() * kl;
            const_point.setY(newFootCenterPoint.getY() + 1);
            const_point.setX((const_point.getY() - b) / kl);
        }

        //宽中线坐标点（求宽中线的原理与纵中线计算一样）
        footQuadrantPoints[2] = new Point((widthCenterPointA.getX() + widthCenterPointB.getX()) / 2,
                (widthCenterPointA.getY() + widthCenterPointB.getY()) / 2);
        // [2] averages the two heel corners and [3] averages the other two; in the example above
        // [2]=(10,2) and [3]=(0,2).
        footQuadrantPoints[3] = new Point((footMainPointA.getX() + footMainPointB.getX()) / 2,
                (footMainPointA.getY() + footMainPointB.getY()) / 2);

        return footQuadrantPoints;
    }


    /**
     * 动态双足 获取足底的象限点
     *
     * @param d_minBoundingQuad 足底最小外接矩形
     * @return points[0] 宽中值点 | points[1] 纵中值点 | points[2] 脚跟点 | points[3] 脚拇点
     */
    public static Point[] getDynamicBipedQuadrantPoints(Point[] d_minBoundingQuad) {
        // Follows the same steps as getFootQuadrantPoints, except that it selects the pair of
        // opposite edges with the smaller sum. On an elongated quadrilateral the short edges
        // therefore carry the 60% points. A corner count other than four returns null.
        if (d_minBoundingQuad.length != 4) {
            return null;
        }
        //求最大边
        //edgeIndex :最长边（索引）
        int[] edgeIndex = new int[2];
        //四边边长
        double[] fourEdgaLength = new double[4];
        // Edge values follow the corners around the quadrilateral, and edge 3 closes from corner 3
        // back to corner 0.
        for (int j = 0; j < d_minBoundingQuad.length; j++) {
            if (j == d_minBoundingQuad.length - 1) {
                fourEdgaLength[j] = MathUtils.calcDist(d_minBoundingQuad[j], d_minBoundingQuad[0]);
            } else {
                fourEdgaLength[j] = MathUtils.calcDist(d_minBoundingQuad[j], d_minBoundingQuad[j + 1]);
            }
        }

        double sum1 = Math.abs(fourEdgaLength[0] + fourEdgaLength[2]);
        double sum2 = Math.abs(fourEdgaLength[1] + fourEdgaLength[3]);
        //求最大边目的：因为绿色边（长边）线基本垂直纵中线的另一组边(动态双足逻辑不同)
        if (sum1 < sum2) {
            edgeIndex[0] = 1;
            edgeIndex[1] = 3;
        } else {
            edgeIndex[0] = 2;
            edgeIndex[1] = 4;
        }

        //脚跟边索引
        int footHeelEdga = 0;
        //求脚跟索引
        if (edgeIndex[0] == 1) {
            // The heel edge is the shorter edge of the unselected pair, given as a 1-based number.
            if (fourEdgaLength[1] > fourEdgaLength[3]) {
                footHeelEdga = 4;
            } else {
                footHeelEdga = 2;
            }
        } else {
            if (fourEdgaLength[0] > fourEdgaLength[2]) {
                footHeelEdga = 3;
            } else {
                footHeelEdga = 1;
            }
        }
        //脚跟点1
        Point footHeelA = d_minBoundingQuad[footHeelEdga - 1];
        //脚跟点2
        Point footHeelB;
        // Heel edge 4 takes corner 0 as its second end.
        if (footHeelEdga != 4) {
            footHeelB = d_minBoundingQuad[footHeelEdga];
        } else {
            footHeelB = d_minBoundingQuad[0];
        }
        //宽中值点1
        Point widthCenterPointA = null;
        //宽中值点2
        Point widthCenterPointB = null;
        //脚拇点1
        Point footMainPointA = null;
        //脚拇点2
        Point footMainPointB = null;

        // For {2,4}, corners 2 and 1 are checked here. With heel corners 0 and 1 in the example,
        // corner 1 becomes widthCenterPointA and corner 2 becomes footMainPointB.
        Point tempPoint = d_minBoundingQuad[edgeIndex[0]];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointA = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointA = tempPoint;
        } else {
            footMainPointB = tempPoint;
        }
        tempPoint = d_minBoundingQuad[edgeIndex[0] - 1];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointA = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointA = tempPoint;
        } else {
            footMainPointB = tempPoint;
        }
        // For {2,4}, corners 3 and 0 are checked here and below. In the example corner 3 becomes
        // footMainPointA and corner 0, a heel corner, becomes widthCenterPointB.
        tempPoint = d_minBoundingQuad[edgeIndex[1] - 1];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointB = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointB = tempPoint;
        } else {
            footMainPointA = tempPoint;
        }

        // Edge 4 ends at corner 0.
        if (edgeIndex[1] != 4) {
            tempPoint = d_minBoundingQuad[edgeIndex[1]];
        } else {
            tempPoint = d_minBoundingQuad[0];
        }

        if (tempPoint.equals(footHeelA)) {
            widthCenterPointB = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointB = tempPoint;
        } else {
            footMainPointA = tempPoint;
        }

        // An unfilled role means the edges could not be split into heel and non-heel corners, so
        // null is returned.
        if (widthCenterPointA == null || widthCenterPointB == null || footMainPointB == null || footMainPointA == null) {
            return null;
        }

        //单足平均分成四份
        Point[] footQuadrantPoints = new Point[4];
        // Continuing the example with corners (0,0),(10,0),(10,4),(0,4): footMainPointB=(10,4) and
        // widthCenterPointA=(10,0) give [1]=(10,1.6). footMainPointA=(0,4) and
        // widthCenterPointB=(0,0) give [0]=(0,1.6).
        double footMainX = footMainPointB.getX() - (footMainPointB.getX() - widthCenterPointA.getX()) * 0.6;
        double footMainY = footMainPointB.getY() - (footMainPointB.getY() - widthCenterPointA.getY()) * 0.6;
        double widthX = footMainPointA.getX() - (footMainPointA.getX() - widthCenterPointB.getX()) * 0.6;
        double widthY = footMainPointA.getY() - (footMainPointA.getY() - widthCenterPointB.getY()) * 0.6;

        footQuadrantPoints[1] = new Point(footMainX, footMainY);
        footQuadrantPoints[0] = new Point(widthX, widthY);

        //获取新的纵中线中点
        Point newFootCenterPoint = new Point();
        // Midpoint of [0] and [1]; (5,1.6) in the example.
        newFootCenterPoint.setX((footQuadrantPoints[0].getX() + footQuadrantPoints[1].getX()) * 0.5);
        newFootCenterPoint.setY((footQuadrantPoints[0].getY() + footQuadrantPoints[1].getY()) * 0.5);

        //计算纵中线的延长线
        Point const_point = new Point();
        if (footQuadrantPoints[0].getX() == footQuadrantPoints[1].getX()) {
            //平行Y轴直线
            const_point = new Point(newFootCenterPoint.getX() + 10, newFootCenterPoint.getY());
        } else if (footQuadrantPoints[0].getY() == footQuadrantPoints[1].getY()) {
            //平行X轴直线
            const_point = new Point(newFootCenterPoint.getX(), newFootCenterPoint.getY() + 10);
        } else {
            //倾斜线
            double[] kb = MathUtils.calcLinear(footQuadrantPoints[0], footQuadrantPoints[1]);
            // A null line from calcLinear ends the method with null.
            if (kb == null) return null;
            double kl = kb[0];
            kl = -1 / kl;
            double b = newFootCenterPoint.getY() - newFootCenterPoint.getX() * kl;
            const_point.setY(newFootCenterPoint.getY() + 1);
            const_point.setX((const_point.getY() - b) / kl);
        }

        //宽中线坐标点（求宽中线的原理与纵中线计算一样）
        footQuadrantPoints[2] = new Point((widthCenterPointA.getX() + widthCenterPointB.getX()) / 2,
                (widthCenterPointA.getY() + widthCenterPointB.getY()) / 2);
        // [2] averages the heel corners, (5,0) in the example, and [3] averages the other two
        // corners, (5,4).
        footQuadrantPoints[3] = new Point((footMainPointA.getX() + footMainPointB.getX()) / 2,
                (footMainPointA.getY() + footMainPointB.getY()) / 2);

        return footQuadrantPoints;
    }

    /**
     * 静态多足 获取足底的象限点
     *
     * @param minBoundingQuad 足底最小外接矩形
     * @return points[0] 宽中值点 | points[1] 纵中值点 | points[2] 脚跟点 | points[3] 脚拇点
     */
    public static Point[] getBipedQuadrantPoints(Point[] minBoundingQuad) {
        // Follows the same steps as the other quadrant methods, but selects the pair of opposite
        // edges whose two lengths differ least. The fitPlantarData overloads use this variant. A
        // corner count other than four gives null.
        if (minBoundingQuad.length != 4) {
            return null;
        }
        //求最大边
        //edgeIndex :最长边（索引）
        int[] edgeIndex = new int[2];
        //四边边长
        double[] fourEdgaLength = new double[4];
        for (int j = 0; j < minBoundingQuad.length; j++) {
            if (j == minBoundingQuad.length - 1) {
                fourEdgaLength[j] = MathUtils.calcDist(minBoundingQuad[j], minBoundingQuad[0]);
            } else {
                fourEdgaLength[j] = MathUtils.calcDist(minBoundingQuad[j], minBoundingQuad[j + 1]);
            }
        }

        // Absolute difference within each opposite pair; for example, edge values 10,4,9,4 give
        // diff1=1 and diff2=0.
        double diff1 = Math.abs(fourEdgaLength[0] - fourEdgaLength[2]);
        double diff2 = Math.abs(fourEdgaLength[1] - fourEdgaLength[3]);
        //求最大边目的：因为绿色边（长边）线基本垂直纵中线的另一组边(静态多足逻辑不同)
        if (diff1 < diff2) {
            edgeIndex[0] = 1;
            edgeIndex[1] = 3;
        } else {
            edgeIndex[0] = 2;
            edgeIndex[1] = 4;
        }

        //脚跟边索引
        int footHeelEdga = 0;
        //求脚跟索引
        if (edgeIndex[0] == 1) {
            // With edges 0 and 2 selected, the heel is edge 4 when e1 > e3 and edge 2 otherwise;
            // both numbers are 1-based.
            if (fourEdgaLength[1] > fourEdgaLength[3]) {
                footHeelEdga = 4;
            } else {
                footHeelEdga = 2;
            }
        } else {
            if (fourEdgaLength[0] > fourEdgaLength[2]) {
                footHeelEdga = 3;
            } else {
                footHeelEdga = 1;
            }
        }
        //脚跟点1
        Point footHeelA = minBoundingQuad[footHeelEdga - 1];
        //脚跟点2
        Point footHeelB;
        // footHeelEdga 4 takes corner 0 as its second end.
        if (footHeelEdga != 4) {
            footHeelB = minBoundingQuad[footHeelEdga];
        } else {
            footHeelB = minBoundingQuad[0];
        }
        //宽中值点1
        Point widthCenterPointA = null;
        //宽中值点2
        Point widthCenterPointB = null;
        //脚拇点1
        Point footMainPointA = null;
        //脚拇点2
        Point footMainPointB = null;

        // Corners of the first selected edge: the heel corner goes to widthCenterPointA and the
        // other corner to footMainPointB.
        Point tempPoint = minBoundingQuad[edgeIndex[0]];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointA = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointA = tempPoint;
        } else {
            footMainPointB = tempPoint;
        }
        tempPoint = minBoundingQuad[edgeIndex[0] - 1];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointA = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointA = tempPoint;
        } else {
            footMainPointB = tempPoint;
        }
        // Corners of the second selected edge: the heel corner goes to widthCenterPointB and the
        // other corner to footMainPointA.
        tempPoint = minBoundingQuad[edgeIndex[1] - 1];
        if (tempPoint.equals(footHeelA)) {
            widthCenterPointB = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointB = tempPoint;
        } else {
            footMainPointA = tempPoint;
        }

        // The second corner of edge 4 is corner 0.
        if (edgeIndex[1] != 4) {
            tempPoint = minBoundingQuad[edgeIndex[1]];
        } else {
            tempPoint = minBoundingQuad[0];
        }

        if (tempPoint.equals(footHeelA)) {
            widthCenterPointB = tempPoint;
        } else if (tempPoint.equals(footHeelB)) {
            widthCenterPointB = tempPoint;
        } else {
            footMainPointA = tempPoint;
        }

        // Null if any of the four roles stayed unassigned.
        if (widthCenterPointA == null || widthCenterPointB == null || footMainPointB == null || footMainPointA == null) {
            return null;
        }

        //单足平均分成四份
        Point[] footQuadrantPoints = new Point[4];
        // The 0.6 factor places each point nearer the heel corner: a non-heel corner at x=20 and a
        // heel corner at x=0 give x=8.
        double footMainX = footMainPointB.getX() - (footMainPointB.getX() - widthCenterPointA.getX()) * 0.6;
        double footMainY = footMainPointB.getY() - (footMainPointB.getY() - widthCenterPointA.getY()) * 0.6;
        double widthX = footMainPointA.getX() - (footMainPointA.getX() - widthCenterPointB.getX()) * 0.6;
        double widthY = footMainPointA.getY() - (footMainPointA.getY() - widthCenterPointB.getY()) * 0.6;

        footQuadrantPoints[1] = new Point(footMainX, footMainY);
        footQuadrantPoints[0] = new Point(widthX, widthY);

        //获取新的纵中线中点
        Point newFootCenterPoint = new Point();
        // Midpoint of the two 60% points.
        newFootCenterPoint.setX((footQuadrantPoints[0].getX() + footQuadrantPoints[1].getX()) * 0.5);
        newFootCenterPoint.setY((footQuadrantPoints[0].getY() + footQuadrantPoints[1].getY()) * 0.5);

        //计算纵中线的延长线
        Point const_point = new Point();
        if (footQuadrantPoints[0].getX() == footQuadrantPoints[1].getX()) {
            //平行Y轴直线
            const_point = new Point(newFootCenterPoint.getX() + 10, newFootCenterPoint.getY());
        } else if (footQuadrantPoints[0].getY() == footQuadrantPoints[1].getY()) {
            //平行X轴直线
            const_point = new Point(newFootCenterPoint.getX(), newFootCenterPoint.getY() + 10);
        } else {
            //倾斜线
            double[] kb = MathUtils.calcLinear(footQuadrantPoints[0], footQuadrantPoints[1]);
            // A null from calcLinear returns null for the whole call.
            if (kb == null) return null;
            double kl = kb[0];
            kl = -1 / kl;
            double b = newFootCenterPoint.getY() - newFootCenterPoint.getX() * kl;
            const_point.setY(newFootCenterPoint.getY() + 1);
            const_point.setX((const_point.getY() - b) / kl);
        }

        //宽中线坐标点（求宽中线的原理与纵中线计算一样）
        footQuadrantPoints[2] = new Point((widthCenterPointA.getX() + widthCenterPointB.getX()) / 2,
                (widthCenterPointA.getY() + widthCenterPointB.getY()) / 2);
        // [3] averages the two non-heel corners, so the segment from [2] to [3] joins the
        // midpoints of the heel edge and of the edge facing it. The fitPlantarData overloads and
        // calcAngle read exactly these two entries.
        footQuadrantPoints[3] = new Point((footMainPointA.getX() + footMainPointB.getX()) / 2,
                (footMainPointA.getY() + footMainPointB.getY()) / 2);

        return footQuadrantPoints;
    }


    /**
     * 切割双足足底（数据）
     *
     * @param map    足底数据
     * @param pointA 宽中值点
     * @param pointB 脚拇点
     */
    public static List<float[][]> splitPlantarData(float[][] map, Point pointA, Point pointB) {
        // Both output grids match the size of map and start at zero. Each cell value is copied
        // into exactly one of them, so the two grids added together give map back. map must be
        // non-empty, and no row may be longer than row 0. The list holds [leftFoot, rightFoot].
        List<float[][]> footPointList = new ArrayList<>();
        float[][] leftFoot = new float[map.length][map[0].length];
        float[][] rightFoot = new float[map.length][map[0].length];
        footPointList.add(leftFoot);
        footPointList.add(rightFoot);
        //脚位
        int footBit = -1;

        // If calcLinear returns null, k and b stay 0; they are read only in the branch for a line
        // that is neither vertical nor horizontal.
        double k = 0;
        double b = 0;
        double[] kb = MathUtils.calcLinear(pointA, pointB);
        if (kb != null) {
            k = kb[0];
            b = kb[1];
        }
        // footBit fixes which side of the line counts as left. For a vertical line it is 1 when
        // A.y > B.y; for any other line it is 1 when A.x < B.x. Otherwise it is -1, and the left
        // and right assignments swap.
        if (pointA.getX() == pointB.getX()) {
            //判断是参考左脚或者参考有脚（在计算公式上有区别）
            if (pointA.getY() > pointB.getY()) {
                footBit = 1;
            } else {
                footBit = -1;
            }
        } else {
            if (pointA.getX() < pointB.getX()) {
                footBit = 1;
            } else {
                footBit = -1;
            }
        }

        // Row index i is used as the x coordinate and column index j as y, matching the
        // coordinates of A and B.
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                // When A and B share x, the split compares the row index with A.x; when they share
                // y, it compares the column index with A.y. A cell exactly on the line lands in
                // the second group, which is rightFoot when footBit is 1.
                if (pointA.getX() == pointB.getX()) {
                    //平行X轴直线
                    if (i < pointA.getX()) {
                        if (footBit == 1) {
                            //在 " | " 左
                            leftFoot[i][j] = map[i][j];
                        } else {
                            rightFoot[i][j] = map[i][j];
                        }
                    } else {
                        //在 " | " 右
                        if (footBit == 1) {
                            rightFoot[i][j] = map[i][j];
                        } else {
                            leftFoot[i][j] = map[i][j];
                        }
                    }
                } else if (pointA.getY() == pointB.getY()) {
                    //平行Y轴直线
                    if (j < pointA.getY()) {
                        //在 " | " 左
                        if (footBit == 1) {
                            leftFoot[i][j] = map[i][j];
                        } else {
                            rightFoot[i][j] = map[i][j];
                        }
                    } else {
                        if (footBit == 1) {
                            //在 " | " 右
                            rightFoot[i][j] = map[i][j];
                        } else {
                            leftFoot[i][j] = map[i][j];
                        }
                    }
                } else {//正常直线
                    // Y1 is the line's y at x=i. With slope 2 and intercept -3 (A=(2,1), B=(6,9),
                    // footBit 1), cell (3,2) has Y1=3, so 2<3 puts it in leftFoot, while cell
                    // (3,5) goes to rightFoot.
                    double Y1 = i * k + b;
                    if (j < Y1) {
                        if (footBit == 1) {
                            //在 " | " 左
                            leftFoot[i][j] = map[i][j];
                        } else {
                            rightFoot[i][j] = map[i][j];
                        }
                    } else {
                        //在 " | " 右
                        if (footBit == 1) {
                            rightFoot[i][j] = map[i][j];
                        } else {
                            leftFoot[i][j] = map[i][j];
                        }
                    }
                }
            }
        }
        return footPointList;
    }


    /**
     * 切割双足足底（点集合）
     *
     * @param points 足底数据
     * @param pointA 宽中值点
     * @param pointB 脚拇点
     */
    public static List<ArrayList<Point>> splitPlantarData(List<Point> points, Point pointA, Point pointB) {
        // Performs the same split as the grid version, but tests each point's own x and y instead
        // of cell indices. The returned lists are [leftFoot, rightFoot] and together hold one new
        // copy of every input point.
        List<ArrayList<Point>> footPointList = new ArrayList<>();
        ArrayList<Point> leftFoot = new ArrayList<>();
        ArrayList<Point> rightFoot = new ArrayList<>();
        footPointList.add(leftFoot);
        footPointList.add(rightFoot);
        //脚位
        int footBit = -1;

        double k = 0;
        double b = 0;
        // k and b stay 0 when calcLinear returns null and are read only for a slanted line.
        double[] kb = MathUtils.calcLinear(pointA, pointB);
        if (kb != null) {
            k = kb[0];
            b = kb[1];
        }
        // Same footBit rule as the grid version: it decides whether points below the line count as
        // left (1) or right (-1).
        if (pointA.getX() == pointB.getX()) {
            //判断是参考左脚或者参考有脚（在计算公式上有区别）
            if (pointA.getY() > pointB.getY()) {
                footBit = 1;
            } else {
                footBit = -1;
            }
        } else {
            if (pointA.getX() < pointB.getX()) {
                footBit = 1;
            } else {
                footBit = -1;
            }
        }
        // Points are tested in list order, so each output list keeps the input order.
        for (Point p : points) {
            //复制点，防止原始足底数据被修改
            Point point = new Point(p.getX(), p.getY(), p.getF());

            // For a vertical line, x is compared with A.x; a point on the line goes with the
            // larger-x side.
            if (pointA.getX() == pointB.getX()) {
                //平行X轴直线
                if (point.getX() < pointA.getX()) {
                    if (footBit == 1) {
                        //在 " | " 左
                        leftFoot.add(point);
                    } else {
                        rightFoot.add(point);
                    }
                } else {
                    //在 " | " 右
                    if (footBit == 1) {
                        rightFoot.add(point);
                    } else {
                        leftFoot.add(point);
                    }
                }
            } else if (pointA.getY() == pointB.getY()) {
                //平行Y轴直线
                if (point.getY() < pointA.getY()) {
                    //在 " | " 左
                    if (footBit == 1) {
                        leftFoot.add(point);
                    } else {
                        rightFoot.add(point);
                    }
                } else {
                    if (footBit == 1) {
                        //在 " | " 右
                        rightFoot.add(point);
                    } else {
                        leftFoot.add(point);
                    }
                }
            } else {//正常直线
                // Y1 is the line's y at this point's x; a point exactly on the line (y == Y1) goes
                // to the second group.
                double Y1 = point.getX() * k + b;
                if (point.getY() < Y1) {
                    if (footBit == 1) {
                        //在 " | " 左
                        leftFoot.add(point);
                    } else {
                        rightFoot.add(point);
                    }
                } else {
                    //在 " | " 右
                    if (footBit == 1) {
                        rightFoot.add(point);
                    } else {
                        leftFoot.add(point);
                    }
                }
            }

        }
        return footPointList;
    }


    /**
     * 校准数据(点集合)
     * 利用此方法 会修改传输进来的足底数据
     *
     * @param footList        足底数据
     * @param footQuadrant    象限点
     * @param arrayRow        介质阵列行数
     * @param arrayColumnFoot 介质阵列列数
     */
    public static double[] fitPlantarData(List<Point> footList, Point[] footQuadrant, double arrayRow, double arrayColumnFoot) {
        // footQuadrant is the four-corner quadrilateral handed to getBipedQuadrantPoints. A wrong
        // length, or a null from that call, returns null before any data is touched.
        if (footQuadrant.length != 4) {
            return null;
        }
        Point[] tempQuadrantPoints = getBipedQuadrantPoints(footQuadrant);
        if (tempQuadrantPoints == null) {
            return null;
        }
        //脚跟
        Point footHeelPoint = tempQuadrantPoints[2];
        //脚拇
        Point footMainPoint = tempQuadrantPoints[3];
        //基准点
        Point newZero = new Point(((footHeelPoint.getX() + footMainPoint.getX()) / 2), ((footHeelPoint.getY() + footMainPoint.getY()) / 2));
        //介质阵列中心点
        Point center = new Point(arrayRow / 2, arrayColumnFoot / 2);
        //偏移量
        int footOffsetX = (int) Math.round(center.getX() - newZero.getX());
        //偏移量
        int footOffsetY = (int) Math.round(center.getY() - newZero.getY());
        // The offsets are the rounded difference from newZero, the midpoint between the heel-edge
        // and facing-edge midpoints, to the array centre. With arrayRow 64 and arrayColumnFoot 44
        // the centre is (32,22), and newZero (20.4,15.6) gives offsets 12 and 6.
        MathUtils.transMatrix(footList, footOffsetX, footOffsetY);
        // The quadrant points get the same offsets, so the angle is measured in the same frame as
        // the shifted data.
        MathUtils.transMatrix(tempQuadrantPoints, footOffsetX, footOffsetY);
        //获取足底校准角度
        double footAngle = calcAngle(tempQuadrantPoints);
        // The pivot is the array centre, which newZero reaches after the shift to within half a
        // unit per axis of rounding.
        MathUtils.rotateMatrix(footList, footAngle, center);
        // The returned offsets and angle describe the whole transform, so a caller can apply it to
        // other data from the same measurement.
        double[] parameter = new double[3];
        parameter[0] = footOffsetX;
        parameter[1] = footOffsetY;
        parameter[2] = footAngle;
        return parameter;
    }

    /**
     * Array overload with the same steps and result as the list version; the Point objects in
     * footList are passed to transMatrix and rotateMatrix.
     */
    public static double[] fitPlantarData(Point[] footList, Point[] footQuadrant, double arrayRow, double arrayColumnFoot) {
        if (footQuadrant.length != 4) {
            return null;
        }
        Point[] tempQuadrantPoints = getBipedQuadrantPoints(footQuadrant);
        if (tempQuadrantPoints == null) {
            return null;
        }
        //脚跟
        Point footHeelPoint = tempQuadrantPoints[2];
        //脚拇
        Point footMainPoint = tempQuadrantPoints[3];
        //基准点
        Point newZero = new Point(((footHeelPoint.getX() + footMainPoint.getX()) / 2), ((footHeelPoint.getY() + footMainPoint.getY()) / 2));
        //介质阵列中心点
        Point center = new Point(arrayRow / 2, arrayColumnFoot / 2);
        //偏移量
        int footOffsetX = (int) Math.round(center.getX() - newZero.getX());
        //偏移量
        int footOffsetY = (int) Math.round(center.getY() - newZero.getY());
        // The data and the quadrant points receive identical offsets before the angle is taken.
        MathUtils.transMatrix(footList, footOffsetX, footOffsetY);
        MathUtils.transMatrix(tempQuadrantPoints, footOffsetX, footOffsetY);
        //获取足底校准角度
        double footAngle = calcAngle(tempQuadrantPoints);
        MathUtils.rotateMatrix(footList, footAngle, center);
        double[] parameter = new double[3];
        parameter[0] = footOffsetX;
        parameter[1] = footOffsetY;
        parameter[2] = footAngle;
        return parameter;
    }


    /**
     * Overload for a list of point arrays, such as the pairs getXEqualPoints returns. It follows
     * the same steps, returns null on a bad quadrilateral and otherwise returns [offsetX, offsetY,
     * angle].
     */
    public static double[] fitPlantarData(ArrayList<Point[]> footList, Point[] footQuadrant, double arrayRow, double arrayColumnFoot) {
        if (footQuadrant.length != 4) {
            return null;
        }
        Point[] tempQuadrantPoints = getBipedQuadrantPoints(footQuadrant);
        if (tempQuadrantPoints == null) {
            return null;
        }
        //脚跟
        Point footHeelPoint = tempQuadrantPoints[2];
        //脚拇
        Point footMainPoint = tempQuadrantPoints[3];
        //基准点
        Point newZero = new Point(((footHeelPoint.getX() + footMainPoint.getX()) / 2), ((footHeelPoint.getY() + footMainPoint.getY()) / 2));
        //介质阵列中心点
        Point center = new Point(arrayRow / 2, arrayColumnFoot / 2);
        //偏移量
        int footOffsetX = (int) Math.round(center.getX() - newZero.getX());
        //偏移量
        int footOffsetY = (int) Math.round(center.getY() - newZero.getY());
        // The data and the quadrant points get the same offsets, then the data is rotated about
        // the array centre.
        MathUtils.transMatrix(footList, footOffsetX, footOffsetY);
        MathUtils.transMatrix(tempQuadrantPoints, footOffsetX, footOffsetY);
        //获取足底校准角度
        double footAngle = calcAngle(tempQuadrantPoints);
        MathUtils.rotateMatrix(footList, footAngle, center);
        double[] parameter = new double[3];
        parameter[0] = footOffsetX;
        parameter[1] = footOffsetY;
        parameter[2] = footAngle;
        return parameter;
    }


    /**
     * 获取左右足底象限点
     *
     * @param minBoundingQuad 足底外接矩形
     * @return [左脚象限,右脚象限]
     */
    public static Point[] footLeftAndRightPoint(Point[] minBoundingQuad) {
        // Needs at least four points: [2] and [3] define the dividing line and [0] and [1] are the
        // candidates, as in the arrays the quadrant methods return. The result is [left, right]
        // and holds the same Point objects, not copies.
        Point leftPoint;
        Point rightPoint;
        //脚跟
        Point footHeelPoint = minBoundingQuad[2];
        //脚拇
        Point footMainPoint = minBoundingQuad[3];
        double k = 0;
        double b = 0;
        // k and b stay 0 if calcLinear returns null; they are used only for a slanted line.
        double[] kb = MathUtils.calcLinear(footHeelPoint, footMainPoint);
        if (kb != null) {
            k = kb[0];
            b = kb[1];
        }
        //脚位
        int footBit;
        // footBit follows the same rule as splitPlantarData, so a point this method calls left
        // lands in the left part there too.
        if (footHeelPoint.getX() == footMainPoint.getX()) {
            //判断是参考左脚或者参考有脚（在计算公式上有区别）
            if (footHeelPoint.getY() > footMainPoint.getY()) {
                footBit = 1;
            } else {
                footBit = -1;
            }
        } else {
            if (footHeelPoint.getX() < footMainPoint.getX()) {
                footBit = 1;
            } else {
                footBit = -1;
            }
        }

        // Only [0] is tested; [1] is assumed to lie on the other side and takes the remaining
        // slot.
        Point empPoint = minBoundingQuad[0];//任取一个点进行判断即可
        // With footBit 1, [0] is left when it lies below the line (x below heel x, y below heel y,
        // or y below the line's y) and right otherwise; footBit -1 swaps the two.
        if (footBit == 1) {
            if (footHeelPoint.getX() == footMainPoint.getX()) {
                //平行X轴直线
                if (empPoint.getX() < footHeelPoint.getX()) {
                    //在 " | " 左
                    leftPoint = minBoundingQuad[0];
                    rightPoint = minBoundingQuad[1];
                } else {
                    //在 " | " 右
                    leftPoint = minBoundingQuad[1];
                    rightPoint = minBoundingQuad[0];
                }
            } else if (footHeelPoint.getY() == footMainPoint.getY()) {
                //平行Y轴直线
                if (empPoint.getY() < footHeelPoint.getY()) {
                    //在 " | " 左
                    leftPoint = minBoundingQuad[0];
                    rightPoint = minBoundingQuad[1];
                } else {
                    //在 " | " 右
                    leftPoint = minBoundingQuad[1];
                    rightPoint = minBoundingQuad[0];
                }
            } else {
                // Example: heel (0,0) and main (10,10) give slope 1, intercept 0 and footBit 1.
                // [0]=(2,5) has y1=2, and 5<2 fails, so [1] becomes left and [0] becomes right.
                double y1 = empPoint.getX() * k + b;
                if (empPoint.getY() < y1) {
                    leftPoint = minBoundingQuad[0];
                    rightPoint = minBoundingQuad[1];
                } else {
                    //在 " | " 右
                    leftPoint = minBoundingQuad[1];
                    rightPoint = minBoundingQuad[0];
                }
            }
        } else {
            // For footBit -1 the branches mirror those above, so [1] takes the left slot when [0]
            // lies below the line.
            if (footHeelPoint.getX() == footMainPoint.getX()) {
                //平行X轴直线
                if (empPoint.getX() < footHeelPoint.getX()) {
                    //在 " | " 左
                    leftPoint = minBoundingQuad[1];
                    rightPoint = minBoundingQuad[0];
                } else {
                    //在 " | " 右
                    leftPoint = minBoundingQuad[0];
                    rightPoint = minBoundingQuad[1];
                }
            } else if (footHeelPoint.getY() == footMainPoint.getY()) {
                //平行Y轴直线
                if (empPoint.getY() < footHeelPoint.getY()) {
                    //在 " | " 左
                    leftPoint = minBoundingQuad[1];
                    rightPoint = minBoundingQuad[0];
                } else {
                    //在 " | " 右
                    leftPoint = minBoundingQuad[0];
                    rightPoint = minBoundingQuad[1];
                }
            } else {
                double y1 = empPoint.getX() * k + b;
                if (empPoint.getY() < y1) {
                    leftPoint = minBoundingQuad[1];
                    rightPoint = minBoundingQuad[0];
                } else {
                    //在 " | " 右
                    leftPoint = minBoundingQuad[0];
                    rightPoint = minBoundingQuad[1];
                }
            }
        }

        Point[] result = new Point[2];
        result[0] = leftPoint;
        result[1] = rightPoint;
        return result;
    }


    /**
     * 按压力比例分级，求各级足底数据的轮廓点
     *
     * @param footMap  足底数据
     * @param maxValue 最大压力值
     * @return 轮廓点集合（去重）
     */
    public static List<Point> getContour(float[][] footMap, int maxValue) {
        // Six level grids, each the size of footMap. A cell above 80 enters every level whose
        // threshold its ratio meets, so each higher level is a subset of the lower ones and
        // footMap7 holds them all.
        float[][] footMap1 = new float[footMap.length][footMap[0].length];
        float[][] footMap2 = new float[footMap.length][footMap[0].length];
        float[][] footMap3 = new float[footMap.length][footMap[0].length];
        float[][] footMap4 = new float[footMap.length][footMap[0].length];
        float[][] footMap5 = new float[footMap.length][footMap[0].length];
        float[][] footMap7 = new float[footMap.length][footMap[0].length];

        for (int i = 0; i < footMap.length; i++) {
            for (int j = 0; j < footMap[i].length; j++) {
                // Cells at or below 80 are excluded from every level and never appear in the
                // result.
                if (footMap[i][j] > 80) {
                    // Float division by the int maxValue. A value of 600 against 1000 gives 0.6,
                    // which enters footMap3, footMap4, footMap5 and footMap7 but not the 0.88 or
                    // 0.73 levels. A maxValue of 0 gives infinity instead of an exception, which
                    // puts the cell in every level.
                    float temp = footMap[i][j] / maxValue;
                    if (temp >= 0.88f) {
                        footMap1[i][j] = footMap[i][j];
                    }
                    if (temp >= 0.73f) {
                        footMap2[i][j] = footMap[i][j];
                    }
                    if (temp >= 0.55f) {
                        footMap3[i][j] = footMap[i][j];
                    }
                    if (temp >= 0.35f) {
                        footMap4[i][j] = footMap[i][j];
                    }
                    if (temp >= 0.15f) {
                        footMap5[i][j] = footMap[i][j];
                    }
                    footMap7[i][j] = footMap[i][j];
                }
            }
        }

        //求足底数据轮廓(1-7)
        ArrayList<Point> foot1List = new ArrayList<>();
        // A positive cell is an outline cell when it sits on the grid border or when one of its
        // four direct neighbours is zero in the same level.
        for (int i = 0; i < footMap1.length; i++) {
            for (int j = 0; j < footMap1[i].length; j++) {
                if (footMap1[i][j] > 0) {
                    // Each border test comes before its neighbour read in the || chain, so j-1,
                    // j+1, i-1 and i+1 are never read outside the grid.
                    boolean isOutline = (j == 0
                            || j == footMap1[i].length - 1
                            || footMap1[i][j - 1] == 0
                            || footMap1[i][j + 1] == 0
                            || i == 0
                            || i == footMap1.length - 1
                            || footMap1[i - 1][j] == 0
                            || footMap1[i + 1][j] == 0);
                    if (isOutline) {
                        // Point x is the row, y is the column and the third value is the pressure.
                        Point point = new Point(i, j, footMap1[i][j]);
                        // contains scans the whole list with equals, so a cell that is an outline
                        // at several levels is added once only if its Points compare equal; the
                        // scan grows with the list.
                        if (!foot1List.contains(point)) {
                            foot1List.add(point);
                        }
                    }
                }
            }
        }

        // Lower levels append to the same list, so the result holds the outlines of all six
        // levels, highest level first.
        for (int i = 0; i < footMap2.length; i++) {
            for (int j = 0; j < footMap2[i].length; j++) {
                if (footMap2[i][j] > 0) {
                    boolean isOutline = (j == 0
                            || j == footMap2[i].length - 1
                            || footMap2[i][j - 1] == 0
                            || footMap2[i][j + 1] == 0
                            || i == 0
                            || i == footMap2.length - 1
                            || footMap2[i - 1][j] == 0
                            || footMap2[i + 1][j] == 0);
                    if (isOutline) {
                        Point point = new Point(i, j, footMap2[i][j]);
                        if (!foot1List.contains(point)) {
                            foot1List.add(point);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < footMap3.length; i++) {
            for (int j = 0; j < footMap3[i].length; j++) {
                if (footMap3[i][j] > 0) {
                    boolean isOutline = (j == 0
                            || j == footMap3[i].length - 1
                            || footMap3[i][j - 1] == 0
                            || footMap3[i][j + 1] == 0
                            || i == 0
                            || i == footMap3.length - 1
                            || footMap3[i - 1][j] == 0
                            || footMap3[i + 1][j] == 0);
                    if (isOutline) {
                        Point point = new Point(i, j, footMap3[i][j]);
                        if (!foot1List.contains(point)) {
                            foot1List.add(point);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < footMap4.length; i++) {
            for (int j = 0; j < footMap4[i].length; j++) {
                if (footMap4[i][j] > 0) {
                    boolean isOutline = (j == 0
                            || j == footMap4[i].length - 1
                            || footMap4[i][j - 1] == 0
                            || footMap4[i][j + 1] == 0
                            || i == 0
                            || i == footMap4.length - 1
                            || footMap4[i - 1][j] == 0
                            || footMap4[i + 1][j] == 0);
                    if (isOutline) {
                        Point point = new Point(i, j, footMap4[i][j]);
                        if (!foot1List.contains(point)) {
                            foot1List.add(point);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < footMap5.length; i++) {
            for (int j = 0; j < footMap5[i].length; j++) {
                if (footMap5[i][j] > 0) {
                    boolean isOutline = (j == 0
                            || j == footMap5[i].length - 1
                            || footMap5[i][j - 1] == 0
                            || footMap5[i][j + 1] == 0
                            || i == 0
                            || i == footMap5.length - 1
                            || footMap5[i - 1][j] == 0
                            || footMap5[i + 1][j] == 0);
                    if (isOutline) {
                        Point point = new Point(i, j, footMap5[i][j]);
                        if (!foot1List.contains(point)) {
                            foot1List.add(point);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < footMap7.length; i++) {
            for (int j = 0; j < footMap7[i].length; j++) {
                if (footMap7[i][j] > 0) {
                    boolean isOutline = (j == 0
                            || j == footMap7[i].length - 1
                            || footMap7[i][j - 1] == 0
                            || footMap7[i][j + 1] == 0
                            || i == 0
                            || i == footMap7.length - 1
                            || footMap7[i - 1][j] == 0
                            || footMap7[i + 1][j] == 0);
                    if (isOutline) {
                        Point point = new Point(i, j, footMap7[i][j]);
                        if (!foot1List.contains(point)) {
                            foot1List.add(point);
                        }
                    }
                }
            }
        }

        // Points are ordered by level, then by row, then by column.
        return foot1List;
    }


    /**
     * 复制足底数据中大于0的值（介质数组）
     *
     * @param footMap 足底数据
     * @return float[][] 只保留大于0值的足底数据（介质数组）
     */
    public static float[][] getFootOutline(float[][] footMap) {
        // Keeps only positive values; zero and negative cells stay 0 in the copy, and footMap
        // itself is left unchanged. A row longer than row 0 would index past the copy's width.
        float[][] footMap1 = new float[footMap.length][footMap[0].length];
        for (int i = 0; i < footMap.length; i++) {
            for (int j = 0; j < footMap[i].length; j++) {
                if (footMap[i][j] > 0) {
                    footMap1[i][j] = footMap[i][j];
                }
            }
        }

        return footMap1;
    }


    /**
     * 获取所有平行于足底中心线的点集合
     *
     * @param footPoints       左足足底所有数据
     * @param leftFootQuadrant 左足象限点
     * @return [0] 为 maxPoint 对应的点 | [1] 为 minPoint 对应的点
     */
    public static Point[][] getParallelPoints(ArrayList<Point> footPoints, Point[] leftFootQuadrant) {
        // Row 0 holds the input point with the largest projection onto the line from [2] to [3],
        // together with that projection; row 1 does the same for the smallest. [0][0] or [1][0]
        // stays null when no point beats the starting values, for example on an empty list.
        Point[][] pointSize = new Point[2][2];
        // maxPoint starts at coordinate 0, so only projections above 0 can become the maximum;
        // minPoint starts at Double.MAX_VALUE.
        Point maxPoint = new Point(0, 0, 0);
        Point minPoint = new Point(Double.MAX_VALUE, Double.MAX_VALUE, 0);
        //宽中线点
        Point widthCenterA = leftFootQuadrant[2];
        //脚拇点
        Point widthCenterB = leftFootQuadrant[3];
        //宽中线斜率、截矩

        double[] linears = MathUtils.calcLinear(widthCenterA, widthCenterB);

        // A null from calcLinear is treated as an axis-parallel line: equal x means a vertical
        // line, otherwise a horizontal one.
        if (linears == null) {
            // Along a vertical centre line a point projects to (A.x, y), so only y is compared.
            if (widthCenterA.getX() == widthCenterB.getX()) {
                //平行X轴直线
                for (Point animTempPoint : footPoints) {
                    if (maxPoint.getY() < animTempPoint.getY()) {
                        maxPoint = new Point(widthCenterA.getX(), animTempPoint.getY());
                        pointSize[0][0] = new Point(animTempPoint.getX(), animTempPoint.getY());
                    }
                    if (minPoint.getY() > animTempPoint.getY()) {
                        minPoint = new Point(widthCenterA.getX(), animTempPoint.getY());
                        pointSize[1][0] = new Point(animTempPoint.getX(), animTempPoint.getY());
                    }
                }
            } else {
                //平行Y轴直线
                for (Point animTempPoint : footPoints) {
                    // Along a horizontal centre line a point projects to (x, A.y), so only x is
                    // compared.
                    if (maxPoint.getX() < animTempPoint.getX()) {
                        maxPoint = new Point(animTempPoint.getX(), widthCenterA.getY());
                        pointSize[0][0] = new Point(animTempPoint.getX(), animTempPoint.getY());
                    }
                    if (minPoint.getX() > animTempPoint.getX()) {
                        minPoint = new Point(animTempPoint.getX(), widthCenterA.getY());
                        pointSize[1][0] = new Point(animTempPoint.getX(), animTempPoint.getY());
                    }
                }
            }
        } else {
            double widthCenterK = linears[0];
            double widthCenterT = linears[1];
            //所有平行宽中线点
            double k = (-1 / widthCenterK);
            for (Point animTempPoint : footPoints) {
                // b is the intercept of the perpendicular through the point. Intersecting y = kx +
                // b with y = Kx + T gives x = (b - T) / (K - k). Centre line y = x (K=1, T=0) and
                // point (3,1) give k=-1, b=4 and x=2, so the projection is (2,2).
                double b = animTempPoint.getY() - animTempPoint.getX() * k;
                Point point = new Point();
                point.setX((b - widthCenterT) / (widthCenterK - k));
                point.setY(point.getX() * widthCenterK + widthCenterT);
                // On a slanted line the extremes are chosen by the projection's y, and ties keep
                // the earlier point.
                if (maxPoint.getY() < point.getY()) {
                    maxPoint = point;
                    pointSize[0][0] = new Point(animTempPoint.getX(), animTempPoint.getY());
                }
                if (minPoint.getY() > point.getY()) {
                    minPoint = point;
                    pointSize[1][0] = new Point(animTempPoint.getX(), animTempPoint.getY());
                }
            }
        }

        // Projections go in column 1; column 0 holds the matching input points, rebuilt through
        // the two-argument constructor.
        pointSize[0][1] = maxPoint;
        pointSize[1][1] = minPoint;

        return pointSize;
    }

    /**
     * 获取所有平行于足底中心线的点集合
     *
     * @param data             足底数据
     * @param leftFootQuadrant 左足象限点
     * @return [0] 为 maxPoint 对应的点 | [1] 为 minPoint 对应的点
     */
    public static Point[][] getParallelPoints(float[][] data, Point[] leftFootQuadrant) {
        // Runs the same search as the list version, using the positive cells of data as points
        // with row index as x and column index as y.
        Point[][] pointSize = new Point[2][2];
        Point maxPoint = new Point(0, 0, 0);
        Point minPoint = new Point(Double.MAX_VALUE, Double.MAX_VALUE, 0);
        //宽中线点
        Point widthCenterA = leftFootQuadrant[2];
        //脚拇点
        Point widthCenterB = leftFootQuadrant[3];
        //宽中线斜率、截矩

        double[] linears = MathUtils.calcLinear(widthCenterA, widthCenterB);

        if (linears == null) {
            if (widthCenterA.getX() == widthCenterB.getX()) {
                //平行X轴直线
                for (int i = 0; i < data.length; i++) {
                    for (int j = 0; j < data[i].length; j++) {
                        // Only cells above zero count.
                        if (data[i][j] > 0f) {
                            if (maxPoint.getY() < j) {
                                maxPoint = new Point(widthCenterA.getX(), j);
                                pointSize[0][0] = new Point(i, j);
                            }
                            if (minPoint.getY() > j) {
                                minPoint = new Point(widthCenterA.getX(), j);
                                pointSize[1][0] = new Point(i, j);
                            }
                        }
                    }
                }
            } else {
                //平行Y轴直线
                for (int i = 0; i < data.length; i++) {
                    for (int j = 0; j < data[i].length; j++) {
                        if (data[i][j] > 0f) {
                            if (maxPoint.getX() < i) {
                                maxPoint = new Point(i, widthCenterA.getY());
                                pointSize[0][0] = new Point(i, j);
                            }
                            if (minPoint.getX() > i) {
                                minPoint = new Point(i, widthCenterA.getY());
                                pointSize[1][0] = new Point(i, j);
                            }
                        }
                    }
                }
            }
        } else {
            double widthCenterK = linears[0];
            double widthCenterT = linears[1];
            //所有平行宽中线点
            double k = (-1 / widthCenterK);
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    if (data[i][j] > 0f) {
                        // Intercept of the perpendicular through cell (i,j), with i as x and j as
                        // y.
                        double b = j - i * k;
                        Point point = new Point();
                        point.setX((b - widthCenterT) / (widthCenterK - k));
                        point.setY(point.getX() * widthCenterK + widthCenterT);
                        if (maxPoint.getY() < point.getY()) {
                            maxPoint = point;
                            pointSize[0][0] = new Point(i, j);
                        }
                        if (minPoint.getY() > point.getY()) {
                            minPoint = point;
                            pointSize[1][0] = new Point(i, j);
                        }
                    }
                }
            }
        }

        // Layout matches the list version: column 1 holds the projections and column 0 the cells
        // they came from.
        pointSize[0][1] = maxPoint;
        pointSize[1][1] = minPoint;

        return pointSize;
    }


    /**
     * 足底获取 x 相等条件集合中 y 相差最大的两个点（用于获取足底长度）
     * 数组中 maxPoint minPoint 即为所要求的两个点（用于获取足底长度）
     *
     * @param map 足底数据
     * @return Point[] 足底点集合
     */
    public static Point[] getMaxDistanceOfXEqueal(float[][] map) {
        // Double.MIN_VALUE is the smallest positive double, so a row whose span is 0 never
        // qualifies.
        double maxDistance = Double.MIN_VALUE;
        Point maxPoint = new Point();
        Point minPoint = new Point();
        // If no row qualifies, the result stays two default Points.
        Point[] pt = new Point[]{maxPoint, minPoint};

        for (int i = 0; i < map.length; i++) {
            // maxY starts at 0 and minY at the row length, so a row with no positive cell gives a
            // negative span.
            int maxY = 0;
            int minY = map[i].length;
            for (int j = 0; j < map[i].length; j++) {
                if (map[i][j] > 0f) {
                    // Strict comparison: a positive cell at j=0 leaves maxY at 0 and maxPoint
                    // untouched. Such a row qualifies only if a later cell raises maxY, which also
                    // sets maxPoint for this row.
                    if (j > maxY) {
                        maxY = j;
                        maxPoint = new Point(i, j);
                    }
                    if (j < minY) {
                        minY = j;
                        minPoint = new Point(i, j);
                    }
                }
            }
            // Only a strictly wider row replaces the result, so the first widest row wins. A row i
            // with positive cells from j=2 to j=9 has span 7 and yields [(i,9),(i,2)].
            if ((maxY - minY) > maxDistance) {
                maxDistance = maxY - minY;
                pt = new Point[]{maxPoint, minPoint};
            }
        }

        return pt;
    }


    /**
     * 足底获取 x 相等条件集合中 y 相差最小的两个点（用于获取后足宽度）
     * 数组中 maxPoint minPoint 即为所要求的两个点（用于获取后足宽度）
     *
     * @param map 足底数据
     * @return Point[] 足底点集合
     */
    public static Point[] getMinDistanceOfXEqueal(float[][] map) {
        // Searches for the narrowest positive span in any row, then discards the result if an
        // empty row lies between the occupied rows.
        double minDistance = Double.MAX_VALUE;
        Point maxPoint = new Point();
        Point minPoint = new Point();
        Point[] pt = new Point[]{maxPoint, minPoint};
        // maxX and minX track the first and last rows holding a positive cell; with none, minX
        // stays map.length and the gap check does not run.
        int maxX = 0;
        int minX = map.length;
        for (int i = 0; i < map.length; i++) {
            int maxY = 0;
            int minY = map[i].length;
            for (int j = 0; j < map[i].length; j++) {
                if (map[i][j] > 0f) {
                    if (i > maxX) {
                        maxX = i;
                    }
                    if (i < minX) {
                        minX = i;
                    }
                    if (j > maxY) {
                        maxY = j;
                        maxPoint = new Point(i, j);
                    }
                    if (j < minY) {
                        minY = j;
                        minPoint = new Point(i, j);
                    }
                }
            }
            // The narrowest row with a positive span wins. Single-cell rows (span 0) and empty
            // rows (negative span) are skipped, and ties keep the earlier row.
            if (((maxY - minY) > 0) && ((maxY - minY) < minDistance)) {
                minDistance = maxY - minY;
                pt = new Point[]{maxPoint, minPoint};
            }
        }
        //足底数据中间有空列时结果无效
        for (int i = minX; i < maxX; i++) {
            // Rows from minX up to maxX-1 are checked for a zero sum, and any such row replaces
            // the result with two default Points.
            int columnSum = 0;
            for (int j = 0; j < map[i].length; j++) {
                // Compound += on an int narrows after each addition, so a row whose values are
                // each below 1, such as 0.3 and 0.4, also sums to 0.
                columnSum += map[i][j];
            }
            if (columnSum == 0) {
                pt = new Point[]{new Point(), new Point()};
                break;
            }
        }
        return pt;
    }


    /**
     *
     * @param leftFoot 足底轮廓
     * @return ArrayList<Point[]> 足底轮廓所有点（最远两点）
     */
    //取出每一列(宽)的最远点（Y相差最大）
    public static ArrayList<Point[]> getXEqualPoints(ArrayList<Point> leftFoot) {
        // list collects every point already used as a partner; those points are not processed
        // again as the reference of a column.
        ArrayList<Point> list = new ArrayList<>();

        ArrayList<Point[]> footHWPointList = new ArrayList<>();
        int footLeftBodyPointSize = leftFoot.size();
        // Each unvisited point is compared with all the others, so the work grows with the square
        // of the list size.
        for (int k = 0; k < footLeftBodyPointSize; k++) {
            Point temMaxPoint = new Point(Double.MAX_VALUE, Double.MAX_VALUE);
            Point temMinPoint = new Point(Double.MAX_VALUE, Double.MAX_VALUE);
            Point pointA = leftFoot.get(k);
            // Adding 0.5 and truncating rounds half up for non-negative values; x=3.2 and x=2.9
            // both give column 3.
            int tempX = (int) (pointA.getX() + 0.5);
            int tempY = (int) (pointA.getY() + 0.5);
            Point[] footPoint = new Point[2];
            if (!list.contains(pointA)) {
                for (int j = 0; j < footLeftBodyPointSize; j++) {
                    Point pointB = leftFoot.get(j);
                    if (!pointA.equals(pointB)) {
                        // Partners must share the rounded x only; their y is compared unrounded
                        // with the rounded y of pointA.
                        if (tempX == (int) (pointB.getX() + 0.5)) {
                            list.add(pointB);
                            // The comparison is against the rounded Y of pointA. A match replaces
                            // the stored point only when it lies farther out, so the extreme one
                            // on each side is kept.
                            if (tempY < pointB.getY() && (temMaxPoint.getY() == Double.MAX_VALUE || pointB.getY() > temMaxPoint.getY())) {
                                temMaxPoint = pointB;
                            }
                            if (tempY > pointB.getY() && pointB.getY() < temMinPoint.getY()) {
                                temMinPoint = pointB;
                            }
                        }
                    }
                }

                // A pair is stored only if at least one partner lies strictly above or below
                // pointA's rounded y; a point alone in its column adds nothing.
                if (temMaxPoint.getX() != Double.MAX_VALUE || temMinPoint.getX() != Double.MAX_VALUE) {
                    // No partner above: pointA fills slot 0 as the upper end, and the lowest
                    // partner fills slot 1.
                    if (temMaxPoint.getX() == Double.MAX_VALUE) {
                        footPoint[0] = pointA;
                        footPoint[1] = temMinPoint;
                    }
                    // No partner below: pointA fills slot 1. For example, pointA (3.2,1) with
                    // partners (3.4,7) and (2.9,4) yields [(3.4,7), (3.2,1)].
                    if (temMinPoint.getX() == Double.MAX_VALUE) {
                        footPoint[1] = pointA;
                        footPoint[0] = temMaxPoint;
                    }

                    // With partners on both sides, the highest and lowest partners form the pair,
                    // and pointA is not part of it.
                    if (!(temMaxPoint.getX() == Double.MAX_VALUE) && !(temMinPoint.getX() == Double.MAX_VALUE)) {
                        footPoint[1] = temMinPoint;
                        footPoint[0] = temMaxPoint;
                    }
                    // Each pair is [upper, lower], and pairs follow the order of their reference
                    // points in leftFoot.
                    footHWPointList.add(footPoint);
                }
            }
        }
        return footHWPointList;
    }


    /**
     * 切割足底高足弓、中足弓（按0.15,0.40,0.80切割）
     *
     * @param map   足底数据
     * @param point 宽中线
     * @return ArrayList<float[][]> [high][mid]
     */
    public static ArrayList<float[][]> splitFootData(float[][] map, Point[] point) {
        // Returns [high, mid], both the size of map; each row is copied whole into one band or
        // into none. map must be non-empty, and no row may be longer than row 0.
        ArrayList<float[][]> allPoints = new ArrayList<>();
        float[][] temMapHigh = new float[map.length][map[0].length];
        float[][] temMapMid = new float[map.length][map[0].length];

        // Only the x coordinates, read as row positions, of the two points are used.
        Point ponitA = point[0];
        Point ponitB = point[1];

        // top, mid and low lie 15%, 40% and 80% of the way from B toward A; with A.x=40 and B.x=0
        // they are 6, 16 and 32.
        double top = ponitB.getX() - (ponitB.getX() - ponitA.getX()) * 0.15;
        double mid = ponitB.getX() - (ponitB.getX() - ponitA.getX()) * 0.4;
        double low = ponitB.getX() - (ponitB.getX() - ponitA.getX()) * 0.8;

        // When A.x > B.x, rows run from B toward A: in the example rows 6 to 15 go to high and 16
        // to 31 to mid, and the rest are dropped.
        if (ponitA.getX() > ponitB.getX()) {
            for (int i = 0; i < map.length; i++) {
                if (i < top) {
                    //舍去不要数据（跖趾以外）
                    continue;
                } else if (i < mid) {
                    for (int j = 0; j < map[i].length; j++) {
                        temMapHigh[i][j] = map[i][j];
                    }
                } else if (i < low) {
                    for (int j = 0; j < map[i].length; j++) {
                        temMapMid[i][j] = map[i][j];
                    }
                } else {
                    //舍去不要数据（后足数据）
                }
            }
        } else {
            // Otherwise A.x=0 and B.x=40 give top=34, mid=24 and low=8: rows 8 to 24 go to mid and
            // 25 to 34 to high, with inclusive upper bounds in this branch. Equal x values put all
            // three bounds on one row, which can only reach mid.
            for (int i = 0; i < map.length; i++) {
                if (i < low) {
                    //舍去不要数据（后足数据）
                    continue;
                } else if (i <= mid) {
                    for (int j = 0; j < map[i].length; j++) {
                        temMapMid[i][j] = map[i][j];
                    }
                } else if (i <= top) {
                    for (int j = 0; j < map[i].length; j++) {
                        temMapHigh[i][j] = map[i][j];
                    }
                } else {
                    //舍去不要数据（跖趾以外）
                }
            }
        }
        allPoints.add(temMapHigh);
        allPoints.add(temMapMid);
        return allPoints;
    }


    /**
     * 获取足弓百分比点：最长的线段与最小的线段
     *
     * @param highList 高足弓
     * @param midList  中足弓
     * @return ArrayList<Point[]> [0] 最长的线段 | [1] 最小的线段
     */
    public static ArrayList<Point[]> getFootMidLinePercentPoints(ArrayList<Point[]> highList, ArrayList<Point[]> midList) {
        // longY starts at 0 and the comparison is strict, so zero-length segments never become the
        // longest. An empty highList, or one with only zero lengths, leaves two nulls in that
        // slot.
        double longY = 0;
        double shortY = Double.MAX_VALUE;
        ArrayList<Point[]> linePoints = new ArrayList<>();
        Point[] linePointsLong = new Point[2];
        Point[] linePointsShort = new Point[2];
        for (Point[] points : highList) {
            // Length is the y difference of the pair, and the first of equal maxima is kept.
            if (Math.abs(points[0].getY() - points[1].getY()) > longY) {
                longY = Math.abs(points[0].getY() - points[1].getY());
                linePointsLong[0] = points[0];
                linePointsLong[1] = points[1];
            }
        }

        for (Point[] points : midList) {
            // Shortest segment of midList, keeping the first of equal minima; an empty midList
            // leaves nulls.
            if (Math.abs(points[0].getY() - points[1].getY()) < shortY) {
                shortY = Math.abs(points[0].getY() - points[1].getY());
                linePointsShort[0] = points[0];
                linePointsShort[1] = points[1];
            }
        }

        // The stored arrays hold the input Points themselves, not copies.
        linePoints.add(linePointsLong);
        linePoints.add(linePointsShort);

        return linePoints;
    }


    /**
     * 计算足弓所占百分比
     * ((short线段长度)  /   (long线段长度) ) * 100
     *
     * @param midLinePercentPoints 足弓点集合（最长的线段与最小的线段）
     * @return double 足弓所占百分比
     */
    public static double calcMidLinePercente(ArrayList<Point[]> midLinePercentPoints) {
        double midLinePercente;
        Point[] midLineLongPoint = midLinePercentPoints.get(0);
        Point[] midLineShortPoint = midLinePercentPoints.get(1);
        // Arrays built by getFootMidLinePercentPoints have length 2, so this test passes for them.
        if ((midLineLongPoint.length == 2) && (midLineShortPoint.length == 2)) {
            double longValue = Math.abs(midLineLongPoint[0].getY() - midLineLongPoint[1].getY());
            double shortValue = Math.abs(midLineShortPoint[0].getY() - midLineShortPoint[1].getY());
            // A short segment of 5 and a long one of 20 give 25. A long length of 0 yields
            // infinity or NaN through double division instead of an exception.
            midLinePercente = (shortValue / longValue) * 100;
        } else {
            midLinePercente = 0;
        }

        return midLinePercente;
    }


    /**
     * 计算步态线比率
     * ((步态线长度)  /   (足底长度) ) * 100
     *
     * @param footNeighbourLine 步态线
     * @return double 步态线比率
     */
    public static double calcGaitLineRatio(Point footHeelPoint, Point footMainPoint, ArrayList<Point> footNeighbourLine) {
        // -1 signals that no ratio could be computed, either because the heel or main point is
        // missing or because the line is empty.
        double gaitLineRatio = -1;
        if (footHeelPoint != null && footMainPoint != null) {
            if (footNeighbourLine.size() != 0) {
                // Only x differences count; the foot length is the x distance between the two
                // points.
                double footLength = Math.abs(footHeelPoint.getX() - footMainPoint.getX());
                // calcMaxAndMinPoint returns [largest x, smallest x], and the line's length is
                // their x distance.
                Point[] gaitLinePoints = calcMaxAndMinPoint(footNeighbourLine);
                double gaitLineLength = Math.abs(gaitLinePoints[0].getX() - gaitLinePoints[1].getX());
                // Heel x 2 and main x 52 give a length of 50; line points spanning x 10 to 40 give
                // 30, so the ratio is 60. Equal heel and main x divide by zero and give infinity
                // or NaN.
                gaitLineRatio = (gaitLineLength / footLength) * 100;
            }
        }

        return gaitLineRatio;
    }


    /**
     * 求纵轴线
     *
     * @param rectPointList 足底外接矩形
     * @param minBoundMids  点集合
     * @return List<Point[]>
     * 其中
     * index[0] 为 纵中线 点集合
     * index[1] 为 足底边切割后 边上的点集合
     */

    public static ArrayList<Point[]> calcAxis(Point[] rectPointList, Point[] minBoundMids) {
        // result[0] is sideMid, holding points [3] and [2] of rectPointList themselves. result[1]
        // holds the points where the perpendicular through sideMid's midpoint meets each of the
        // two sides from getBipedPlantSide.
        ArrayList<Point[]> result = new ArrayList<>();
        //纵中线
        Point[] sideMid = new Point[2];
        //截取边
        Point[] sideQuadrant = new Point[2];

        sideMid[0] = rectPointList[3];
        sideMid[1] = rectPointList[2];

        sideQuadrant[0] = new Point();
        sideQuadrant[1] = new Point();

        // sides[0] and sides[1] are each read as two points that define a line.
        Point[][] sides = MinBoundQuadMatrix.getBipedPlantSide(minBoundMids);

        // The perpendicular is taken through this midpoint.
        Point sideMidCenterPoint = new Point((sideMid[0].getX() + sideMid[1].getX()) / 2, (sideMid[0].getY() + sideMid[1].getY()) / 2);
        // If sideMid is horizontal, the perpendicular is the vertical line at the midpoint's x; if
        // sideMid is vertical, it is the horizontal line at the midpoint's y. Either case avoids
        // calcLinear on sideMid.
        if (sideMid[0].getY() == sideMid[1].getY()) {
            //平行X轴直线
            sideQuadrant[0] = clacVerticalX(sides[0], sideMidCenterPoint);
            sideQuadrant[1] = clacVerticalX(sides[1], sideMidCenterPoint);
        } else if (sideMid[0].getX() == sideMid[1].getX()) {
            //平行Y轴直线
            sideQuadrant[0] = clacVerticalY(sides[0], sideMidCenterPoint);
            sideQuadrant[1] = clacVerticalY(sides[1], sideMidCenterPoint);
        } else {
            // This branch runs only when sideMid is neither horizontal nor vertical.
            double[] kbAverage = MathUtils.calcLinear(sideMid[0], sideMid[1]);
            double kAverage = kbAverage[0];
            // Perpendicular slope, with its intercept through the midpoint on the next line;
            // sideMid (0,0) and (4,4) give midpoint (2,2), k=-1 and b=4.
            double k = -(1 / kAverage);
            double b = sideMidCenterPoint.getY() - sideMidCenterPoint.getX() * k;
            // Each side is taken on its own: an axis-aligned side is crossed directly, any other
            // side through its own line.
            if (sides[0][0].getY() == sides[0][1].getY()) {
                // A horizontal side fixes y, and x follows from y = kx + b; in the example a side
                // at y=0 gives (4,0).
                sideQuadrant[0].setY(sides[0][0].getY());
                sideQuadrant[0].setX((sides[0][0].getY() - b) / k);
            } else if (sides[0][0].getX() == sides[0][1].getX()) {
                // A vertical side fixes x, and y is read off the perpendicular.
                sideQuadrant[0].setX(sides[0][0].getX());
                sideQuadrant[0].setY(sides[0][0].getX() * k + b);
            } else {
                double[] kbLeft = MathUtils.calcLinear(sides[0][0], sides[0][1]);
                double kLeft = kbLeft[0];
                double bLeft = kbLeft[1];
                // For a slanted side, setting kLeft*x + bLeft equal to k*x + b gives the crossing
                // x.
                sideQuadrant[0].setX((bLeft - b) / (k - kLeft));
                sideQuadrant[0].setY(sideQuadrant[0].getX() * k + b);
            }
            // The second side is solved the same way, independently of the first.
            if (sides[1][0].getY() == sides[1][1].getY()) {
                sideQuadrant[1].setY(sides[1][0].getY());
                sideQuadrant[1].setX((sides[1][0].getY() - b) / k);
            } else if (sides[1][0].getX() == sides[1][1].getX()) {
                sideQuadrant[1].setX(sides[1][0].getX());
                sideQuadrant[1].setY(sides[1][0].getX() * k + b);
            } else {
                double[] kbRight = MathUtils.calcLinear(sides[1][0], sides[1][1]);
                double kRight = kbRight[0];
                double bRight = kbRight[1];
                sideQuadrant[1].setX((bRight - b) / (k - kRight));
                sideQuadrant[1].setY(sideQuadrant[1].getX() * k + b);
            }
        }

        // Both entries are added even when a crossing came out infinite or NaN from a zero slope
        // difference.
        result.add(sideMid);
        result.add(sideQuadrant);
        return result;
    }


    /**
     * 求对应平行于X轴的纵中线垂直坐标点
     */
    private static Point clacVerticalX(Point[] side, Point sideMidCenterPoint) {
        // For a horizontal sideMid the perpendicular is x = midpoint x; the result is the side's
        // point at that x, or the side's own y when the side is horizontal.
        Point sidePoint = new Point();
        if (side[0].getY() == side[1].getY()) {
            sidePoint.setY(side[0].getY());
            sidePoint.setX(sideMidCenterPoint.getX());
        } else {
            double[] kb = MathUtils.calcLinear(side[0], side[1]);
            double kLeft = kb[0];
            double bLeft = kb[1];
            sidePoint.setX(sideMidCenterPoint.getX());
            // The side line y = kLeft*x + bLeft evaluated at the midpoint's x.
            sidePoint.setY(sideMidCenterPoint.getX() * kLeft + bLeft);
        }

        return sidePoint;
    }


    /**
     * 求对应平行于Y轴的纵中线垂直坐标点
     */
    private static Point clacVerticalY(Point[] side, Point sideMidCenterPoint) {
        // For a vertical sideMid the perpendicular is y = midpoint y; the result is the side's
        // point at that y, or the side's own x when the side is vertical.
        Point sidePoint = new Point();
        if (side[0].getX() == side[1].getX()) {
            //平行Y轴直线
            sidePoint.setY(sideMidCenterPoint.getY());
            sidePoint.setX(side[0].getX());
        } else {
            double[] kb = MathUtils.calcLinear(side[0], side[1]);
            double kLeft = kb[0];
            double bLeft = kb[1];
            sidePoint.setY(sideMidCenterPoint.getY());
            // The side line solved for x at the midpoint's y: x = (y - bLeft) / kLeft.
            sidePoint.setX((sideMidCenterPoint.getY() - bLeft) / kLeft);
        }

        return sidePoint;
    }


    /**
     * 获取ArrayList<Point>  中x值最大与最小值
     *
     * @return [最大点, 最小点]
     */
    private static Point[] calcMaxAndMinPoint(ArrayList<Point> listData) {
        // Seeding with the first element means an empty list throws IndexOutOfBoundsException from
        // get(0).
        Point maxPoint = listData.get(0);
        Point minPoint = listData.get(0);
        for (Point point : listData) {
            // Strict comparisons keep the first of equal extremes.
            if (point.getX() > maxPoint.getX()) {
                maxPoint = point;
            }

            if (point.getX() < minPoint.getX()) {
                minPoint = point;
            }
        }

        return new Point[]{maxPoint, minPoint};
    }

    /**
     * 计算校准角度
     */
    public static double calcAngle(Point[] quadrantPoints) {
        // Uses only entries [2] and [3], the heel-edge and facing-edge midpoints from the quadrant
        // methods, and returns an angle in degrees.
        double centerAngle=0.0;
        // A vertical line gives 180 when [2] has the smaller y, and 0 when it has the larger y or
        // the points coincide. A horizontal line gives -90 when [2] has the smaller x and 90 when
        // it has the larger x.
        if (quadrantPoints[2].getX() == quadrantPoints[3].getX()) {
            //0.0 || 180
            if (quadrantPoints[2].getY() < quadrantPoints[3].getY()) {
                // origin line map lean left
                centerAngle = 180.0;
            } else if (quadrantPoints[2].getY() > quadrantPoints[3].getY()) {
                // origin line map lean right
                centerAngle = 0.0;
            } else {
                // can not calc angle
                centerAngle = 0.0;
            }
        } else if (quadrantPoints[2].getY() == quadrantPoints[3].getY()) {
            //90 || -90
            if (quadrantPoints[2].getX() < quadrantPoints[3].getX()) {
                // origin line map lean right
                centerAngle = -90;
            } else if (quadrantPoints[2].getX() > quadrantPoints[3].getX()) {
                // origin line map lean left
                centerAngle = 90;
            } else {
                // can not calc angle
                centerAngle = 0.0;
            }
        } else {//(0.0 || 180) ~ (90 || -90)
            // A and B define the vertical reference line x = -1.
            double x2 = -1;
            double y2 = 0;
            Point A = new Point(x2, y2);
            Point B = new Point(x2, y2 + 1);
            // D is where the line through [2] and [3] meets the reference line; in this branch
            // that line is not vertical, so it does cross x = -1.
            Point D = MathUtils.calclinesIntersection(A, B, quadrantPoints[2], quadrantPoints[3]);
            // C lies two units below D on the reference line, so the angle at D is measured from
            // the downward direction.
            Point C = new Point(x2, D.getY() - 2);  //AC的竖直线
            // The angle at D between the direction to [2] and the direction to C.
            centerAngle = MathUtils.calcAngle(D, quadrantPoints[2], C);  //以D为顶点的夹角
            // An angle of 180 is reported as 0.
            if (centerAngle == 180) {
                centerAngle = 0.0;
            } else {
                // The sign follows the direction from [2] to [3]: [2].x < [3].x negates the angle,
                // and [2].x > [3].x gives 180 minus it, so an angle of 30 becomes -30 or 150.
                if (quadrantPoints[2].getX() < quadrantPoints[3].getX()) {
                    // origin line map lean right
                    centerAngle = -centerAngle;
                } else if (quadrantPoints[2].getX() > quadrantPoints[3].getX()) {
                    // origin line map lean left
                    centerAngle = 180 - centerAngle;
                } else {
                    // can not calc angle
                    centerAngle = 0.0;
                }
            }
        }
        return centerAngle;
    }
}
