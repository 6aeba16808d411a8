/*
 * Checks two PlantarAnalyzeMatrix helpers. One is calcAxis, whose second result is the line across
 * the foot ending on the outline's sides. The other is getXEqualPoints, which keeps the pair
 * farthest apart among points in one column.
 */
package comp.warickmedia.plantar.analyze.matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import comp.warickmedia.plantar.base.Point;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlantarAnalyzeMatrixTest {

    @Test
    public void theCrossAxisMeetsBothSidesOfATiltedFoot() {
        // sides (0,10)-(10,10), flat, and (8,-6)-(0,0); the foot's line runs (0,5) to (9,2)
        Point[] quad = {new Point(0, 0), new Point(0, 10), new Point(10, 10), new Point(8, -6)};
        // Entries 0 and 1 stay null; the foot line's ends are entries 2 and 3.
        Point[] quadrant = {null, null, new Point(9, 2), new Point(0, 5)};
        Point[] cross = PlantarAnalyzeMatrix.calcAxis(quadrant, quad).get(1);
        // the perpendicular through the line's middle (4.5, 3.5): y = 3x - 10
        assertEquals(20 / 3.0, cross[0].getX(), 1e-9);
        assertEquals(10, cross[0].getY(), 1e-9);
        assertEquals(8 / 3.0, cross[1].getX(), 1e-9);
        assertEquals(-2, cross[1].getY(), 1e-9);
    }

    @Test
    public void aColumnKeepsItsFarthestPoints() {
        ArrayList<Point> column = new ArrayList<>(Arrays.asList(
                new Point(5, 3), new Point(5, 9), new Point(5, 6), new Point(5, 1)));
        ArrayList<Point[]> ends = PlantarAnalyzeMatrix.getXEqualPoints(column);
        assertEquals(1, ends.size());
        // The largest y, 9, comes first and the smallest, 1, second.
        assertEquals(9, ends.get(0)[0].getY(), 0);
        assertEquals(1, ends.get(0)[1].getY(), 0);
    }
}
