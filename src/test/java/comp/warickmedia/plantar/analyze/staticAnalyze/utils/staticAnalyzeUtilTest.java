/*
 * Runs staticAnalyzeUtil on a two-foot pressure frame and checks the result. Also checks that an
 * all-zero frame neither kills the analysis thread nor stops the util from analysing a later
 * frame. analyzeTwoFeet registers a callback that stores the result and releases a latch, so the
 * test thread can block until a result comes back from another thread.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import comp.warickmedia.plantar.analyze.staticAnalyze.bean.StaticAnalyzeResult;
import comp.warickmedia.plantar.analyze.staticAnalyze.callback.StaticAnalyzeResultCallback;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.host.TwoFeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class staticAnalyzeUtilTest {

    /** the board's frame of two feet, analysed as StaticAnalysisActivity does */
    public static StaticAnalyzeResult analyzeTwoFeet() throws InterruptedException {
        // A one-element array lets the anonymous callback hand back the result, because a captured
        // local must be effectively final.
        final StaticAnalyzeResult[] result = new StaticAnalyzeResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        staticAnalyzeUtil util = new staticAnalyzeUtil();
        util.setStaticAnalyzeResultCallback(new StaticAnalyzeResultCallback() {
            @Override
            public void StaticAnalyzeCallback(StaticAnalyzeResult r) {
                result[0] = r;
                done.countDown();
            }
        });
        // The pressure grid is packed by TwoFeet.toPackage and parsed back into a matrix by
        // PlantarMatrix.plantarDataParse before it is analysed.
        util.analyze(PlantarMatrix.plantarDataParse(TwoFeet.toPackage(TwoFeet.pressure())));
        // The boolean from await is ignored, so a timeout shows up only as the null check below
        // failing, after up to 60 seconds.
        done.await(60, TimeUnit.SECONDS);
        assertNotNull("no analysis result", result[0]);
        return result[0];
    }

    @Test
    public void findsBothFeetAndSharesTheLoad() throws Exception {
        StaticAnalyzeResult result = analyzeTwoFeet();
        double left = 0, right = 0;
        for (Point p : result.getLeftFootPoints()) left += p.getF();
        for (Point p : result.getRightFootPoints()) right += p.getF();
        // Each share is that foot's summed force as a percent of the total. For example, 520 and
        // 480 give 52 and 48.
        double leftShare = left / (left + right) * 100, rightShare = right / (left + right) * 100;
        assertEquals(4, result.getLeftMinBoundQuad().length);
        assertEquals(4, result.getRightMinBoundQuad().length);
        assertEquals(100, leftShare + rightShare, 1e-9);
        // Both shares above 45 means neither foot carries more than 55 percent.
        assertTrue(leftShare > 45 && rightShare > 45);
    }

    @Test
    public void aFrameWithNobodyOnTheBoardEndsQuietlyAndLeavesItReadyForTheNext() throws Exception {
        // crashed is released by the default uncaught exception handler, and done by the result
        // callback.
        final CountDownLatch crashed = new CountDownLatch(1), done = new CountDownLatch(1);
        staticAnalyzeUtil util = new staticAnalyzeUtil();
        util.setStaticAnalyzeResultCallback(r -> done.countDown());
        float[][] feet = PlantarMatrix.plantarDataParse(TwoFeet.toPackage(TwoFeet.pressure()));
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the process-wide handler, so an exception on another thread is counted here.
        // The finally block puts the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashed.countDown());
        try {
            util.analyze(PlantarMatrix.plantarDataParse(TwoFeet.toPackage(new float[60][50])));
            // Waits two seconds for any uncaught exception from analysing the all-zero 60 by 50
            // frame.
            assertFalse("the analysis thread died", crashed.await(2, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // calls made while it is still busy are dropped
        for (int i = 0; i < 300 && !done.await(200, TimeUnit.MILLISECONDS); i++) {
            util.analyze(feet);
        }
        // A count of 0 means a result arrived after the empty frame, so the util was left able to
        // analyse again.
        assertEquals("no analysis result", 0, done.getCount());
    }
}
