/*
 * Computes the convex hull of pressure points with a monotone chain. The matrix and array
 * overloads turn their input into a list. The list overload sorts a copy by x then y, builds the
 * lower chain left to right and the upper chain right to left in one shared array, and then drops
 * the repeated start point. For a 2×2 all-positive matrix the result is (0,0), (1,0), (1,1),
 * (0,1).
 */
package comp.warickmedia.plantar.analyze.matrix;

import comp.warickmedia.plantar.base.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 凸包：按边界顺序返回顶点，首点不重复，不含共线点和重复点
 */
public class ConvhullMatrix {

    /**
     * 矩阵中大于 0 的单元作为点 (i, j, 值)
     */
    public static List<Point> calculateHull(float[][] matrix) {
        // Rows may differ in length; cells at zero or below are left out, and f keeps the cell
        // value.
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                if (matrix[i][j] > 0) {
                    points.add(new Point(i, j, matrix[i][j]));
                }
            }
        }
        return calculateHull(points);
    }

    public static List<Point> calculateHull(Point[] points) {
        return calculateHull(Arrays.asList(points));
    }

    public static List<Point> calculateHull(List<Point> points) {
        // Sorting a copy leaves the caller's list or array in its original order.
        List<Point> sorted = new ArrayList<>(points);
        Collections.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                int c = Double.compare(a.getX(), b.getX());
                return c != 0 ? c : Double.compare(a.getY(), b.getY());
            }
        });
        int n = sorted.size();
        // Each point enters each chain at most once, so 2n slots are enough for both chains
        // together.
        Point[] hull = new Point[2 * n];
        int k = 0;
        // 单调链：先下链，再上链，叉积不大于 0 的点出栈（去掉共线与重复点）
        for (int i = 0; i < n; i++) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) k--;
            if (k == 0 || !hull[k - 1].equals(sorted.get(i))) hull[k++] = sorted.get(i);
        }
        // Starting t at k + 1 stops the popping from reaching into the lower chain, whose last
        // point is also the first point of the upper chain.
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) k--;
            if (!hull[k - 1].equals(sorted.get(i))) hull[k++] = sorted.get(i);
        }
        // With two or more hull points the upper chain ends on the first point again, so that copy
        // is removed; with 0 or 1 points, or all points equal, k stays 0 or 1.
        if (k > 1 && hull[k - 1].equals(hull[0])) k--;
        return new ArrayList<>(Arrays.asList(hull).subList(0, k));
    }

    /**
     * Positive when o→a→b turns left and zero for collinear or repeated points, which is why "<=
     * 0" pops both of those cases.
     */
    private static double cross(Point o, Point a, Point b) {
        return (a.getX() - o.getX()) * (b.getY() - o.getY()) - (a.getY() - o.getY()) * (b.getX() - o.getX());
    }
}
