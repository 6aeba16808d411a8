/*
 * Drives AnalysisActivity under Robolectric with native graphics on a ten-frame dynamic record,
 * opened with the foot areas and frame range the playback screen sends. The first test waits for
 * the background analysis to fill the gait indices. It then checks their reference colours, the
 * overlays, the doctor's comment, a label's explanation, the PDF preview and the APD export into a
 * temporary folder. The second test deletes the record's frame file first, so the analysis never
 * finishes, and expects both report and export to answer with a toast and write nothing.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.AnalysisRecords;
import comp.warickmedia.plantar.analyze.staticAnalyze.dialog.PdfDialog;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.pdfTest.util.PdfUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisActivityTest {
    /**
     * Only tv_right_gait_ratio is waited on; the loop after that wait expects all six to be filled
     * by then.
     */
    private static final int[] INDICES = {R.id.tvLeftAngle, R.id.tvRightAngle, R.id.tvLeftMidPercent,
            R.id.tvRightMidPercentage, R.id.tv_left_gait_ratio, R.id.tv_right_gait_ratio};
    /**
     * Every overlay check box; checkAndClearOverlays ticks them all and expects the clear button
     * to untick each one.
     */
    private static final int[] OVERLAYS = {R.id.cbBipedBound, R.id.cbOneFootBound, R.id.cbLeftGaitLine,
            R.id.cbRightGaitLine, R.id.cbGravityLine, R.id.cbleftAngle, R.id.cbRightAngle, R.id.cbLeftEchelon,
            R.id.cbRightEchelon, R.id.cbLeftMidPercentage, R.id.cbRightMidPercentage};

    /**
     * A fresh, empty folder for each test, so after one export listFiles()[0] is the APD, and a
     * length of 0 means nothing was written.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void gaitIndicesOverlaysCommentReportAndExport() throws Exception {
        // Sets a left angle standard of 12, a left range of 0 to 10, a right range of 0 to 5, and
        // the explanation stored under the left angle label's name. Commit writes them before the
        // activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putInt("mLeftAngle", 12).putInt("mLeftAngleMin", 0).putInt("mLeftAngleMax", 10)
                .putInt("mRightAngleMin", 0).putInt("mRightAngleMax", 5)
                .putString("左足轴线", "足跟中点到第二趾的连线").commit();
        // the two feet as DynamicAnalysisActivity sends them: areas picked on its view, frames 0..10
        int dataId = AnalysisRecords.dynamicRecord(10);
        // The four points are the left foot's corners (45,35) and (135,230), then the right's
        // (150,35) and (245,230); "progress" gives the first and last frame, 0 and 10.
        Intent intent = AnalysisRecords.patient().putExtra("dataId", dataId)
                .putExtra("section", new Point[]{new Point(45, 35), new Point(135, 230), new Point(150, 35), new Point(245, 230)})
                .putExtra("progress", new int[]{0, 10});
        ActivityController<AnalysisActivity> controller = Robolectric.buildActivity(AnalysisActivity.class, intent).setup();
        AnalysisActivity activity = controller.get();
        TextView last = (TextView) activity.findViewById(R.id.tv_right_gait_ratio);
        AnalysisRecords.waitFor(() -> last.getText().length() > 0);
        for (int id : INDICES) {
            assertTrue(((TextView) activity.findViewById(id)).getText().length() > 0);
        }
        // the left foot's angle (about 5°) lies in its stored range, the right's (about 7°) not
        TextView left = (TextView) activity.findViewById(R.id.tvLeftAngle);
        TextView right = (TextView) activity.findViewById(R.id.tvRightAngle);
        // Dark green marks a value inside its stored range; orange marks a value outside it.
        assertEquals(Color.parseColor("#006400"), left.getCurrentTextColor());
        assertEquals(Color.parseColor("#FF9933"), right.getCurrentTextColor());
        assertEquals("12", ((TextView) activity.findViewById(R.id.tvLeftAngleStandard)).getText().toString());

        AnalysisRecords.checkAndClearOverlays(activity, OVERLAYS);
        AnalysisRecords.comment(activity, R.id.flComment, "步态平稳");
        // The comment is written to the dynamic record's row, read back here by its dataId.
        assertEquals("步态平稳", new DynamicCollectDao(activity).getData4Id(dataId).getComment());
        assertEquals("足跟中点到第二趾的连线", AnalysisRecords.explanation(activity, R.id.tvLeftAngleNameLabel));

        activity.findViewById(R.id.btn_analysis_report_preview).performClick();
        // The report is built in the background; once the PdfDialog is up, the PDF named after the
        // patient must exist in PdfUtils.TMP_PATH.
        AnalysisRecords.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PdfDialog);
        assertTrue(new File(PdfUtils.TMP_PATH + AnalysisRecords.NAME + ".pdf").length() > 0);
        ShadowDialog.getLatestDialog().dismiss();

        // the picker opens over the export's progress dialog; a directory is picked once that closes
        activity.findViewById(R.id.btExportData).performClick();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The picker is the latest dialog shown, so the progress dialog is the one before it.
        Dialog progress = shown.get(shown.size() - 2);
        AnalysisRecords.waitFor(() -> !progress.isShowing());
        AnalysisRecords.pickDirectory(mFolder.getRoot());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The single file in the folder is the exported APD, checked against the section layout.
        AnalysisRecords.checkApdLayout(mFolder.getRoot().listFiles()[0]);
        controller.pause().stop().destroy();
    }

    /** report and export asked for before the analyses end (here they never do: the record's file is gone) */
    @Test
    public void reportAndExportWaitForTheAnalysis() throws Exception {
        int dataId = AnalysisRecords.dynamicRecord(10);
        DynamicCollectDao dao = new DynamicCollectDao(RuntimeEnvironment.getApplication());
        // The row's data bytes are the frame file's path. The assertTrue makes sure the file is
        // really gone; otherwise the analysis could finish.
        assertTrue(new File(new String(dao.getData4Id(dataId).getData(), "UTF-8")).delete());
        Intent intent = AnalysisRecords.patient().putExtra("dataId", dataId)
                .putExtra("section", new Point[]{new Point(45, 35), new Point(135, 230), new Point(150, 35), new Point(245, 230)})
                .putExtra("progress", new int[]{0, 10});
        ActivityController<AnalysisActivity> controller = Robolectric.buildActivity(AnalysisActivity.class, intent).setup();
        AnalysisActivity activity = controller.get();
        activity.findViewById(R.id.btn_analysis_report_preview).performClick();
        assertEquals("正在分析,请稍候...", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assertion can only pass on a toast raised by the export.
        ShadowToast.reset();
        activity.findViewById(R.id.btExportData).performClick();
        AnalysisRecords.pickDirectory(mFolder.getRoot());
        assertEquals("正在分析,请稍候...", ShadowToast.getTextOfLatestToast());
        // Picking a directory while the analysis is pending leaves the folder empty.
        assertEquals(0, mFolder.getRoot().listFiles().length);
        controller.pause().stop().destroy();
    }
}
