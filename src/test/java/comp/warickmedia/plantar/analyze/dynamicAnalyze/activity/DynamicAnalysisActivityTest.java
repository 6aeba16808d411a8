/*
 * Plays a recorded dynamic session on DynamicAnalysisActivity in an 800 by 600 dp configuration
 * and checks the playback controls. These are the speed buttons, play and pause, a seek followed
 * by a fixed window of frames, and stopping when the screen pauses. Foot areas are then dragged on
 * the GL view in cells of the 284 by 234 picture. The intent that starts AnalysisActivity must
 * carry the four corners and the played frame range.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.AnalysisRecords;
import comp.warickmedia.plantar.base.Point;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h600dp")
public class DynamicAnalysisActivityTest {
    /**
     * Shared with the waiting helpers, which poll them; each test sets them after building its
     * activity.
     */
    private Button mStart;
    private SeekBar mSeekBar;

    @Test
    public void playsSeeksInAWindowAndSendsThePickedFeetToAnalysis() throws Exception {
        final int frames = 85;
        Intent intent = AnalysisRecords.patient().putExtra("dataId", AnalysisRecords.dynamicRecord(frames));
        ActivityController<DynamicAnalysisActivity> controller =
                Robolectric.buildActivity(DynamicAnalysisActivity.class, intent).setup();
        DynamicAnalysisActivity activity = controller.get();
        mStart = (Button) activity.findViewById(R.id.bt_start);
        mSeekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        // picked before anything is played: no frame to analyse
        assertNull(pickFeetAndStartAnalysis(activity));
        assertEquals("请先播放需要分析的片段", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btn_add_speed).performClick();
        }
        // Four taps from 1.0 at 0.2 a tap give 1.0 + 4 × 0.2 = 1.8.
        assertEquals("当前播放速度为:1.8", ShadowToast.getTextOfLatestToast());

        // play, pause
        mStart.performClick();
        // At least three frames must pass, so the tap below pauses playback that is really
        // running.
        AnalysisRecords.waitFor(() -> mSeekBar.getProgress() >= 3);
        mStart.performClick();
        assertStopped();

        // window "3" (75 frames) from the seek bar's new place
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        // The listener is called by hand around setProgress, as a user's drag would bracket it, so
        // the activity takes 2 as the new start.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(mSeekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(mSeekBar);
        mSeekBar.setProgress(2);
        listener.onStopTrackingTouch(mSeekBar);
        // From frame 2, the 75-frame window ends at 77, where playback stops by itself.
        waitUntilStoppedAt(2 + 75);
        assertEquals(2 + 75, mSeekBar.getProgress());

        // on to the last frame
        mStart.performClick();
        waitUntilStoppedAt(frames);
        // The seek bar runs from 0 to the frame count, 85.
        assertEquals(frames, mSeekBar.getMax());

        Intent analysis = pickFeetAndStartAnalysis(activity);
        assertSections(analysis);
        // The range runs from the seek position 2 to the last frame reached, 85.
        assertArrayEquals(new int[]{2, frames}, analysis.getIntArrayExtra("progress"));

        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.btn_reduce_speed).performClick();
        }
        // Four taps back down give 1.8 − 4 × 0.2 = 1.0.
        assertEquals("当前播放速度为:1.0", ShadowToast.getTextOfLatestToast());

        // leaving the screen stops playback
        mStart.performClick();
        // Playing again from the last frame moves the seek bar back below 85, so playback is
        // running when pause is sent.
        AnalysisRecords.waitFor(() -> mSeekBar.getProgress() < frames);
        controller.pause();
        assertStopped();
        controller.stop().destroy();
    }

    /** a view less than twice as wide as high (here about 1.6) fits the picture as a wider one does */
    @Test
    @Config(qualifiers = "w800dp-h800dp")
    public void picksTheFeetInASquarerView() throws Exception {
        Intent intent = AnalysisRecords.patient().putExtra("dataId", AnalysisRecords.dynamicRecord(5));
        ActivityController<DynamicAnalysisActivity> controller =
                Robolectric.buildActivity(DynamicAnalysisActivity.class, intent).setup();
        DynamicAnalysisActivity activity = controller.get();
        mStart = (Button) activity.findViewById(R.id.bt_start);
        mSeekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        mStart.performClick();
        waitUntilStoppedAt(5);
        assertSections(pickFeetAndStartAnalysis(activity));
        controller.pause().stop().destroy();
    }

    /** drags the left then the right foot's area on the view, in its cells of the picture, and taps 开始分析 */
    private static Intent pickFeetAndStartAnalysis(DynamicAnalysisActivity activity) {
        View glView = activity.findViewById(R.id.glsv_main);
        // The 284 by 234 cell picture is fitted by the smaller of the two ratios, so a cell has
        // the same size across and down. For example, a view 568 pixels wide and 400 high gives
        // min(2, 1.71) = 1.71 pixels per cell.
        float cell = Math.min(glView.getWidth() / 284f, glView.getHeight() / 234f);
        activity.findViewById(R.id.rbLeft).performClick();
        // The drag runs from bottom right to top left, yet the left section must come back as
        // (45,35) then (135,230), so the corners are put in order whichever way the drag runs.
        drag(glView, 135 * cell, 230 * cell, 45 * cell, 35 * cell);
        activity.findViewById(R.id.rbRight).performClick();
        drag(glView, 150 * cell, 35 * cell, 245 * cell, 230 * cell);
        activity.findViewById(R.id.btn_start_analysis).performClick();
        // Null when no activity was started, as in the first pick.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertSections(Intent analysis) {
        assertEquals(AnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        double[] expected = {45, 35, 135, 230, 150, 35, 245, 230};
        Parcelable[] section = analysis.getParcelableArrayExtra("section");
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[2 * i], ((Point) section[i]).getX(), 1e-3);
            assertEquals(expected[2 * i + 1], ((Point) section[i]).getY(), 1e-3);
        }
    }

    /** until the seek bar has reached progress and the button shows play again */
    private void waitUntilStoppedAt(int progress) throws Exception {
        // A stop at the target means both conditions: progress at or past it, and the button's
        // background created from R.drawable.play.
        AnalysisRecords.waitFor(() -> mSeekBar.getProgress() >= progress
                && shadowOf(mStart.getBackground()).getCreatedFromResId() == R.drawable.play);
    }

    private void assertStopped() throws Exception {
        // A target of 0 accepts any progress, so this waits only for the play drawable.
        waitUntilStoppedAt(0);
        // Two samples 100 ms apart, each taken after draining the main looper, must show the same
        // progress; otherwise a frame advanced after the stop.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        int stoppedAt = mSeekBar.getProgress();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(stoppedAt, mSeekBar.getProgress());
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // Down at the start point, one move to the end 50 ms later, and up there at 100 ms, all in
        // the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
