/*
 * Shows one stored static plantar pressure recording as a heat map, analyses it, and offers
 * several tools on top. The user can overlay the analysis features, compare the measured values
 * with stored ranges, view a rotatable 3D plot, edit a doctor comment, export the data and build a
 * PDF report. onCreate reads the record, patient and doctor from the database using intent extras,
 * then starts the analysis behind a progress dialog and builds the views. The result arrives later
 * through StaticAnalyzeCallback and is kept in mResult, which the overlays, the 3D dialog, the
 * export and the PDF all read. PDF creation runs on a worker thread that reports back to the UI
 * thread through a Handler using three message codes.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.analyze.staticAnalyze.bean.StaticAnalyzeResult;
import comp.warickmedia.plantar.analyze.staticAnalyze.callback.StaticAnalyzeResultCallback;
import comp.warickmedia.plantar.analyze.staticAnalyze.dialog.PdfDialog;
import comp.warickmedia.plantar.analyze.staticAnalyze.utils.staticAnalyzeUtil;
import comp.warickmedia.plantar.analyze.staticAnalyze.view.PlantarGlAnalyseView;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.util.ConfigurationUtil;
import comp.warickmedia.plantar.base.util.DialogUtils;
import comp.warickmedia.plantar.base.util.SaveDataUtil;
import comp.warickmedia.plantar.base.util.toasty.Toasty;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.db.doctorDB.been.DoctorInfo;
import comp.warickmedia.plantar.db.doctorDB.dao.DoctorDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.pdfTest.util.PdfUtil;
import comp.warickmedia.plantar.pdfTest.util.PdfUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for view clicks, checkbox changes and the analysis result, so
 * all three routes end in methods of this class.
 */
public class StaticAnalysisActivity extends TitleActivity implements View.OnClickListener,StaticAnalyzeResultCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Message codes for the PDF handler. Start shows the progress dialog, result closes it and
     * opens PdfDialog, and the exception code closes it and shows a toast.
     */
    private static final int PDF_SAVE_START = 1;
    private static final int PDF_SAVE_RESULT = 2;
    private static final int PDF_SAVE_Exception = 3;
    private PlantarGlAnalyseView mGlView;
    /**
     * Null until StaticAnalyzeCallback delivers the analysis. onCheckedChanged, view3dDailog and
     * exportData check it for null before reading it.
     */
    private StaticAnalyzeResult mResult;

    private TextView mTv60LeftPercent;
    private TextView mTv60RightPercent;
    private TextView mTvLeftPercent;
    private TextView mTvRightPercent;
    private TextView mTvBipedAngle;
    private TextView mTvLeftAngle;
    private TextView mTvRightAngle;
    private TextView mTvLeftMaxPoint;
    private TextView mTvRightMaxPoint;
    /**
     * Analysis panel: btDataAnalysis toggles it, ivShrink hides it, and it is hidden in landscape
     * at start and before a landscape PDF capture.
     */
    private LinearLayout sv_DataAnalysis;
    private StaticCollectDao mCollectDao;
    private DoctorDao mDoctorDao;
    private PatientInfo mPatient;
    private DoctorInfo mDoctor;

    private CheckBox mCbCenter4Plane;
    private CheckBox mCbCenter4Gravity;
    private CheckBox mCbFootBound;
    private CheckBox mCbBipedBound;
    private CheckBox mCbBipedAngle;
    private CheckBox mCbLeftAngle;
    private CheckBox mCbRightAngle;
    private CheckBox mCbLeftMaxPoint;
    private CheckBox mCbRightMaxPoint;
    private CheckBox mCBLeftEchelon;
    private CheckBox mCBLeftAndRightCenterLine;
    private CheckBox mCBAxis;
    private Button mBtnExportData;

    /**
     * Pressure grid parsed from the stored record. Both the initial heat map and the analysis are
     * computed from this same grid.
     */
    private float[][] mData;
    /**
     * Heat-map cells above the threshold used in initGlView. The list is built only while null, so
     * a later initGlView call reuses it.
     */
    private List<Point> mPoints;
    private HashMap<Integer, EditText> mEditTextMap;
    private CheckBox mCBLeftMiddleRatio;
    private CheckBox mCBRightMiddleRatio;
    private TextView mTvLeftMiddleRatio;
    private TextView mTvRightMiddleRatio;

    private ProgressDialog mCreatPdfDialog;

    private String mDoctorId;
    /**
     * Record id from the intent. commentDialog uses it again to reload the record and to save the
     * comment.
     */
    private int dataId;
    private ProgressDialog mAnalyzeDialog;
    /**
     * Stored record for dataId. It is passed to the PDF writer, PdfDialog and the data export, and
     * commentDialog reloads it so they see the latest comment.
     */
    private staticCollectData mCollectData;

    /**
     * Built in a field initializer on the thread that creates the activity. The worker thread's
     * PDF messages are therefore handled on that thread, where dialogs and toasts can be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A PDF worker can outlive the screen; its messages are dropped once it is destroyed.
            if (isDestroyed()) {
                return false;
            }
            switch (msg.what) {
                case PDF_SAVE_START:
                    if (!mCreatPdfDialog.isShowing()) {
                        mCreatPdfDialog.show();
                    }
                    break;
                case PDF_SAVE_RESULT:
                    if (mCreatPdfDialog.isShowing()) {
                        mCreatPdfDialog.dismiss();
                    }
                    // PdfDialog gets the patient and the current mCollectData, so a comment saved
                    // before the export is included.
                    new PdfDialog(StaticAnalysisActivity.this, mPatient, mCollectData).show();
                    break;
                case PDF_SAVE_Exception:
                    if (mCreatPdfDialog.isShowing()) {
                        mCreatPdfDialog.dismiss();
                    }
                    Toast.makeText(StaticAnalysisActivity.this, "\u521b\u5efa\u5931\u8d25,\u8bf7\u786e\u4fdd\u8f6f\u4ef6\u6709\u5199\u6743\u9650", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    /**
     * The order matters. initData must fill mData before analyzeData hands it to the analysis, and
     * initProgress creates mCreatPdfDialog, which the PDF handler messages show and dismiss.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staticanalysis);
        initData();
        analyzeData();
        initView();
        initProgress();
    }


    @Override
    protected void onResume() {
        // Asks the heat map to redraw each time the screen comes back to the foreground.
        mGlView.refresh();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The analysis and PDF dialogs are dismissed so they do not outlive the activity's window.
        super.onDestroy();
        if (mAnalyzeDialog != null) {
            mAnalyzeDialog.dismiss();
        }
        if (mCreatPdfDialog != null) {
            mCreatPdfDialog.dismiss();
        }
    }

    @Override
    public void StaticAnalyzeCallback(StaticAnalyzeResult result) {
        // Replaces the heat map's points with the result's biped points and x length. It redraws
        // unless the view's isDraw flag shows a draw in progress.
        mResult = result;
        ConfigurationChangedGlViewScale();
        mGlView.setXLength(mResult.getxLenght());
        mGlView.setDataPoint(mResult.getBipedPoints());
        if (!mGlView.isDraw) {
            mGlView.refresh();
        }
        // The analysis progress dialog closes here. setText is posted with runOnUiThread so the
        // text views are updated on the UI thread, whichever thread delivers the callback.
        mAnalyzeDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setText();
            }
        });


    }

    /**
     * Acts in landscape only. It edits the GL view's layout params in place to 60% of the screen
     * width, and to the full height minus the title bar. For example, 1920x1080 with a 100 px
     * title gives 1152x980. In portrait the params are left as they are. The new size takes effect
     * when a caller passes the params to setLayoutParams, as onConfigurationChanged does.
     */
    private void ConfigurationChangedGlViewScale() {
        int orientation = ConfigurationUtil.screenOrientation(this);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ViewGroup.LayoutParams layoutParams = mGlView.getLayoutParams();
            layoutParams.width = (int) (dm.widthPixels * 0.6);
            layoutParams.height = dm.heightPixels - mTvTitle.getHeight();
        }
    }


    @Override
    public void onClick(View v) {
        // Every registered row and button goes through this switch. A row click flips its
        // checkbox, and that change then fires onCheckedChanged, which redraws the overlays.
        switch (v.getId()) {
            case R.id.fab3d:
                view3dDailog();
                break;

            case R.id.btDataAnalysis:
                // Flips the analysis panel between visible and gone.
                int visibility = sv_DataAnalysis.getVisibility();

                sv_DataAnalysis.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            case R.id.btComment:
                commentDialog();
                break;

            case R.id.ivShrink:
                sv_DataAnalysis.setVisibility(View.GONE);
                break;

            case R.id.tvClearSelection:
                clearSelection();
                break;


            case R.id.rlBipedAngle:
                toggleSelection(mCbBipedAngle);
                break;

            case R.id.rlLeftAngle:
                toggleSelection(mCbLeftAngle);
                break;

            case R.id.rlRightAngle:
                toggleSelection(mCbRightAngle);
                break;

            case R.id.rlLeftMaxPoint:
                toggleSelection(mCbLeftMaxPoint);
                break;

            case R.id.rlRightMaxPoint:
                toggleSelection(mCbRightMaxPoint);
                break;

            case R.id.rlCenter4Plane:
                toggleSelection(mCbCenter4Plane);
                break;

            case R.id.rlCenter4Gravity:
                toggleSelection(mCbCenter4Gravity);
                break;

            case R.id.rlFootBound:
                toggleSelection(mCbFootBound);
                break;

            case R.id.rlBipedBound:
                toggleSelection(mCbBipedBound);
                break;
            case R.id.btDataAnalysisPreview:
                // In landscape the panel is hidden before the bitmap capture that follows.
                if (ConfigurationUtil.screenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
                    sv_DataAnalysis.setVisibility(View.GONE);
                }
                // The dialog is shown through the handler, and the report is then built on a new
                // thread. This keeps the UI thread free during the bitmap wait and the file
                // writing.
                handler.sendEmptyMessage(PDF_SAVE_START);
                long time = System.currentTimeMillis();
                Log.i("TAG", "" + time);
                new Thread() {
                    public void run() {

                        // Example of the landscape wait: with a screen height of 1080 px, the loop
                        // polls every 100 ms until the GL bitmap is at least 540 px tall. In
                        // portrait there is no wait.
                        int orientation = ConfigurationUtil.screenOrientation(StaticAnalysisActivity.this);
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // wait until the GL view has rendered a bitmap of usable size
                            while (mGlView.getBitmap().getHeight() < dm.heightPixels / 2) {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The file name comes from the patient name, its last path segment only,
                        // so the file stays in tmp. Exporting the same patient again writes to the
                        // same path, for example name "A" gives ADDRESS/tmp/A.pdf.
                        String pdf_address = PdfUtils.TMP_PATH + new File(mPatient.getName()).getName() + ".pdf";

                        try {
                            // The report gets the patient, doctor, analysis result, record and the
                            // current GL bitmap. Any exception sends the exception code instead of
                            // the result code, so the progress dialog is closed either way.
                            new PdfUtil(getBaseContext()).printPdf(pdf_address, mPatient, mDoctor, mResult, mCollectData, mGlView.getBitmap(), "静态压力测试所见");
                            handler.sendEmptyMessage(PDF_SAVE_RESULT);

                        } catch (Exception e) {
                            handler.sendEmptyMessage(PDF_SAVE_Exception);
                            e.printStackTrace();
                        }


                    }
                }.start();


                break;

            case R.id.btExportData:
                Toast.makeText(self, "\u5bfc\u51fa\u6570\u636e", Toast.LENGTH_SHORT).show();
                exportData();
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape resizes through ConfigurationChangedGlViewScale, and portrait uses the full
        // width and the height minus the title bar. In both cases the changed params are applied
        // to the view afterwards.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = mGlView.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConfigurationChangedGlViewScale();
        } else {
            layoutParams.width = dm.widthPixels * 1;
            layoutParams.height = dm.heightPixels - mTvTitle.getHeight();
        }
        mGlView.setLayoutParams(layoutParams);
    }

    private void exportData() {

        final DialogProperties properties = new DialogProperties();


        // The picker lets the user choose exactly one directory, not files.
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;


        final FilePickerDialog mDialog = new FilePickerDialog(this, properties);

        mDialog.setTitle("Select a directory for save");

        mDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Copies the chosen paths. An empty selection shows a hint and reopens the same
                // picker.
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    paths.add(files[i]);
                }

                if (paths.size() == 0) {
                    Toasty.info(StaticAnalysisActivity.this, "请选择保存目录").show();
                    mDialog.show();
                } else if (mResult == null) {
                    // The progress dialog was closed before an analysis result arrived, so there is
                    // no angle to turn the data by.
                    Toasty.info(StaticAnalysisActivity.this, "暂无分析结果，无法保存").show();
                } else {
                    // Saves into the first chosen directory, passing the patient, the record and
                    // the result's angle. A return value of 0 counts as success and any other
                    // value as failure.
                    int result = SaveDataUtil.getInstance().SaveStaticDataToApd(getApplicationContext(), new File(paths.get(0)), mPatient, mCollectData, mResult.getAngle());
                    if (result == 0) {
                        Toasty.info(StaticAnalysisActivity.this, "保存成功").show();
                    } else {
                        Toasty.info(StaticAnalysisActivity.this, "保存失败，请检查是否有读写权限").show();
                    }

                }
            }
        });
        mDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds all overlays on every change instead of adding or removing only the toggled
        // one. It clears the view, then adds the feature of each checked box, so buttonView and
        // isChecked are never read. Before mResult arrives nothing happens, and boxes checked in
        // that time take effect on the next change.
        if (mResult != null) {
            mGlView.clearAnalyzeData();
            if (mCbCenter4Plane.isChecked()) {
                mGlView.setCentreOfPlanePoints(new Point[]{mResult.getBipedCenterOfPlane(), mResult.getLeftFootCenterOfPlane(), mResult.getRightFootCenterOfPlane()});
            }
            if (mCbCenter4Gravity.isChecked()) {
                mGlView.setCentrePoints(new Point[]{mResult.getBipedCenterOfGravity(), mResult.getLeftFootCenterOfGravity(), mResult.getRightFootCenterOfGravity()});
            }
            if (mCbFootBound.isChecked()) {
                mGlView.addBoundQuadrangle(mResult.getLeftMinBoundQuad());
                mGlView.addBoundQuadrangle(mResult.getRightMinBoundQuad());

            }

            if (mCbBipedAngle.isChecked()) {
                mGlView.addAngle(mResult.getAngleOfBiped());
            }

            if (mCbBipedBound.isChecked()) {
                mGlView.addBoundQuadrangle(mResult.getBipedMinBoundQuad());
            }

            if (mCbLeftAngle.isChecked()) {
                mGlView.addAngle(mResult.getAngleOfLeftFoot());
            }
            if (mCbRightAngle.isChecked()) {
                mGlView.addAngle(mResult.getAngleOfRightFoot());
            }
            // The max-point markers go in one array: both feet when both boxes are checked,
            // otherwise only the checked side. With neither box checked, setMaxPoints is not
            // called.
            if (mCbLeftMaxPoint.isChecked() && mCbRightMaxPoint.isChecked()) {
                mGlView.setMaxPoints(new Point[]{mResult.getLeftFootMaxPoint(), mResult.getRightFootMaxPoint()});
            } else if (mCbRightMaxPoint.isChecked()) {
                mGlView.setMaxPoints(new Point[]{mResult.getRightFootMaxPoint()});
            } else if (mCbLeftMaxPoint.isChecked()) {
                mGlView.setMaxPoints(new Point[]{mResult.getLeftFootMaxPoint()});
            }

            if (mCBAxis.isChecked()) {

                mGlView.addAxis(mResult.getAxis());
            }
            if (mCBLeftAndRightCenterLine.isChecked()) {
                mGlView.addCentreLine(mResult.getLeftAndRightCenterLine());
            }
            if (mCBLeftEchelon.isChecked()) {
                mGlView.addEchelonBoundQuadrangle(mResult.getLeftEchelonPoint());
                mGlView.addEchelonBoundQuadrangle(mResult.getRightEchelonPoint());
            }

            if (mCBLeftMiddleRatio.isChecked()) {
                mGlView.addMiddleRatios(mResult.getLeftFootMidPerLine());
            }
            if (mCBRightMiddleRatio.isChecked()) {
                mGlView.addMiddleRatios(mResult.getRightFootMidPerLine());
            }


            // Same isDraw guard as in StaticAnalyzeCallback, so a redraw is requested only when
            // the view is not drawing.
            if (!mGlView.isDraw) {
                mGlView.refresh();
            }
        }

    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Intent extras select the data: dataId (0 if missing) picks the record, doctorId the
        // doctor and id the patient.
        Intent intent = getIntent();
        dataId = intent.getIntExtra("dataId", 0);
        mDoctorId = intent.getStringExtra("doctorId");
        PatientsDao infoDao = new PatientsDao(getBaseContext());
        mCollectDao = new StaticCollectDao(getBaseContext());
        mCollectData = mCollectDao.getData4Id(dataId);
        mDoctorDao = new DoctorDao(getBaseContext());
        mDoctor = mDoctorDao.getDoctors4ID(mDoctorId);

        // Converts the record's raw data into the pressure grid read by initGlView and
        // analyzeData.
        mData = PlantarMatrix.plantarDataParse(mCollectData.getData());
        mPatient = infoDao.getPatients4id(intent.getStringExtra("id"));
        mEditTextMap = new HashMap<>();
    }


    public void initView() {

        mTvTitle.setText("静态足压分析");

        mGlView = (PlantarGlAnalyseView) findViewById(R.id.glsv_main);
        // In this render mode, frames are drawn only when requestRender or refresh is called, not
        // continuously.
        mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        initGlView();

        sv_DataAnalysis = (LinearLayout) findViewById(R.id.sv_DataAnalysis);

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // At a rotation of 90 or 270 degrees the analysis panel starts hidden, leaving the heat
        // map more room.
        int rotation = manager.getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            sv_DataAnalysis.setVisibility(View.GONE);
        }

        mTv60LeftPercent = (TextView) findViewById(R.id.tv60LeftPercent);
        mTv60RightPercent = (TextView) findViewById(R.id.tv60RightPercent);
        mTvLeftPercent = (TextView) findViewById(R.id.tvLeftPercent);
        mTvRightPercent = (TextView) findViewById(R.id.tvRightPercent);
        mTvBipedAngle = (TextView) findViewById(R.id.tvBipedAngle);
        mTvLeftAngle = (TextView) findViewById(R.id.tvLeftAngle);
        mTvRightAngle = (TextView) findViewById(R.id.tvRightAngle);
        mTvLeftMaxPoint = (TextView) findViewById(R.id.tvLeftMaxPoint);
        mTvRightMaxPoint = (TextView) findViewById(R.id.tvRightMaxPoint);
        mTvLeftMiddleRatio = (TextView) findViewById(R.id.tvLeftMiddleRatio);
        mTvRightMiddleRatio = (TextView) findViewById(R.id.tvRightMiddleRatio);
        mBtnExportData = (Button) findViewById(R.id.btExportData);

        // Fills the standard-value column from stored preferences before the checkboxes are wired.
        initStandardViews();

        mCbCenter4Plane = (CheckBox) findViewById(R.id.cbCenter4Plane);
        mCbCenter4Gravity = (CheckBox) findViewById(R.id.cbCenter4Gravity);
        mCbFootBound = (CheckBox) findViewById(R.id.cbFootBound);
        mCbBipedBound = (CheckBox) findViewById(R.id.cbBIpedBound);
        mCbBipedAngle = (CheckBox) findViewById(R.id.cbBipedAngle);
        mCbLeftAngle = (CheckBox) findViewById(R.id.cbLeftAngle);
        mCbRightAngle = (CheckBox) findViewById(R.id.cbRightAngle);
        mCbLeftMaxPoint = (CheckBox) findViewById(R.id.cbLeftMaxPoint);
        mCbRightMaxPoint = (CheckBox) findViewById(R.id.cbRightMaxPoint);
        mCBAxis = (CheckBox) findViewById(R.id.cbAxis);
        mCBLeftMiddleRatio = (CheckBox) findViewById(R.id.cbLeftMiddleRatio);
        mCBRightMiddleRatio = (CheckBox) findViewById(R.id.cbRightMiddleRatio);
        mCBLeftAndRightCenterLine = (CheckBox) findViewById(R.id.cbLeftAndRightCenterLine);
        mCBLeftEchelon = (CheckBox) findViewById(R.id.cbLeftEchelon);
        // All fourteen checkboxes share onCheckedChanged, so toggling any one of them rebuilds
        // every overlay.
        mCbCenter4Plane.setOnCheckedChangeListener(this);
        mCbCenter4Gravity.setOnCheckedChangeListener(this);
        mCbFootBound.setOnCheckedChangeListener(this);
        mCbBipedBound.setOnCheckedChangeListener(this);
        mCbBipedAngle.setOnCheckedChangeListener(this);
        mCbLeftAngle.setOnCheckedChangeListener(this);
        mCbRightAngle.setOnCheckedChangeListener(this);
        mCbLeftMaxPoint.setOnCheckedChangeListener(this);
        mCbRightMaxPoint.setOnCheckedChangeListener(this);
        mCBAxis.setOnCheckedChangeListener(this);
        mCBLeftAndRightCenterLine.setOnCheckedChangeListener(this);
        mCBLeftEchelon.setOnCheckedChangeListener(this);
        mCBLeftMiddleRatio.setOnCheckedChangeListener(this);
        mCBRightMiddleRatio.setOnCheckedChangeListener(this);

        mBtnExportData.setOnClickListener(this);

        // Only these nine rows have row click handlers. The axis, centre line, echelon and
        // middle-ratio boxes change only when the checkbox itself is tapped.
        findViewById(R.id.rlCenter4Plane).setOnClickListener(this);
        findViewById(R.id.rlCenter4Gravity).setOnClickListener(this);
        findViewById(R.id.rlFootBound).setOnClickListener(this);
        findViewById(R.id.rlBipedBound).setOnClickListener(this);
        findViewById(R.id.rlBipedAngle).setOnClickListener(this);
        findViewById(R.id.rlLeftAngle).setOnClickListener(this);
        findViewById(R.id.rlRightAngle).setOnClickListener(this);
        findViewById(R.id.rlLeftMaxPoint).setOnClickListener(this);
        findViewById(R.id.rlRightMaxPoint).setOnClickListener(this);

        findViewById(R.id.btDataAnalysis).setOnClickListener(this);
        findViewById(R.id.btDataAnalysisPreview).setOnClickListener(this);
        findViewById(R.id.ivShrink).setOnClickListener(this);
        findViewById(R.id.tvClearSelection).setOnClickListener(this);
        findViewById(R.id.fab3d).setOnClickListener(this);
        findViewById(R.id.btCompare).setOnClickListener(this);
        findViewById(R.id.btComment).setOnClickListener(this);


        setLabelNameOnClickListener();


    }

    private void initStandardViews() {

        // Maps each standard TextView id to its key in the "data" preferences, and shows the
        // stored int, or 0 when the key is missing. These keys differ from the mMinSt and mMaxSt
        // keys that checkConstant reads for colouring.
        HashMap<Integer, String> mConstantString = new HashMap<>();

        mConstantString.put(R.id.tv60LeftPercentStandard, "m60LeftPercent");
        mConstantString.put(R.id.tv60RightPercentStandard, "m60RightPercent");

        mConstantString.put(R.id.tvLeftPercentStandard, "mLeftPercent");
        mConstantString.put(R.id.tvRightPercentStandard, "mRightPercent");

        mConstantString.put(R.id.tvBipedAngleStandard, "mBipedAngle");
        mConstantString.put(R.id.tvLeftAngleStandard, "mLeftAngle");
        mConstantString.put(R.id.tvRightAngleStandard, "mRightAngle");

        mConstantString.put(R.id.tvLeftMaxPointStandard, "mLeftMaxPoint");
        mConstantString.put(R.id.tvRightMaxPointStandard, "mRightMaxPoint");

        mConstantString.put(R.id.tvLeftMiddleRatioStandard, "mLeftMidLineRatio");
        mConstantString.put(R.id.tvRightMiddleRatioStandard, "mRightMidLineRatio");


        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);



        for (Integer key : mConstantString.keySet()) {
            int value = sp.getInt(mConstantString.get(key), 0);

            TextView view = (TextView) findViewById(key);
            view.setText("" + value);

        }


    }

    private void initGlView() {
        // Sizes the view first, so the landscape layout is set before the first render.
        ConfigurationChangedGlViewScale();

        HeatMapMatrix matrix = new HeatMapMatrix();
        // Smooths the grid. Cells above 80.0 become points carrying their x, y and value, and the
        // largest value sets the view's colour scale. If no cell exceeds 80, the maximum stays 0.
        float[][] convolve = matrix.convolve(mData);
        // The x length is the number of rows of the smoothed grid.
        mGlView.setXLength(convolve.length);
        if (mPoints == null) {
            mPoints = new ArrayList<>();
            for (int x = 0; x < convolve.length; x++) {
                for (int y = 0; y < convolve[x].length; y++) {
                    if (convolve[x][y] > 80.0f) {
                        mPoints.add(new Point(x, y, convolve[x][y]));
                    }
                }
            }
        }
        double maxValue = 0;
        for (Point p : mPoints) {
            if (maxValue < p.getF()) {
                maxValue = p.getF();
            }
        }
        mGlView.setMaxValue((float) maxValue);
        mGlView.setDataPoint(mPoints);
        mGlView.requestRender();


    }

    private void analyzeData() {
        // The dialog stays up until StaticAnalyzeCallback dismisses it. A touch outside does not
        // close it, but it is still cancelable in other ways, which is how exportData can run with
        // no result.
        mAnalyzeDialog = new ProgressDialog(this);
        mAnalyzeDialog.setTitle("\u63d0\u793a");
        mAnalyzeDialog.setMessage("\u6b63\u5728\u5206\u6790,\u8bf7\u7a0d\u5019...");
        mAnalyzeDialog.show();
        mAnalyzeDialog.setCanceledOnTouchOutside(false);
        staticAnalyzeUtil analyze = new staticAnalyzeUtil();

        // The callback is registered before analyze starts, so the result has a receiver.
        analyze.setStaticAnalyzeResultCallback(this);
        analyze.analyze(mData);
    }

    private void view3dDailog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialog);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.dialog_3d, null);

        final PlantarGlAnalyseView analyse3dView = (PlantarGlAnalyseView) view.findViewById(R.id.glsv3d);
        ViewTreeObserver vto = analyse3dView.getViewTreeObserver();
        // Sizes the 3D view once, after the first layout pass: width equals the dialog view's
        // width and height is width*50/60, so 600 px gives 500 px. The listener removes itself so
        // that setting the params does not resize again.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                analyse3dView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = view.getWidth();
                ViewGroup.LayoutParams layoutParams = analyse3dView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width * 50 / 60;
                analyse3dView.setLayoutParams(layoutParams);
            }
        });

        analyse3dView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Without a result, the 3D dialog opens with no data and no touch rotation.
        if (mResult != null) {
            analyse3dView.setDataPoint(mResult.getBiped3d());
            analyse3dView.setIs3d(true);
            analyse3dView.setContourLine(mResult.getContour3d());
            analyse3dView.setXLength(mResult.getxLenght3d());
            analyse3dView.setMaxValue(mResult.getMaxValue3d());

            analyse3dView.setOnTouchListener(new View.OnTouchListener() {
                // beginX and angle live in this listener, so the rotation carries across drags
                // within one dialog and starts at 0 in the next.
                float beginX = 0;
                float angle = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            beginX = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Each move adds the horizontal travel divided by 10, so dragging 50
                            // px right adds 5. The angle still grows while isDraw skips a render,
                            // so the next render catches up.
                            angle += (event.getX() - beginX) / 10.0f;
                            beginX = event.getX();
                            if (!analyse3dView.isDraw) {
                                analyse3dView.setAngle(angle);
                                analyse3dView.requestRender();
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        dialogBuilder.setView(view).

                setNegativeButton("\u5173\u95ed", null).

                show();
    }


    private void clearSelection() {
        // Each setChecked(false) on a box that was checked fires onCheckedChanged. The overlays
        // are rebuilt once per such box and end up empty.
        mCbCenter4Plane.setChecked(false);
        mCbCenter4Gravity.setChecked(false);
        mCbFootBound.setChecked(false);
        mCbBipedBound.setChecked(false);
        mCbBipedAngle.setChecked(false);
        mCbLeftAngle.setChecked(false);
        mCbRightAngle.setChecked(false);
        mCbLeftMaxPoint.setChecked(false);
        mCbRightMaxPoint.setChecked(false);
        mCBAxis.setChecked(false);
        mCBLeftAndRightCenterLine.setChecked(false);
        mCBLeftEchelon.setChecked(false);
        mCBLeftMiddleRatio.setChecked(false);
        mCBRightMiddleRatio.setChecked(false);
    }

    private void toggleSelection(CheckBox checkBox) {
        // Either branch fires onCheckedChanged, because every box has this activity as its
        // listener.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
    }


    private void initProgress() {
        // Created once and reused for every PDF export. It cannot be cancelled by the user, so it
        // closes only through the handler messages or onDestroy.
        mCreatPdfDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mCreatPdfDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_ocr));
        mCreatPdfDialog.setMessage("\u6b63\u5728\u521b\u5efaPDF\u6587\u4ef6...");
        mCreatPdfDialog.setCanceledOnTouchOutside(false);
        mCreatPdfDialog.setCancelable(false);
    }


    /**
     * 医生评论
     */
    public void commentDialog() {

        // Reloads the record so the edit box shows the stored comment, even if it changed after
        // the activity loaded.
        mCollectDao = new StaticCollectDao(getBaseContext());
        mCollectData = mCollectDao.getData4Id(dataId);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CommentAlertDialog);

        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_comment, null
        );
        final EditText etComment = (EditText) view.findViewById(R.id.etComment);
        etComment.setText(mCollectData.getComment());
        builder.setTitle("\u533b\u751f\u610f\u89c1");
        //  把自定义的布局设置进去
        builder.setView(view);
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mComment = etComment.getText().toString();

                // Saves the text, then reloads mCollectData so later PDF reports and PdfDialog
                // include the new comment.
                mCollectDao.updateData4DoctorComment(dataId, mComment);
                mCollectData = mCollectDao.getData4Id(dataId);
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The width is changed after show, using the shown dialog's window: 90% of the display
        // width, so 1080 px gives 972 px.
        Window win = dialog.getWindow();
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
    }

    public void setText() {
        // Each foot's total is the sum of its point values, and its share is total / (left +
        // right). For example, left 300 and right 100 give 75% and 25%.
        Point[] leftFootPoints = mResult.getLeftFootPoints();
        double left = 0;

        for (Point p : leftFootPoints) {
            left += p.getF();
        }
        Point[] rightFootPoints = mResult.getRightFootPoints();
        double right = 0;
        for (Point p : rightFootPoints) {
            right += p.getF();
        }
        DecimalFormat decimalFormat = new DecimalFormat("0");
        StringBuilder sb = new StringBuilder();
        // The text is rounded with DecimalFormat "0", while the colour check cuts the value with
        // an int cast. A share of 75.6 therefore shows as 76% but is checked as 75.
        String leftPercent60Value = sb.append(decimalFormat.format(mResult.getPercentOfLeft60pc() * 100)).append("%").toString();
        int constantColor = checkConstant("m60LeftPercent", (int) (mResult.getPercentOfLeft60pc() * 100));
        mTv60LeftPercent.setTextColor(constantColor);
        mTv60LeftPercent.setText(leftPercent60Value);
        sb.delete(0, sb.length());
        String rightPercent60Value = sb.append(decimalFormat.format(mResult.getPercentOfRight60pc() * 100)).append("%").toString();
        constantColor = checkConstant("m60RightPercent", (int) (mResult.getPercentOfRight60pc() * 100));
        mTv60RightPercent.setTextColor(constantColor);
        mTv60RightPercent.setText(rightPercent60Value);
        sb.delete(0, sb.length());
        String leftPercentValue = sb.append(decimalFormat.format(left / (left + right) * 100)).append("%").toString();
        constantColor = checkConstant("mLeftPercent", (int) (left / (left + right) * 100));
        mTvLeftPercent.setTextColor(constantColor);
        mTvLeftPercent.setText(leftPercentValue);
        sb.delete(0, sb.length());
        String rightPercentValue = sb.append(decimalFormat.format(right / (left + right) * 100)).append("%").toString();
        constantColor = checkConstant("mRightPercent", (int) (right / (left + right) * 100));
        mTvRightPercent.setTextColor(constantColor);
        mTvRightPercent.setText(rightPercentValue);
        sb.delete(0, sb.length());
        mTvBipedAngle.setText(sb.append(decimalFormat.format(mResult.getAngleValueOfBiped())).append("°").toString());
        constantColor = checkConstant("mBipedAngle", (int) mResult.getAngleValueOfBiped());
        mTvBipedAngle.setTextColor(constantColor);
        sb.delete(0, sb.length());
        String leftAngleValue = sb.append(decimalFormat.format(mResult.getAngleValueOfLeftFoot())).append("°").toString();
        constantColor = checkConstant("mLeftAngle", (int) mResult.getAngleValueOfLeftFoot());
        mTvLeftAngle.setTextColor(constantColor);
        mTvLeftAngle.setText(leftAngleValue);
        sb.delete(0, sb.length());
        String rightAngleValue = sb.append(decimalFormat.format(mResult.getAngleValueOfRightFoot())).append("°").toString();
        constantColor = checkConstant("mRightAngle", (int) mResult.getAngleValueOfRightFoot());
        mTvRightAngle.setTextColor(constantColor);
        mTvRightAngle.setText(rightAngleValue);
        sb.delete(0, sb.length());
        // The max-point values are shown as whole numbers and get no colour check.
        mTvLeftMaxPoint.setText(decimalFormat.format(mResult.getLeftFootMaxPoint().getF()));
        sb.delete(0, sb.length());
        mTvRightMaxPoint.setText(decimalFormat.format(mResult.getRightFootMaxPoint().getF()));
        sb.delete(0, sb.length());


        //line ratio
        mTvLeftMiddleRatio.setText((Math.round(mResult.getLeftFootMidPercent() * 10000) / 100.0) + "%");
        // The display keeps two decimals: 0.1234 times 10000 rounds to 1234, which divided by
        // 100.0 shows 12.34%. The colour check uses the int of 12.34, which is 12.
        constantColor = checkConstant("mLeftMidLineRatio", (int) (mResult.getLeftFootMidPercent() * 10000 / 100));
        mTvLeftMiddleRatio.setTextColor(constantColor);
        mTvRightMiddleRatio.setText((Math.round(mResult.getRightFootMidPercent() * 10000) / 100.0) + "%");
        constantColor = checkConstant("mRightMidLineRatio", (int) (mResult.getRightFootMidPercent() * 10000 / 100));
        mTvRightMiddleRatio.setTextColor(constantColor);


    }

    private int checkConstant(String valueName, int value) {
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        // Drops the first character of the name and adds a prefix, so "m60LeftPercent" reads
        // "mMinSt60LeftPercent" and "mMaxSt60LeftPercent". A missing key gives -1.
        int min = sp.getInt("mMinSt" + valueName.substring(1), -1);
        int max = sp.getInt("mMaxSt" + valueName.substring(1), -1);

        // The range includes both ends. Inside it the colour is #006400, outside it #FF9933. With
        // both keys missing the range is [-1, -1], so almost every value gets the second colour.
        return value >= min && value <= max ? Color.parseColor("#006400") : Color.parseColor("#FF9933");

    }

    private void setLabelNameOnClickListener() {
        // Eighteen name labels, one for each measured value and each overlay that has a label.
        int[] NameLabelID = new int[]{R.id.tv60LeftPercentNameLabel, R.id.tv60RightPercentNameLabel, R.id.tvLeftPercentNameLabel, R.id.tvRightPercentNameLabel,
                R.id.tvBipedAngleNameLabel, R.id.tvLeftAngleNameLabel, R.id.tvRightAngleNameLabel,
                R.id.tvLeftMaxPointNameLabel, R.id.tvRightMaxPointNameLabel, R.id.tvLeftMiddleRatioNameLabel, R.id.tvRightMiddleRatioNameLabel,
                R.id.tvCenter4PlaneNameLabel, R.id.tvCenter4GravityNameLabel, R.id.tvFootBoundNameLabel, R.id.tvBipedBoundNameLabel, R.id.tvAxisNameLabel, R.id.tvLeftAndRightCenterLineNameLabel,
                R.id.tvLeftEchelonNameLabel};
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each label passes its own visible text to DialogUtils.labelExplainDialog, so
                // changing a label's text changes which explanation is requested.
                TextView tv = (TextView) view;
                String labelName = tv.getText().toString();
                DialogUtils.labelExplainDialog(view.getContext(), labelName);

            }
        };
        for (int i = 0; i < NameLabelID.length; i++) {
            TextView tv = (TextView) findViewById(NameLabelID[i]);
            // The labels are made clickable in code before the shared listener is attached.
            tv.setClickable(true);
            tv.setOnClickListener(listener);

        }

    }

    /**
     * 颜色设置函数（进行比较，颜色设置）
     *
     * @param value   数值（与标准比较的数值）
     * @param minSt   标准最小值
     * @param maxSt   标准最大值
     * @param minSl   偏离最小值
     * @param maxSl   偏离最大值
     * @param minSe   异常最小值
     * @param maxSe   异常最大值
     * @param textView 数值显示对应的ID
     */
    public void valueCompare(double value,int minSt,int maxSt,int minSl,int maxSl,int minSe,int maxSe,TextView textView){
        // Rounds the value to a whole number with DecimalFormat "0" and parses it. It then tests
        // the standard range (green), the deviation range (yellow) and the abnormal range (red),
        // with inclusive ends, and the first match wins. For example, 7.6 becomes 8, which turns
        // yellow when the standard range is 0–5 and the deviation range is 6–10. Outside all three
        // ranges the colour is left unchanged.
        DecimalFormat decimalFormat = new DecimalFormat("0");
        if(minSt<=Integer.parseInt(decimalFormat.format(value)) && Integer.parseInt(decimalFormat.format(value))<=maxSt){
            textView.setTextColor(Color.GREEN);
        }else {
            if(minSl<=Integer.parseInt(decimalFormat.format(value)) && Integer.parseInt(decimalFormat.format(value))<=maxSl){
                textView.setTextColor(Color.YELLOW);
            }else {
                if(minSe<=Integer.parseInt(decimalFormat.format(value)) && Integer.parseInt(decimalFormat.format(value))<=maxSe){
                    textView.setTextColor(Color.RED);
                }
            }
        }
    }
}
