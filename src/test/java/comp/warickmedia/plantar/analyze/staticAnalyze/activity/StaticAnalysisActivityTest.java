/*
 * Drives StaticAnalysisActivity under Robolectric with native graphics on a static record of the
 * two-feet picture, waiting until the background analysis has filled tvRightMiddleRatio. The tests
 * cover the indices' reference colours and the controls, the PDF report with its save and share
 * actions, and the APD export. They also cover a patient name containing a slash, and an export
 * asked for when an empty board gives no result. Report and APD names are built from the patient's
 * name, and saved copies also from the record's dataId or timestamp.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.AnalysisRecords;
import comp.warickmedia.plantar.analyze.staticAnalyze.dialog.PdfDialog;
import comp.warickmedia.plantar.analyze.staticAnalyze.view.PlantarGlAnalyseView;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.pdfTest.util.PdfUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticAnalysisActivityTest {
    /**
     * Every index text the analysis fills; each must be non-empty once open returns.
     */
    private static final int[] INDICES = {R.id.tv60LeftPercent, R.id.tv60RightPercent, R.id.tvLeftPercent,
            R.id.tvRightPercent, R.id.tvBipedAngle, R.id.tvLeftAngle, R.id.tvRightAngle, R.id.tvLeftMaxPoint,
            R.id.tvRightMaxPoint, R.id.tvLeftMiddleRatio, R.id.tvRightMiddleRatio};
    /**
     * Every overlay check box, ticked and then cleared together.
     */
    private static final int[] OVERLAYS = {R.id.cbCenter4Plane, R.id.cbCenter4Gravity, R.id.cbFootBound,
            R.id.cbBIpedBound, R.id.cbBipedAngle, R.id.cbLeftAngle, R.id.cbRightAngle, R.id.cbLeftMaxPoint,
            R.id.cbRightMaxPoint, R.id.cbAxis, R.id.cbLeftAndRightCenterLine, R.id.cbLeftEchelon,
            R.id.cbLeftMiddleRatio, R.id.cbRightMiddleRatio};

    /**
     * Fresh for each test, so an export folder created inside it starts empty and listFiles()[0]
     * is the one file written.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    /**
     * Set by open() and by the slash test; used to find the row the comment went to and the name
     * of the saved PDF.
     */
    private int mDataId;

    /**
     * Saves a new static record, remembers its ID and opens the screen on it.
     */
    private ActivityController<StaticAnalysisActivity> open() throws Exception {
        return open(AnalysisRecords.patient().putExtra("dataId", mDataId = AnalysisRecords.staticRecord()));
    }

    private ActivityController<StaticAnalysisActivity> open(Intent intent) throws Exception {
        ActivityController<StaticAnalysisActivity> controller =
                Robolectric.buildActivity(StaticAnalysisActivity.class, intent).setup();
        // Open returns only after this index has text; the tests then treat the analysis as done.
        TextView last = (TextView) controller.get().findViewById(R.id.tvRightMiddleRatio);
        AnalysisRecords.waitFor(() -> last.getText().length() > 0);
        return controller;
    }

    @Test
    public void indicesTakeTheirReferenceColoursAndTheControlsAnswer() throws Exception {
        // Sets a left load standard of 50, a left range of 45 to 55, a right range of 51 to 60,
        // and the explanation stored under the left load label's name.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putInt("mLeftPercent", 50).putInt("mMinStLeftPercent", 45).putInt("mMaxStLeftPercent", 55)
                .putInt("mMinStRightPercent", 51).putInt("mMaxStRightPercent", 60)
                .putString("左足负荷", "左足承担的体重比例").commit();
        ActivityController<StaticAnalysisActivity> controller = open();
        StaticAnalysisActivity activity = controller.get();
        for (int id : INDICES) {
            assertTrue(((TextView) activity.findViewById(id)).getText().length() > 0);
        }
        TextView left = (TextView) activity.findViewById(R.id.tvLeftPercent);
        TextView right = (TextView) activity.findViewById(R.id.tvRightPercent);
        assertEquals("50%", left.getText().toString());
        assertEquals(Color.parseColor("#006400"), left.getCurrentTextColor());
        assertEquals("50%", right.getText().toString());
        // Both feet carry 50%. That is inside 45–55 on the left, so dark green, but below 51 on
        // the right, so orange.
        assertEquals(Color.parseColor("#FF9933"), right.getCurrentTextColor());
        assertEquals("50", ((TextView) activity.findViewById(R.id.tvLeftPercentStandard)).getText().toString());

        // Tapping the row ticks its check box.
        activity.findViewById(R.id.rlFootBound).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.cbFootBound)).isChecked());
        AnalysisRecords.checkAndClearOverlays(activity, OVERLAYS);

        // The 3D dialog holds a GL view that must have a bitmap once the looper is drained.
        activity.findViewById(R.id.fab3d).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog view3d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(((PlantarGlAnalyseView) view3d.findViewById(R.id.glsv3d)).getBitmap());
        view3d.dismiss();

        AnalysisRecords.comment(activity, R.id.btComment, "足弓偏高");
        // The comment is written to the static record's row, found by mDataId.
        assertEquals("足弓偏高", new StaticCollectDao(activity).getData4Id(mDataId).getComment());
        assertEquals("左足承担的体重比例", AnalysisRecords.explanation(activity, R.id.tvLeftPercentNameLabel));
        controller.pause().stop().destroy();
    }

    @Test
    public void reportNamesThePatientAndIsSavedSharedAndExported() throws Exception {
        ActivityController<StaticAnalysisActivity> controller = open();
        StaticAnalysisActivity activity = controller.get();
        activity.findViewById(R.id.btDataAnalysisPreview).performClick();
        AnalysisRecords.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PdfDialog);
        File report = new File(PdfUtils.TMP_PATH + AnalysisRecords.NAME + ".pdf");
        // A PDF file starts with the four ASCII bytes %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(report.toPath()), "US-ASCII").substring(0, 4));

        Dialog pdfDialog = ShadowDialog.getLatestDialog();
        pdfDialog.findViewById(R.id.btn_pdf).performClick();
        AnalysisRecords.pickDirectory(mFolder.getRoot());
        // The saved copy is named after the patient and the record's dataId, and must match the
        // temporary report in size.
        File saved = new File(mFolder.getRoot(), AnalysisRecords.NAME + "_" + mDataId + ".pdf");
        assertEquals("保存到：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(report.length(), saved.length());

        pdfDialog.findViewById(R.id.btn_share_pdf).performClick();
        // Sharing the PDF sends the temporary report itself, not the saved copy.
        assertEquals(report.getPath(), sharedFile(activity).getPath());
        pdfDialog.findViewById(R.id.btn_share_jpg).performClick();
        // The JPG is made off the main thread. Peek waits for the intent without taking it, so
        // sharedFile can still read it.
        AnalysisRecords.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File jpg = new File(PdfUtils.TMP_PATH + AnalysisRecords.NAME + ".jpg");
        assertEquals(jpg.getPath(), sharedFile(activity).getPath());
        assertTrue(jpg.length() > 0);
        pdfDialog.findViewById(R.id.btn_Cancel).performClick();

        activity.findViewById(R.id.btExportData).performClick();
        File apdDir = mFolder.newFolder("apd");
        AnalysisRecords.pickDirectory(apdDir);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File apd = apdDir.listFiles()[0];
        // The name uses the record's Timestamp(0) as toString renders it in the JVM's time zone,
        // so both sides agree.
        assertEquals(AnalysisRecords.NAME + "_" + new Timestamp(0) + ".APD", apd.getName());
        AnalysisRecords.checkApdLayout(apd);
        controller.pause().stop().destroy();
    }

    @Test
    public void aNameWithASlashKeepsTheReportInItsFolders() throws Exception {
        Intent intent = AnalysisRecords.patient().putExtra("dataId", mDataId = AnalysisRecords.staticRecord());
        PatientsDao patients = new PatientsDao(RuntimeEnvironment.getApplication());
        // Renames patient p1, whom the intent already points to, before the screen opens.
        PatientInfo patient = patients.getPatients4id("p1");
        patient.setName("张三/Zhang San");
        patients.updatePatient(patient);
        try {
            ActivityController<StaticAnalysisActivity> controller = open(intent);
            controller.get().findViewById(R.id.btDataAnalysisPreview).performClick();
            AnalysisRecords.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PdfDialog);
            // Only the part after the slash names the report, so it lands directly in
            // PdfUtils.TMP_PATH rather than under a folder named from the first part.
            File report = new File(PdfUtils.TMP_PATH + "Zhang San.pdf");
            assertTrue(report.length() > 0);

            Dialog pdfDialog = ShadowDialog.getLatestDialog();
            pdfDialog.findViewById(R.id.btn_pdf).performClick();
            AnalysisRecords.pickDirectory(mFolder.getRoot());
            // The saved copy and the APD below take the same part of the name.
            File saved = new File(mFolder.getRoot(), "Zhang San_" + mDataId + ".pdf");
            assertEquals("保存到：" + saved.getPath(), ShadowToast.getTextOfLatestToast());
            assertEquals(report.length(), saved.length());
            pdfDialog.findViewById(R.id.btn_Cancel).performClick();

            controller.get().findViewById(R.id.btExportData).performClick();
            File apdDir = mFolder.newFolder("apd");
            AnalysisRecords.pickDirectory(apdDir);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            assertEquals("Zhang San_" + new Timestamp(0) + ".APD", apdDir.listFiles()[0].getName());
            controller.pause().stop().destroy();
        } finally {
            // the records outlive the test
            patient.setName(AnalysisRecords.NAME);
            patients.updatePatient(patient);
        }
    }

    @Test
    public void exportBeforeTheResultArrivesSaysSo() throws Exception {
        // nobody on the board: no result comes, the user closes the progress dialog with back
        Intent intent = AnalysisRecords.patient().putExtra("dataId", AnalysisRecords.staticRecord(new float[60][50]));
        ActivityController<StaticAnalysisActivity> controller =
                Robolectric.buildActivity(StaticAnalysisActivity.class, intent).setup();
        // Right after setup, the latest dialog is the analysis progress dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        controller.get().findViewById(R.id.btExportData).performClick();
        File apdDir = mFolder.newFolder("apd");
        AnalysisRecords.pickDirectory(apdDir);
        // The export checks for a result only after the directory is picked, and writes nothing
        // without one.
        assertEquals("暂无分析结果，无法保存", ShadowToast.getTextOfLatestToast());
        assertEquals(0, apdDir.listFiles().length);
        controller.pause().stop().destroy();
    }

    /** the file in the share chooser's send intent */
    private static File sharedFile(StaticAnalysisActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // started activity, here the share chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, and the path of that intent's EXTRA_STREAM URI is the
        // shared file's path.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
