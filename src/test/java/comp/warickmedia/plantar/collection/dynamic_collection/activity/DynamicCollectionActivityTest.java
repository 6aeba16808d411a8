/*
 * Drives the dynamic collection screen under Robolectric through a CollectionScreen harness with
 * one simulated board, checking the write-permission gate, the recording file and its database
 * row, and a recording ended by its preset time. Each test stores its harness in mScreen as well
 * as in a local, so tearDown can close it even when an assertion fails. The first test starts
 * monitoring, records briefly, confirms the save dialog, then follows the path held in the
 * record's data to the file and parses every fixed-size package back into a 60 by 50 grid. The
 * second picks 10 Hz and a preset length, discards one recording by hand, lets the preset time end
 * the next one and cancels its save.
 */
package comp.warickmedia.plantar.collection.dynamic_collection.activity;

import android.Manifest;
import android.os.Environment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.collection.CollectionScreen;
import comp.warickmedia.plantar.collection.usb.PlantarAttribute;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.host.TwoFeet;

import static comp.warickmedia.plantar.collection.CollectionScreen.clickInDialog;
import static comp.warickmedia.plantar.collection.CollectionScreen.dialog;
import static comp.warickmedia.plantar.collection.CollectionScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicCollectionActivityTest {
    /**
     * Null until a test builds its harness, so tearDown only closes one that exists.
     */
    private CollectionScreen<DynamicCollectionActivity> mScreen;

    /**
     * Resolved anew on each call against the external storage directory Robolectric provides; the
     * first test asserts the recording file sits directly in this folder.
     */
    private static File warickData() {
        return new File(Environment.getExternalStorageDirectory(), "warickData");
    }

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.close();
        }
    }

    @Test
    public void monitorCollectEndAndSaveThePathForThePatient() throws Exception {
        // Assigning the field and the local together keeps the short name in the body while
        // tearDown still sees the harness.
        CollectionScreen<DynamicCollectionActivity> screen = mScreen =
                new CollectionScreen<>(DynamicCollectionActivity.class, 1);
        // The sway sets how far successive raw frames stray from the base pressure, which is why
        // each cell is checked later with a delta of 100.
        screen.board(0).setSway(100);
        // With the permission denied, the start click must only show the toast and leave the
        // service not scanning.
        shadowOf(screen.mApp).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.click(R.id.bt_start);
        assertEquals("软件无写权限", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.service().isScan());

        shadowOf(screen.mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.click(R.id.bt_start);
        assertTrue(screen.service().isScan());
        // the feet drawn lie inside the view, which is wider than the grid
        View glView = screen.get().findViewById(R.id.glsv_main);
        // mPoints and mVertexBuff are read by reflection; polling until mPoints is positive
        // ensures the view has drawn at least one frame before its buffer is read.
        waitFor(() -> (int) ReflectionHelpers.getField(glView, "mPoints") > 0);
        FloatBuffer points = ReflectionHelpers.getField(glView, "mVertexBuff");
        // Each point holds an x and a y float, so 2 * mPoints values are checked, and each must
        // lie within -1 to 1, OpenGL's normalized device range; the failure message shows the
        // view's size.
        for (int i = 0; i < 2 * (int) ReflectionHelpers.getField(glView, "mPoints"); i++) {
            assertTrue(glView.getWidth() + "x" + glView.getHeight(), Math.abs(points.get(i)) <= 1);
        }
        // The second click starts recording, the 500 ms pause lets frames pile up, and the third
        // click ends the recording, stopping the scan and raising the save dialog.
        screen.click(R.id.bt_start);
        Thread.sleep(500);
        screen.click(R.id.bt_start);
        assertFalse(screen.service().isScan());
        // button1 is the dialog's positive button, which saves the recording.
        clickInDialog(android.R.id.button1);

        List<staticCollectData> records = new DynamicCollectDao(screen.mApp).getData4patientId(screen.mPatient);
        assertEquals(1, records.size());
        assertEquals(60, records.get(0).getxSize());
        assertEquals(50, records.get(0).getySize());
        // The record's data bytes hold the UTF-8 path of the recording file, not the frames
        // themselves.
        File file = new File(new String(records.get(0).getData(), "UTF-8"));
        assertEquals(warickData().getAbsolutePath(), file.getParent());
        byte[] recorded = Files.readAllBytes(file.toPath());
        assertTrue(recorded.length > 0);
        // A whole number of packages lets the file be cut at PACKAGE_SIZE boundaries with no
        // leftover bytes.
        assertEquals(0, recorded.length % PlantarAttribute.PACKAGE_SIZE);
        // at 90 Hz each frame written is the mean of three the board pressed 100 harder and lighter by turns
        float[][] feet = TwoFeet.pressure();
        for (int f = 0; f < recorded.length; f += PlantarAttribute.PACKAGE_SIZE) {
            float[][] frame = PlantarMatrix.plantarDataParse(Arrays.copyOfRange(recorded, f, f + PlantarAttribute.PACKAGE_SIZE));
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 50; y++) {
                    assertEquals(feet[x][y], frame[x][y], 100);
                }
            }
        }
        screen.assertBackHomeListing(1);
    }

    @Test
    public void theChosenTimeEndsTheRecordingAndCancelDeletesTheFile() throws Exception {
        CollectionScreen<DynamicCollectionActivity> screen = mScreen =
                new CollectionScreen<>(DynamicCollectionActivity.class, 1);
        screen.click(R.id.tvSetColoectHz);
        clickInDialog(R.id.rbCollect10Hz);
        screen.click(R.id.rb2);
        // the raw view spares the smoothing of each frame
        screen.click(R.id.tvSwitchView);
        clickInDialog(R.id.rbDrawRaw);
        // two minutes at 10 Hz, a hundred times faster
        screen.board(0).setTimeLapse(100);
        // a recording ended by hand and thrown away leaves the next one its full length
        screen.click(R.id.bt_start);
        screen.click(R.id.bt_start);
        Thread.sleep(600);
        screen.click(R.id.bt_start);
        // button2 is the negative button; discarding this short recording is what the next
        // recording's length is checked against.
        clickInDialog(android.R.id.button2);
        screen.click(R.id.bt_start);
        screen.click(R.id.bt_start);
        // No stop click follows here, so only the preset time can raise the dialog.
        waitFor(() -> dialog().isShowing());
        assertFalse(screen.service().isScan());
        assertEquals("监控", screen.text(R.id.bt_start));
        File[] files = warickData().listFiles();
        // A single file shows the discarded recording left no file behind.
        assertEquals(1, files.length);
        long frames = files[0].length() / PlantarAttribute.PACKAGE_SIZE;
        // Two minutes at 10 Hz gives at least 120 * 10 = 1200 frames; the upper bound 120 * 10 * 5
        // / 4 = 1500 allows 25% slack. Fewer than 1200 would mean the discarded recording's time
        // had been counted against this one.
        assertTrue(frames + " frames", frames >= 120 * 10 && frames < 120 * 10 * 5 / 4);

        // Cancelling this save must delete the file and leave no row for the patient.
        clickInDialog(android.R.id.button2);
        assertFalse(files[0].exists());
        assertTrue(new DynamicCollectDao(screen.mApp).getData4patientId(screen.mPatient).isEmpty());
    }
}
