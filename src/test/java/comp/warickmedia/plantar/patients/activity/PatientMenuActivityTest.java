/*
 * Exercises the patient home, PatientMenuActivity: its header, the record list that puts static
 * records before dynamic ones under section headers, taps that open analysis, collection and
 * details screens, export of static records to files read back through DataUtil.parseFile, and a
 * delete mode entered by long press. setUp seeds one patient with two dynamic records and then two
 * static ones, opens the activity and reads the list through PatientSeed.rows. tap and click
 * return the next started activity, or null when none was started, as in delete mode.
 */
package comp.warickmedia.plantar.patients.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.sql.Timestamp;
import java.util.List;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.DataUtil;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.activity.DynamicAnalysisActivity;
import comp.warickmedia.plantar.analyze.staticAnalyze.activity.StaticAnalysisActivity;
import comp.warickmedia.plantar.collection.activity.CollectionMenuActivity;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.pdfTest.util.PdfUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientMenuActivityTest {
    private Context mApp;
    private String mId;
    private PatientMenuActivity mActivity;
    /**
     * Reassigned whenever a test reopens the activity or the list changes, so row lookups see the
     * current rows.
     */
    private ListView mList;

    /** The patient has two static and two dynamic records, the dynamic ones stored first. */
    @Before
    public void setUp() {
        mApp = PatientSeed.clear();
        mId = PatientSeed.patient(mApp, "张三", "男", "1985-03-07");
        // Passing true stores a dynamic record and false a static one, as the row types in the
        // list check show.
        PatientSeed.record(mApp, mId, true, "2024-05-01 09:00:00");
        PatientSeed.record(mApp, mId, true, "2024-05-02 09:00:00");
        PatientSeed.record(mApp, mId, false, "2024-05-03 09:00:00");
        PatientSeed.record(mApp, mId, false, "2024-05-04 09:00:00");
        mActivity = Robolectric.buildActivity(PatientMenuActivity.class,
                new Intent().putExtra("id", mId).putExtra("doctorId", "d1")).setup().get();
        mList = PatientSeed.rows((ListView) mActivity.findViewById(R.id.lv_CHRecord));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Looks up within the content view so the static helper can be shared with row lookups.
        return text(mActivity.findViewById(android.R.id.content), id);
    }

    private Intent tap(int position) {
        // Passes the row view and its item id, as a real tap would.
        mList.performItemClick(mList.getChildAt(position), position, mList.getItemIdAtPosition(position));
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private void longPress(int position) {
        // Calls the long-click listener directly, since the test has no touch input to raise it.
        mList.getOnItemLongClickListener().onItemLongClick(mList, mList.getChildAt(position), position, mList.getItemIdAtPosition(position));
    }

    private Intent click(int id) {
        mActivity.findViewById(id).performClick();
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void homeShowsPatientAndOpensRecordsCollectionDetailsAndExports() {
        assertEquals("张三 男 1985-03-07", text(R.id.tv_Name) + " " + text(R.id.tv_Sex) + " " + text(R.id.tv_BirthDate));
        List<staticCollectData> statics = new StaticCollectDao(mApp).getData4patientId(mId);
        List<staticCollectData> dynamics = new DynamicCollectDao(mApp).getData4patientId(mId);
        Intent analysis = tap(0);
        // Row 0 is the first static record, so it opens StaticAnalysisActivity with that record's
        // database id.
        assertEquals(StaticAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        assertEquals(statics.get(0).getID(), analysis.getIntExtra("dataId", -1));
        // Row 3 is the second dynamic record, so playback gets its id together with the patient
        // id.
        Intent playback = tap(3);
        assertEquals(DynamicAnalysisActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(dynamics.get(1).getID(), playback.getIntExtra("dataId", -1));
        assertEquals(mId, playback.getStringExtra("id"));

        Intent collection = click(R.id.btn_NewAcquisition);
        assertEquals(CollectionMenuActivity.class.getName(), collection.getComponent().getClassName());
        assertEquals(mId, collection.getStringExtra("id"));
        Intent details = click(R.id.iv_details);
        assertEquals(PatientInforDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(mId, details.getStringExtra("id"));

        File export = new File(PdfUtils.DATA_EXPORT_ADDRESS);
        File[] old = export.listFiles();
        // The folder is emptied first so exactly one file exists after the export; listFiles
        // returns null when the folder is absent.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // Row 1 is the later static record, so the file name starts with the patient's name and
        // that record's time.
        mList.getChildAt(1).findViewById(R.id.btn_export).performClick();
        File[] files = export.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("病人:张三 时间2024-05-04") && files[0].length() > 0);
    }

    /** exports the static row's record and reads the file back as the import does */
    private staticCollectData exportAndImport(int position) {
        File export = new File(PdfUtils.DATA_EXPORT_ADDRESS);
        File[] old = export.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        mList.getChildAt(position).findViewById(R.id.btn_export).performClick();
        PatientInfo patient = new PatientInfo();
        staticCollectData data = new staticCollectData();
        DataUtil.parseFile(export.listFiles()[0].getAbsolutePath(), patient, data);
        assertEquals("张三 1985-03-07", patient.getName() + " " + patient.getDate());
        return data;
    }

    @Test
    public void exportedRecordsReadBackAsStoredAndAFailedExportIsNoSuccess() throws Exception {
        byte[] twoBoards = new byte[2 * 6212];
        // 251 does not divide 6212, so the two halves differ and a swapped or truncated copy would
        // not compare equal.
        for (int i = 0; i < twoBoards.length; i++) {
            twoBoards[i] = (byte) (i % 251);
        }
        Timestamp taken = Timestamp.valueOf("2024-05-05 09:00:00");
        // A 120 by 50 size matches two boards side by side.
        new StaticCollectDao(mApp).insertPatient(new staticCollectData(mId, taken, twoBoards, 120, 50));
        // Reopening lists the new record, which appears as static row 2.
        mActivity = Robolectric.buildActivity(PatientMenuActivity.class,
                new Intent().putExtra("id", mId).putExtra("doctorId", "d1")).setup().get();
        mList = PatientSeed.rows((ListView) mActivity.findViewById(R.id.lv_CHRecord));

        // The seeded record must read back as the three bytes 1, 2, 3.
        assertArrayEquals(new byte[]{1, 2, 3}, exportAndImport(1).getData());
        staticCollectData imported = exportAndImport(2);
        assertEquals(taken, imported.getDate());
        assertArrayEquals(twoBoards, imported.getData());

        // a file stands where the export folder should be
        File export = new File(PdfUtils.DATA_EXPORT_ADDRESS);
        // Removing the folder and creating a plain file at its path makes the export fail when it
        // writes.
        export.listFiles()[0].delete();
        export.delete();
        try {
            assertTrue(export.createNewFile());
            ShadowToast.reset();
            mList.getChildAt(0).findViewById(R.id.btn_export).performClick();
            // No toast at all shows that the failed export reports no success.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Removing the file lets later tests create the export folder again.
            export.delete();
        }
    }

    @Test
    public void staticRecordsComeFirstThenDynamicUnderTheirHeaders() {
        String[] types = {"静态采集", "静态采集", "动态采集", "动态采集"};
        // Only the first row of each kind shows a header.
        String[] headers = {"静态采集", null, "动态采集", null};
        String[] times = {"2024-05-03", "2024-05-04", "2024-05-01", "2024-05-02"};
        assertEquals(4, mList.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = mList.getChildAt(i);
            RelativeLayout header = (RelativeLayout) row.findViewById(R.id.ll_type);
            assertEquals(types[i], text(row, R.id.tv_CRType));
            assertTrue(text(row, R.id.tv_CRTime).startsWith(times[i]));
            assertEquals(headers[i] == null ? View.GONE : View.VISIBLE, header.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], ((TextView) header.getChildAt(1)).getText().toString());
            }
            // Only the two static rows offer export.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.btn_export).getVisibility());
        }
    }

    @Test
    public void deleteModeSelectsUnselectsAndDeletesOnlyTheSelected() {
        // The long press on row 0 enters delete mode and also selects that row.
        longPress(0);
        assertEquals("删除采集记录", text(R.id.tb_title));
        // In delete mode a tap starts nothing; tapping row 1 twice selects and then unselects it,
        // and row 3 is selected.
        assertNull(tap(1));
        tap(1);
        tap(3);
        click(R.id.btn_DeleteRecord);

        assertEquals("病人主页", text(R.id.tb_title));
        List<staticCollectData> statics = new StaticCollectDao(mApp).getData4patientId(mId);
        List<staticCollectData> dynamics = new DynamicCollectDao(mApp).getData4patientId(mId);
        // Rows 0 and 3 were deleted, so one static and one dynamic record remain, the ones left
        // unselected.
        assertEquals(1, statics.size());
        assertEquals("2024-05-04 09:00:00.0", statics.get(0).getDate().toString());
        assertEquals(1, dynamics.size());
        assertEquals("2024-05-01 09:00:00.0", dynamics.get(0).getDate().toString());
        assertEquals(2, PatientSeed.rows(mList).getChildCount());

        longPress(1);
        // Back leaves delete mode and restores the home title without finishing the activity.
        mActivity.onBackPressed();
        assertEquals("病人主页", text(R.id.tb_title));
        assertFalse(mActivity.isFinishing());
        click(R.id.btn_DeleteRecord);
        // The delete button outside delete mode removes nothing.
        assertEquals(2, PatientSeed.rows(mList).getChildCount());
        // Row 1 is now the remaining dynamic record, and a normal tap opens playback again.
        assertEquals(DynamicAnalysisActivity.class.getName(), tap(1).getComponent().getClassName());
    }
}
