/*
 * Checks that two HeatMapMatrix instances keep separate settings and maxima. A default instance
 * turns a 60 by 50 grid into 284 by 234, and one with scale 12 and radius 24 turns it into 672 by
 * 552, which equals 60·12 − 2·24 by 50·12 − 2·24.
 */
package comp.warickmedia.plantar.analyze.matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeatMapMatrixTest {

    @Test
    public void instancesKeepTheirOwnScaleRadiusAndMaximum() {
        float[][] grid = new float[60][50];
        grid[30][25] = 1000;
        HeatMapMatrix plain = new HeatMapMatrix();
        float[][] out = plain.convolve(grid);
        float plainMax = plain.getMaxIntensity();

        HeatMapMatrix fine = new HeatMapMatrix();
        fine.setScale(12);
        fine.setRadius(24);
        // The grid is reused with its peak lowered from 1000 to 10, so the second maximum must
        // come out smaller.
        grid[30][25] = 10;
        float[][] out3d = fine.convolve(grid);

        assertEquals(284, out.length);
        assertEquals(234, out[0].length);
        assertEquals(672, out3d.length);
        assertEquals(552, out3d[0].length);
        // Read again after the second instance ran, the first maximum must be unchanged.
        assertEquals(plainMax, plain.getMaxIntensity(), 0);
        assertTrue(plainMax > fine.getMaxIntensity());
    }
}
