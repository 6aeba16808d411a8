/*
 * Checks MathUtils.rotateFootData on an empty 60 by 50 foot whose centre line rises 0.35 over 40.
 * It must return the turn as −atan2(0.35, 40) degrees, about −0.5, and rewrite the line's two
 * points in place.
 */
package comp.warickmedia.plantar.analyze.matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import comp.warickmedia.plantar.base.Point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MathUtilsTest {

    @Test
    public void aFootTiltedByHalfADegreeTurnsBackByHalfADegree() {
        float[][] foot = new float[60][50];
        Point[] centerLine = {new Point(10, 20), new Point(50, 20.35)};
        double angle = MathUtils.rotateFootData(foot, centerLine);
        assertEquals(-Math.toDegrees(Math.atan2(0.35, 40)), angle, 1e-9);
        // levelled, and heel and toe keep their sides
        assertEquals(centerLine[0].getY(), centerLine[1].getY(), 1e-9);
        assertTrue(centerLine[0].getX() < centerLine[1].getX());
    }
}
