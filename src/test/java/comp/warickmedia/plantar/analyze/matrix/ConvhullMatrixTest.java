/*
 * Checks ConvhullMatrix.calculateHull on a 6 by 7 grid whose rows 1 to 4 and columns 2 to 5 hold
 * 100 and the rest 0. The hull must be just the block's four corners, as points of row and column,
 * listed in order round the edge.
 */
package comp.warickmedia.plantar.analyze.matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import comp.warickmedia.plantar.base.Point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConvhullMatrixTest {

    @Test
    public void filledRectangleGivesItsFourCornersInBoundaryOrder() {
        float[][] matrix = new float[6][7];
        for (int i = 1; i <= 4; i++) {
            for (int j = 2; j <= 5; j++) {
                matrix[i][j] = 100;
            }
        }
        List<Point> hull = ConvhullMatrix.calculateHull(matrix);
        assertEquals(4, hull.size());
        assertTrue(hull.containsAll(Arrays.asList(new Point(1, 2), new Point(4, 2), new Point(4, 5), new Point(1, 5))));
        for (int k = 0; k < 4; k++) {
            // (k + 1) % 4 pairs the last corner with the first, closing the loop.
            Point a = hull.get(k), b = hull.get((k + 1) % 4);
            // neighbours share a side of the rectangle, never a diagonal
            assertTrue(a.getX() == b.getX() || a.getY() == b.getY());
        }
    }
}
