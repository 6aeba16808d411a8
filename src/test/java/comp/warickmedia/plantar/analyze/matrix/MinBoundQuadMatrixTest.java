/*
 * Checks MinBoundQuadMatrix.minBoundQuad. A hull of four corners must come back as those same
 * corners, and for a five-corner hull the outline with the smallest area is chosen.
 */
package comp.warickmedia.plantar.analyze.matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import comp.warickmedia.plantar.base.Point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MinBoundQuadMatrixTest {

    @Test
    public void aFourCornerHullIsItsOwnOutline() {
        // its corner angles add up to 359.99999999999994 in doubles
        Point[] corners = {new Point(0, 0), new Point(1, 0), new Point(1, 1), new Point(0, 5)};
        Point[] quad = MinBoundQuadMatrix.minBoundQuad(corners);
        assertEquals(4, quad.length);
        assertTrue(Arrays.asList(quad).containsAll(Arrays.asList(corners)));
    }

    @Test
    public void theSmallestOutlineOfAFiveCornerHullIsChosen() {
        // The shoelace sum over (6,0) (6,4) (0,6.4) (0,4) is 24 + 38.4 + 0 − 24 = 38.4, so the
        // area is 38.4 / 2 = 19.2.
        Point[] corners = {new Point(0, 4), new Point(6, 0), new Point(6, 4), new Point(1, 6), new Point(0, 6)};
        // the outline (6,0) (6,4) (0,6.4) (0,4), smaller than the 22 of (6,0) (6,4) (1,6) (-3,6)
        assertEquals(19.2, MathUtils.calcArea(MinBoundQuadMatrix.minBoundQuad(corners)), 1e-9);
    }
}
