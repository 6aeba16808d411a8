/*
 * Drives the static collection screen with simulated boards through CollectionScreen. One test
 * monitors, lets a collection run for its span and saves the result for the patient; the other
 * sets voltage, view, value filter and board order, checking that reordering during a scan first
 * stops it. The value filter writes the static fields PlantarMatrix.MinValue and MaxValue, which
 * outlive a test, so their starting values are captured when each test instance is built and
 * restored in tearDown after the harness closes.
 */
package comp.warickmedia.plantar.collection.static_collection.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.collection.CollectionScreen;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.host.PlantarBoard;
import comp.warickmedia.plantar.host.TwoFeet;

import static comp.warickmedia.plantar.collection.CollectionScreen.clickInDialog;
import static comp.warickmedia.plantar.collection.CollectionScreen.dialog;
import static comp.warickmedia.plantar.collection.CollectionScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaticCollectionActivityTest {
    /**
     * JUnit builds a new instance for each test, so these hold the values in force before that
     * test runs.
     */
    private final int mMinValue = PlantarMatrix.MinValue, mMaxValue = PlantarMatrix.MaxValue;
    private CollectionScreen<StaticCollectionActivity> mScreen;

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.close();
        }
        // Restores the static filter bounds so a test that changed them cannot skew the parsing in
        // later tests.
        PlantarMatrix.MinValue = mMinValue;
        PlantarMatrix.MaxValue = mMaxValue;
    }

    @Test
    public void monitorThenFiveSecondsAreAveragedAndSavedForThePatient() throws Exception {
        final CollectionScreen<StaticCollectionActivity> screen = mScreen =
                new CollectionScreen<>(StaticCollectionActivity.class, 1);
        PlantarBoard board = screen.board(0);
        board.setSway(100);
        screen.click(R.id.tvSetColoectHz);
        clickInDialog(R.id.rbCollect10Hz);
        // The rate picked in the dialog is sent straight to the board.
        assertEquals(10, board.getRate());

        screen.click(R.id.btStart);
        // Waits for the monitoring state text and a rate label with a positive count per second;
        // the pattern rejects 0 and leading zeros.
        waitFor(() -> screen.text(R.id.tvCollectState).equals("正在监控")
                && screen.text(R.id.tvColoectHz).matches("[1-9]\\d*/s"));
        // The energy label is the board's battery value followed by a percent sign.
        assertEquals(PlantarBoard.BATTERY + "%", screen.text(R.id.tvEnergy));
        // The second click starts the collection, and the dialog appears only when its span ends;
        // 4500 ms allows half a second of slack on five seconds.
        long start = System.currentTimeMillis();
        screen.click(R.id.btStart);
        waitFor(() -> dialog().isShowing());
        assertTrue(System.currentTimeMillis() - start >= 4500);
        assertFalse(screen.service().isScan());
        assertEquals("监控", screen.text(R.id.btStart));

        // The positive button saves the collected frame.
        clickInDialog(android.R.id.button1);
        List<staticCollectData> records = new StaticCollectDao(screen.mApp).getData4patientId(screen.mPatient);
        // Saved data equals the unswayed package only if the alternating frames, 100 above and 100
        // below, average out exactly.
        assertEquals(1, records.size());
        // the board pressed 100 harder and 100 lighter by turns
        assertArrayEquals(TwoFeet.toPackage(TwoFeet.pressure()), records.get(0).getData());
        screen.assertBackHomeListing(1);
    }

    @Test
    public void settingsReachTheBoardsAndWhileScanningAskToStopFirst() throws Exception {
        CollectionScreen<StaticCollectionActivity> screen = mScreen =
                new CollectionScreen<>(StaticCollectionActivity.class, 2);
        screen.click(R.id.tvSetVoltage);
        ((EditText) dialog().findViewById(R.id.etSetVoltage)).setText("3.3");
        clickInDialog(android.R.id.button1);
        assertEquals(3300, screen.board(0).getMillivolts());
        assertEquals(3300, screen.board(1).getMillivolts());

        screen.click(R.id.tvSwitchView);
        clickInDialog(R.id.rbDrawRaw);
        // Reopening the dialog shows that the raw choice is remembered.
        screen.click(R.id.tvSwitchView);
        assertTrue(((RadioButton) dialog().findViewById(R.id.rbDrawRaw)).isChecked());

        screen.click(R.id.tvDataFilter);
        // The filter opens a popup window, not a dialog, so it is taken from the application's
        // latest popup.
        LinearLayout filter = (LinearLayout) shadowOf(screen.mApp).getLatestPopupWindow().getContentView();
        ((EditText) filter.findViewById(R.id.start_value)).setText("100");
        ((EditText) filter.findViewById(R.id.end_value)).setText("3000");
        filter.findViewById(R.id.bt_custom_command).performClick();
        // Confirming writes both bounds into the static PlantarMatrix fields, which tearDown
        // restores.
        assertEquals(100, PlantarMatrix.MinValue);
        assertEquals(3000, PlantarMatrix.MaxValue);

        screen.click(R.id.btStart);
        assertTrue(screen.service().isScan());
        // Opening the sort dialog while scanning first asks to stop; its positive button stops the
        // scan.
        screen.click(R.id.tvSwitchSort);
        clickInDialog(android.R.id.button1);
        assertFalse(screen.service().isScan());
        assertEquals("监控", screen.text(R.id.btStart));
        LinearLayout sort = (LinearLayout) dialog().findViewById(R.id.llSort);
        ((Spinner) sort.getChildAt(0)).setSelection(1);
        // Idling runs the spinner's selection handling before the dialog is confirmed.
        CollectionScreen.idle();
        clickInDialog(android.R.id.button1);
        assertEquals(2, screen.service().getUsbDevices().get(0).getDeviceNo_());
        assertEquals(1, screen.service().getUsbDevices().get(1).getDeviceNo_());
    }
}
