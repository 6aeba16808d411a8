/*
 * Builds a four-sided outline around a set of points, and picks out opposite sides of such an
 * outline. Each minBoundQuad overload passes its input to ConvhullMatrix.calculateHull and treats
 * every hull edge as an infinite line. For each four-edge combination from MathUtils.combination,
 * it intersects neighbouring chosen lines to get corners. It drops candidates whose lines fail to
 * meet or whose corner angles do not total 360, and returns the smallest-area survivor.
 * getPlantSide and getBipedPlantSide split a four-corner outline into two opposite segments by
 * different length rules, and getIntersection crosses two such pairs of lines to rebuild four
 * corners. All methods are static and share no state.
 */
package comp.warickmedia.plantar.analyze.matrix;

import comp.warickmedia.plantar.base.Point;

import java.util.ArrayList;
import java.util.List;

public class MinBoundQuadMatrix {
    /**
     * Works from a float matrix; the three overloads differ only in the input handed to
     * ConvhullMatrix.calculateHull, so a change to the search must be made in all three. The
     * result is either the hull itself or four corner points, with corner j lying where the j-th
     * chosen edge line meets the next one.
     */
    public static Point[] minBoundQuad(float[][] matrix) {
        List<Point> hullPointList = ConvhullMatrix.calculateHull(matrix);
        Point[] points;
        // With fewer than four hull points there are not four edges to choose, so the hull points
        // are copied out unchanged and the caller gets an array shorter than four.
        if (hullPointList.size() < 4) {
            points = new Point[hullPointList.size()];
            for (int i = 0; i < hullPointList.size(); i++) {
                points[i] = hullPointList.get(i);
            }
        } else {
            // Edges are numbered from 1: edge k runs from hull point k-1 to hull point k, and the
            // last edge wraps back to point 0. With a five-point hull, edge 5 runs from index 4 to
            // index 0.
            int[] edge = new int[hullPointList.size()];
            for (int i = 0; i < edge.length; i++) {
                edge[i] = i + 1;
            }
            List<int[]> combinationList = MathUtils.combination(edge, 4);
            ArrayList<Point[]> quadList = new ArrayList<>();
            for (int i = 0; i < combinationList.size(); i++) {
                int[] edges = combinationList.get(i);
                int aEdge, bEdge;
                double angle = 0;
                Point[] quadPoint = new Point[edges.length];
                // The candidate is added before its corners are known and removed again on
                // failure; List.remove(Object) matches arrays by identity, so only this exact
                // candidate is taken out.
                quadList.add(quadPoint);
                for (int j = 0; j < edges.length; j++) {
                    quadPoint[j] = new Point();
                    // Each chosen edge is paired with the next chosen one, and the last with the
                    // first, so the four corners go around the candidate in the order the edges
                    // appear in the combination.
                    if (j != edges.length - 1) {
                        aEdge = edges[j];
                        bEdge = edges[j + 1];
                    } else {
                        aEdge = edges[j];
                        bEdge = edges[0];
                    }
                    Point aEdgeA = hullPointList.get(aEdge - 1);
                    Point aEdgeB;
                    if (aEdge == hullPointList.size()) {
                        aEdgeB = hullPointList.get(0);
                    } else {
                        aEdgeB = hullPointList.get(aEdge);
                    }
                    Point bEdgeA = hullPointList.get(bEdge - 1);
                    Point bEdgeB;
                    // This test uses >= where the one above uses ==; since edge numbers run from 1
                    // to the hull size, both pick point 0 only for the last edge.
                    if (bEdge >= hullPointList.size()) {
                        bEdgeB = hullPointList.get(0);
                    } else {
                        bEdgeB = hullPointList.get(bEdge);
                    }
                    Point point = MathUtils.calclinesIntersection(aEdgeA, aEdgeB, bEdgeA, bEdgeB);
                    // A null result means the two lines give no corner, so the whole combination
                    // is dropped and its remaining edges are not tried.
                    if (point == null) {
                        quadList.remove(quadPoint);
                        break;
                    }
                    quadPoint[j] = point;
                    // Each corner adds the angle MathUtils.calcAngle gives for the new corner with
                    // aEdgeA and bEdgeB, one point on each of the two lines that meet there; the
                    // four interior angles of a simple quadrilateral total 360 degrees.
                    angle += MathUtils.calcAngle(quadPoint[j], aEdgeA, bEdgeB);
                }
                // The sum is rounded before the comparison, so rounding error such as 359.9999999
                // still passes. Candidates whose corner angles do not total 360 are discarded.
                if (Math.round(angle) != 360) {
                    quadList.remove(quadPoint);
                }
            }
            // minQuad starts at 0 and moves only on a strictly smaller area, so among equal areas
            // the earliest surviving candidate wins. Example: areas 12, 9, 9 give minQuad 1.
            int minQuad = 0;
            double caculate, minArea = Double.MAX_VALUE;
            for (int i = 0; i < quadList.size(); i++) {
                caculate = MathUtils.calcArea(quadList.get(i));
                if (caculate < minArea) {
                    minArea = caculate;
                    minQuad = i;
                }
            }
            // The winning candidate array itself is returned, holding its four intersection points
            // in edge order.
            points = quadList.get(minQuad);
        }
        return points;
    }

    /**
     * Same search as the float-matrix overload, starting from an array of points.
     */
    public static Point[] minBoundQuad(Point[] matrix) {
        List<Point> hullPointList = ConvhullMatrix.calculateHull(matrix);
        Point[] points;
        if (hullPointList.size() < 4) {
            points = new Point[hullPointList.size()];
            for (int i = 0; i < hullPointList.size(); i++) {
                points[i] = hullPointList.get(i);
            }
        } else {
            int[] edge = new int[hullPointList.size()];
            for (int i = 0; i < edge.length; i++) {
                edge[i] = i + 1;
            }
            List<int[]> combinationList = MathUtils.combination(edge, 4);
            ArrayList<Point[]> quadList = new ArrayList<>();
            for (int i = 0; i < combinationList.size(); i++) {
                int[] edges = combinationList.get(i);
                int aEdge, bEdge;
                double angle = 0;
                Point[] quadPoint = new Point[edges.length];
                quadList.add(quadPoint);
                for (int j = 0; j < edges.length; j++) {
                    quadPoint[j] = new Point();
                    if (j != edges.length - 1) {
                        aEdge = edges[j];
                        bEdge = edges[j + 1];
                    } else {
                        aEdge = edges[j];
                        bEdge = edges[0];
                    }
                    Point aEdgeA = hullPointList.get(aEdge - 1);
                    Point aEdgeB;
                    if (aEdge == hullPointList.size()) {
                        aEdgeB = hullPointList.get(0);
                    } else {
                        aEdgeB = hullPointList.get(aEdge);
                    }
                    Point bEdgeA = hullPointList.get(bEdge - 1);
                    Point bEdgeB;
                    if (bEdge >= hullPointList.size()) {
                        bEdgeB = hullPointList.get(0);
                    } else {
                        bEdgeB = hullPointList.get(bEdge);
                    }
                    Point point = MathUtils.calclinesIntersection(aEdgeA, aEdgeB, bEdgeA, bEdgeB);
                    if (point == null) {
                        quadList.remove(quadPoint);
                        break;
                    }
                    quadPoint[j] = point;
                    angle += MathUtils.calcAngle(quadPoint[j], aEdgeA, bEdgeB);
                }
                // After a break above, the candidate has already left quadList, so this second
                // remove finds nothing and the list stays as it was.
                if (Math.round(angle) != 360) {
                    quadList.remove(quadPoint);
                }
            }
            int minQuad = 0;
            double caculate, minArea = Double.MAX_VALUE;
            for (int i = 0; i < quadList.size(); i++) {
                caculate = MathUtils.calcArea(quadList.get(i));
                if (caculate < minArea) {
                    minArea = caculate;
                    minQuad = i;
                }
            }
            points = quadList.get(minQuad);
        }
        return points;
    }

    /**
     * Same search again, starting from a list of points.
     */
    public static Point[] minBoundQuad(List<Point> matrix) {
        List<Point> hullPointList = ConvhullMatrix.calculateHull(matrix);
        Point[] points;
        if (hullPointList.size() < 4) {
            points = new Point[hullPointList.size()];
            for (int i = 0; i < hullPointList.size(); i++) {
                points[i] = hullPointList.get(i);
            }
        } else {
            int[] edge = new int[hullPointList.size()];
            for (int i = 0; i < edge.length; i++) {
                edge[i] = i + 1;
            }
            List<int[]> combinationList = MathUtils.combination(edge, 4);
            ArrayList<Point[]> quadList = new ArrayList<>();
            for (int i = 0; i < combinationList.size(); i++) {
                int[] edges = combinationList.get(i);
                int aEdge, bEdge;
                double angle = 0;
                Point[] quadPoint = new Point[edges.length];
                quadList.add(quadPoint);
                for (int j = 0; j < edges.length; j++) {
                    quadPoint[j] = new Point();
                    if (j != edges.length - 1) {
                        aEdge = edges[j];
                        bEdge = edges[j + 1];
                    } else {
                        aEdge = edges[j];
                        bEdge = edges[0];
                    }
                    Point aEdgeA = hullPointList.get(aEdge - 1);
                    Point aEdgeB;
                    if (aEdge == hullPointList.size()) {
                        aEdgeB = hullPointList.get(0);
                    } else {
                        aEdgeB = hullPointList.get(aEdge);
                    }
                    Point bEdgeA = hullPointList.get(bEdge - 1);
                    Point bEdgeB;
                    if (bEdge >= hullPointList.size()) {
                        bEdgeB = hullPointList.get(0);
                    } else {
                        bEdgeB = hullPointList.get(bEdge);
                    }
                    Point point = MathUtils.calclinesIntersection(aEdgeA, aEdgeB, bEdgeA, bEdgeB);
                    if (point == null) {
                        quadList.remove(quadPoint);
                        break;
                    }
                    quadPoint[j] = point;
                    angle += MathUtils.calcAngle(quadPoint[j], aEdgeA, bEdgeB);
                }
                if (Math.round(angle) != 360) {
                    quadList.remove(quadPoint);
                }
            }
            int minQuad = 0;
            double caculate, minArea = Double.MAX_VALUE;
            for (int i = 0; i < quadList.size(); i++) {
                caculate = MathUtils.calcArea(quadList.get(i));
                if (caculate < minArea) {
                    minArea = caculate;
                    minQuad = i;
                }
            }
            points = quadList.get(minQuad);
        }
        return points;
    }

    /**
     * Returns two opposite sides of a four-corner outline, each as a start and end point, choosing
     * the pair with the larger total length; any other corner count gives null.
     */
    public static Point[][] getPlantSide(Point[] moundQuad) {
        Point[][] sideEdge;
        if (moundQuad.length != 4) {
            sideEdge = null;
        } else {
            sideEdge = new Point[2][2];
            double[] edgeLength = new double[4];
            // edgeLength[i] is the side from corner i to corner i+1, with side 3 closing from
            // corner 3 back to corner 0, so sides 0 and 2 are opposite, as are sides 1 and 3.
            for (int i = 0; i < moundQuad.length; i++) {
                if (i == moundQuad.length - 1) {
                    edgeLength[i] = MathUtils.calcDist(moundQuad[i], moundQuad[0]);
                } else
                    edgeLength[i] = MathUtils.calcDist(moundQuad[i], moundQuad[i + 1]);
            }
            double dist1 = Math.abs(edgeLength[0] + edgeLength[2]);
            double dist2 = Math.abs(edgeLength[1] + edgeLength[3]);
            // Example: sides 10, 4, 10, 4 give dist1 20 and dist2 8, so sides 0-1 and 2-3 are
            // returned; equal totals fall to the else branch and return sides 1-2 and 3-0.
            if (dist1 > dist2) {
                sideEdge[0][0] = moundQuad[0];
                sideEdge[0][1] = moundQuad[1];
                sideEdge[1][0] = moundQuad[2];
                sideEdge[1][1] = moundQuad[3];
            } else {
                sideEdge[0][0] = moundQuad[1];
                sideEdge[0][1] = moundQuad[2];
                sideEdge[1][0] = moundQuad[3];
                sideEdge[1][1] = moundQuad[0];
            }
        }
        return sideEdge;
    }

    /**
     * Like getPlantSide, but picks the pair of opposite sides whose lengths are closest to each
     * other rather than the pair with the larger total.
     */
    public static Point[][] getBipedPlantSide(Point[] moundQuad) {
        Point[][] sideEdge;
        if (moundQuad.length != 4) {
            sideEdge = null;
        } else {
            sideEdge = new Point[2][2];
            double[] edgeLength = new double[4];
            for (int i = 0; i < moundQuad.length; i++) {
                if (i == moundQuad.length - 1) {
                    edgeLength[i] = MathUtils.calcDist(moundQuad[i], moundQuad[0]);
                } else
                    edgeLength[i] = MathUtils.calcDist(moundQuad[i], moundQuad[i + 1]);
            }
            double dist1 = Math.abs(edgeLength[0] - edgeLength[2]);
            double dist2 = Math.abs(edgeLength[1] - edgeLength[3]);
            // Example: sides 10, 6, 11, 9 give dist1 1 and dist2 3, so sides 0-1 and 2-3 are kept;
            // equal differences choose sides 1-2 and 3-0.
            if (dist1 < dist2) {
                sideEdge[0][0] = moundQuad[0];
                sideEdge[0][1] = moundQuad[1];
                sideEdge[1][0] = moundQuad[2];
                sideEdge[1][1] = moundQuad[3];
            } else {
                sideEdge[0][0] = moundQuad[1];
                sideEdge[0][1] = moundQuad[2];
                sideEdge[1][0] = moundQuad[3];
                sideEdge[1][1] = moundQuad[0];
            }
        }
        return sideEdge;
    }

    /**
     * Crosses each of the two lines in parallelPoints with each of the two in sidePoint, so each
     * argument must hold two rows of two points. The order P0×S0, P0×S1, P1×S1, P1×S0 makes
     * neighbouring entries share a line, so the four points go around the shape. An entry is null
     * wherever MathUtils.calclinesIntersection returns null.
     */
    public static Point[] getIntersection(Point[][] parallelPoints, Point[][] sidePoint) {
        Point[] intersection = new Point[4];
        intersection[0] = MathUtils.calclinesIntersection(parallelPoints[0][0], parallelPoints[0][1],
                sidePoint[0][0], sidePoint[0][1]);
        intersection[1] = MathUtils.calclinesIntersection(parallelPoints[0][0], parallelPoints[0][1],
                sidePoint[1][0], sidePoint[1][1]);
        intersection[2] = MathUtils.calclinesIntersection(parallelPoints[1][0], parallelPoints[1][1],
                sidePoint[1][0], sidePoint[1][1]);
        intersection[3] = MathUtils.calclinesIntersection(parallelPoints[1][0], parallelPoints[1][1],
                sidePoint[0][0], sidePoint[0][1]);
        return intersection;
    }
}
