/*
 * Shows a recorded dynamic plantar pressure session together with its measurements. onCreate
 * builds the views, reads the record and its section points from the launching Intent and the
 * databases, and starts DynamicAnalyzeUtil. The analyzer's callback stores a DynamicAnalyzeResult
 * in mResult, gives the biped points to the GL view and fills in the value labels. mResult stays
 * null until that callback runs, and the report button and the overlay check boxes do nothing
 * useful before then. The report is built on a worker thread that reports back through the
 * main-thread handler. Export runs the data through SaveDataUtil and saves it to a directory the
 * user picks. Range colours and standard values come from the "data" shared preferences.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.DynamicAnalyzeResult;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.utils.DynamicAnalyzeUtil;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.view.PlantarGlAnalyseView;
import comp.warickmedia.plantar.analyze.staticAnalyze.dialog.PdfDialog;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.util.ConfigurationUtil;
import comp.warickmedia.plantar.base.util.DialogUtils;
import comp.warickmedia.plantar.base.util.SaveDataUtil;
import comp.warickmedia.plantar.base.util.toasty.Toasty;
import comp.warickmedia.plantar.collection.dynamic_collection.IFileBinaryDataCallback;
import comp.warickmedia.plantar.collection.dynamic_collection.PlantarAttribute;
import comp.warickmedia.plantar.collection.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.doctorDB.been.DoctorInfo;
import comp.warickmedia.plantar.db.doctorDB.dao.DoctorDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.pdfTest.util.PdfUtil;
import comp.warickmedia.plantar.pdfTest.util.PdfUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener and the checked-change listener for its own widgets: onClick routes
 * by view id, and onCheckedChanged rebuilds every overlay from mResult.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AnalysisActivity extends TitleActivity implements View.OnClickListener, IFileBinaryDataCallback, CompoundButton.OnCheckedChangeListener {
    private PlantarGlAnalyseView mGlView;
    private CheckBox mCBBipedBound;
    private CheckBox mCBOneFootBound;
    private CheckBox mCBLeftGaitLine;
    private CheckBox mCBRightGaitLine;
    private CheckBox mCBGravityLine;
    private CheckBox mCBLeftAngle;
    private CheckBox mCBRightAngle;
    private CheckBox mCBLeftMidPercente;
    private CheckBox mCBRightMidPercente;
    private CheckBox mCBLeftEchelon;
    private CheckBox mCBRightEchelon;
    private TextView mTvLeftAngleValue;
    private TextView mTvRightAngleValue;
    private TextView mTvLeftMidPercente;
    private TextView mTvRightMidPercente;
    private TextView mTvLeftGaitRatio;
    private TextView mTvRightGaitRatio;
    private LinearLayout mLlDataShow;
    private TextView mTvClearSelection;
    private ImageView mIvShrink;
    private DynamicCollectDao mCollectDao;
    private staticCollectData mCollectData;
    /**
     * The progress array from the "progress" extra, passed unchanged to both DynamicAnalyzeUtil
     * and SaveDataUtil.
     */
    private int[] mProgress;
    private Button mBtnExportData;
    private ProgressDialog mAnalyzeDialog;
    private HeatMapMatrix mHeatMapMatrix;
    /**
     * Volatile because SaveDataUtil's callback writes it and the file picker listener reads it,
     * and neither access is tied to one thread here.
     */
    private volatile float[][] mData = null;
    private HashMap<String, File> mDataMap;
    private ArrayList<String> mDataKey;
    private ArrayList<String> mRecord;
    private String mRecordName;
    private ProgressDialog mCreatPdfDialog;
    /**
     * Message codes for handler: show the PDF progress dialog, open the finished PDF, or report a
     * failure.
     */
    private static final int PDF_SAVE_START = 0x00000001;
    private static final int PDF_SAVE_RESULT = 0x00000002;
    private static final int PDF_SAVE_Exception = 0x00000003;
    /**
     * The record id from the "dataId" extra; commentDialog uses it to reload the record and to
     * store the doctor's comment.
     */
    private int dataId;
    private String mDoctorId;
    private PatientInfo mPatient;
    private PatientsDao mPatientsDao;
    private DoctorDao mDoctorDao;
    private DoctorInfo mDoctor;

    /**
     * Null until the analysis callback runs; onClick and onCheckedChanged test it before using any
     * result.
     */
    private volatile DynamicAnalyzeResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDataMap = new HashMap<>();
        mDataKey = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_analysis);
        initViews();
        initProgress();
        initGlView();

        // The dialog is shown before initData starts the analysis, and the analysis callback
        // dismisses it.
        mAnalyzeDialog = new ProgressDialog(this);
        mAnalyzeDialog.setTitle("提示");
        mAnalyzeDialog.setMessage("正在分析,请稍候...");
        mAnalyzeDialog.show();
        mAnalyzeDialog.setCanceledOnTouchOutside(false);
        // Must run after initViews and initGlView, because the analysis callback writes to mGlView
        // and the value TextViews.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        dataId = intent.getIntExtra("dataId", 0);
        mDoctorId = intent.getStringExtra("doctorId");
        // The section extra is copied into a four-slot array, so it may hold at most four Points;
        // entries 0 and 1 form the first pair passed to analyze, and entries 2 and 3 the second.
        Parcelable[] sections = intent.getParcelableArrayExtra("section");
        Point[] point = new Point[4];
        for (int i = 0; i < sections.length; i++) {
            point[i] = (Point) sections[i];
        }
        mProgress = intent.getIntArrayExtra("progress");

        mPatientsDao = new PatientsDao(getBaseContext());
        mDoctorDao = new DoctorDao(getBaseContext());
        mCollectDao = new DynamicCollectDao(getBaseContext());
        // The patient is looked up by the "id" extra and the doctor by the "doctorId" extra; both
        // go into the PDF and the saved export.
        mPatient = mPatientsDao.getPatients4id(intent.getStringExtra("id"));
        mDoctor = mDoctorDao.getDoctors4ID(mDoctorId);
        // The record's getData bytes hold the path of the raw data file as UTF-8 text, which is
        // decoded below and in exportData.
        mCollectData = mCollectDao.getData4Id(dataId);

        DynamicAnalyzeUtil util = new DynamicAnalyzeUtil();
        util.setDynamicAnalyzeCallback(new DynamicAnalyzeUtil.dynamicAnalyzeCallback() {
            @Override
            public void callback(DynamicAnalyzeResult result) {
                // Finds the largest force (getF) among the biped points to scale the colouring.
                // The search starts at 0, so an empty list gives 0. Example: forces 3.2, 7.5 and
                // 1.0 give a maximum of 7.5.
                AnalysisActivity.this.mAnalyzeDialog.dismiss();
                mResult = result;
                ArrayList<Point> bipedPoints = result.getBipedPoint();
                double maxValue = 0;
                for (Point p:bipedPoints){
                     if (p.getF()>maxValue) maxValue = p.getF();
                }
                // Resizes the GL view for landscape before the first render of the points.
                ConfigurationChangedGlViewScale();
                mGlView.setMaxValue((float) maxValue);
                mGlView.setDataPoint(result.getBipedPoint());
                mGlView.setXLength(result.getX());
                mGlView.requestRender();
                // The labels are set through runOnUiThread, so setText runs on the main thread
                // whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalysisActivity.this.setText();
                    }
                });
            }
        });


        try {
            String path = new String(mCollectData.getData(), "UTF-8");
            // The last argument is the record's x size divided by AREA_WIDTH and then multiplied
            // by PACKAGE_SIZE, in that order.
            util.analyze(new File(path),
                    mProgress,
                    new Point[]{point[0], point[1]},
                    new Point[]{point[2], point[3]},
                    mCollectData.getxSize()/PlantarAttribute.AREA_WIDTH*PlantarAttribute.PACKAGE_SIZE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setText() {
        // Angles are shown rounded to two decimals: 12.345 becomes round(1234.5) = 1235, shown as
        // 12.35.
        mTvLeftAngleValue.setText("∠"+Math.round(mResult.getLeftAngleValue()*100)/100.0+"\u00B0");
        // The range check sees the angle as shown, so 10.35 lies outside a maximum of 10.
        int constantColor = checkConstant("mLeftAngle",Math.round(mResult.getLeftAngleValue()*100)/100.0);
        mTvLeftAngleValue.setTextColor(constantColor);
        mTvRightAngleValue.setText("∠"+Math.round(mResult.getRightAngleValue()*100)/100.0+"\u00B0");
        constantColor = checkConstant("mRightAngle",Math.round(mResult.getRightAngleValue()*100)/100.0);
        mTvRightAngleValue.setTextColor(constantColor);
        // Percentages are truncated for display but rounded for the range check: a ratio of 0.456
        // is shown as 45% yet checked as 46.
        mTvLeftMidPercente.setText((int) (mResult.getLeftFootMidPercent() * 100) + "%");
        constantColor = checkConstant("mLeftMidPercentage",(int) Math.round(mResult.getLeftFootMidPercent()*100));
        mTvLeftMidPercente.setTextColor(constantColor);
        mTvRightMidPercente.setText((int) (mResult.getRightFootMidPercent() * 100) + "%");
        constantColor = checkConstant("mRightMidPercentage",(int) Math.round(mResult.getRightFootMidPercent()*100));
        mTvRightMidPercente.setTextColor(constantColor);
        mTvLeftGaitRatio.setText((int) (mResult.getLeftGaitLineRatio() * 100) + "%");
        constantColor = checkConstant("mLeftGaitLine",(int) Math.round(mResult.getLeftGaitLineRatio()*100));
        mTvLeftGaitRatio.setTextColor(constantColor);
        mTvRightGaitRatio.setText((int) (mResult.getRightGaitLineRatio() * 100) + "%");
        constantColor = checkConstant("mRightGaitLine",(int) Math.round(mResult.getRightGaitLineRatio()*100));
        mTvRightGaitRatio.setTextColor(constantColor);
    }

    /**
     * Reads the integer bounds <name>Min and <name>Max from the "data" preferences and returns
     * dark green when the value is within them (both ends included), otherwise orange. Example:
     * with min 5 and max 10, the value 10 is green. A missing key counts as -1.
     */
    private int checkConstant(String valueName,double value) {
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        int min = sp.getInt(valueName+"Min", -1);
        int max = sp.getInt(valueName+"Max", -1);
        if (value>=min && value<=max){
            return Color.parseColor("#006400");
        }else return Color.parseColor("#FF9933");
    }

    private void initProgress() {
        // Cannot be cancelled by the user; only the handler's messages show and dismiss it.
        mCreatPdfDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mCreatPdfDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_ocr));
        mCreatPdfDialog.setMessage("正在创建PDF文件...");
        mCreatPdfDialog.setCanceledOnTouchOutside(false);
        mCreatPdfDialog.setCancelable(false);
    }

    private void initGlView() {
        mGlView = (PlantarGlAnalyseView) findViewById(R.id.glsv_main);
        // Render mode is when-dirty, so each change to the view needs a requestRender to appear.
        mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlView.setPointSize(5);
        ConfigurationChangedGlViewScale();
        mGlView.setDrawColor(new ColorPickV1());
    }

    private void initViews() {
        mHeatMapMatrix = new HeatMapMatrix();
        mTvTitle.setText("动态足压分析");
        mIvShrink = (ImageView) findViewById(R.id.ivShrink);
        mTvClearSelection = (TextView) findViewById(R.id.tvClearSelection);
        mLlDataShow = (LinearLayout) findViewById(R.id.sv_DataAnalysis);
        WindowManager manager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        int rotation = manager.getDefaultDisplay().getRotation();
        // When the default display is rotated 90 or 270 degrees, the data panel starts hidden.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            mLlDataShow.setVisibility(View.GONE);
        }
        mCBBipedBound = (CheckBox) findViewById(R.id.cbBipedBound);
        mCBOneFootBound = (CheckBox) findViewById(R.id.cbOneFootBound);
        mCBLeftGaitLine = (CheckBox) findViewById(R.id.cbLeftGaitLine);
        mCBRightGaitLine = (CheckBox) findViewById(R.id.cbRightGaitLine);
        mCBGravityLine = (CheckBox) findViewById(R.id.cbGravityLine);
        mCBLeftAngle = (CheckBox) findViewById(R.id.cbleftAngle);
        mCBRightAngle = (CheckBox) findViewById(R.id.cbRightAngle);
        mCBLeftEchelon = (CheckBox) findViewById(R.id.cbLeftEchelon);
        mCBRightEchelon = (CheckBox) findViewById(R.id.cbRightEchelon);
        mCBLeftMidPercente = (CheckBox) findViewById(R.id.cbLeftMidPercentage);
        mCBRightMidPercente = (CheckBox) findViewById(R.id.cbRightMidPercentage);
        mTvLeftAngleValue = (TextView) findViewById(R.id.tvLeftAngle);
        mTvRightAngleValue = (TextView) findViewById(R.id.tvRightAngle);
        mTvLeftMidPercente = (TextView) findViewById(R.id.tvLeftMidPercent);
        mTvRightMidPercente = (TextView) findViewById(R.id.tvRightMidPercentage);
        mTvLeftGaitRatio = (TextView) findViewById(R.id.tv_left_gait_ratio);
        mTvRightGaitRatio = (TextView) findViewById(R.id.tv_right_gait_ratio);
        mBtnExportData = (Button) findViewById(R.id.btExportData);
        // Listeners are attached only after every field above is assigned, because setListener
        // dereferences them.
        setListener();
        setLabelNameOnClickListener();
        initStandardViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on resume, because with when-dirty rendering nothing else would trigger a frame.
        mGlView.requestRender();
    }

    private void setListener() {
        findViewById(R.id.btn_analysis_report_preview).setOnClickListener(this);
        mIvShrink.setOnClickListener(this);
        mTvClearSelection.setOnClickListener(this);
        mCBBipedBound.setOnCheckedChangeListener(this);
        mCBOneFootBound.setOnCheckedChangeListener(this);
        mCBLeftGaitLine.setOnCheckedChangeListener(this);
        mCBRightGaitLine.setOnCheckedChangeListener(this);
        mCBGravityLine.setOnCheckedChangeListener(this);
        mCBLeftAngle.setOnCheckedChangeListener(this);
        mCBRightAngle.setOnCheckedChangeListener(this);
        mCBLeftEchelon.setOnCheckedChangeListener(this);
        mCBRightEchelon.setOnCheckedChangeListener(this);
        mCBLeftMidPercente.setOnCheckedChangeListener(this);
        mCBRightMidPercente.setOnCheckedChangeListener(this);
        mBtnExportData.setOnClickListener(this);
        findViewById(R.id.flDataAnalysis).setOnClickListener(this);
        findViewById(R.id.flComment).setOnClickListener(this);
        findViewById(R.id.btCompare).setOnClickListener(this);

    }

    /**
     * Built with no Looper argument in a field initialiser, which runs as the activity is
     * constructed on the main thread, so it runs on the main thread; the PDF worker thread posts
     * here to touch dialogs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // START shows the dialog only if it is not already up. RESULT dismisses it and opens a
            // PdfDialog for the patient and record. The exception case dismisses it and shows a
            // toast.
            switch (msg.what) {
                case PDF_SAVE_Exception:
                    if (mCreatPdfDialog.isShowing()) {
                        mCreatPdfDialog.dismiss();
                    }
                    Toast.makeText(AnalysisActivity.this, "创建失败,请确保软件有写权限", Toast.LENGTH_SHORT).show();
                    break;
                case PDF_SAVE_START:
                    if (!mCreatPdfDialog.isShowing()) {
                        mCreatPdfDialog.show();
                    }
                    break;
                case PDF_SAVE_RESULT:
                    if (mCreatPdfDialog.isShowing()) {
                        mCreatPdfDialog.dismiss();
                    }
                    new PdfDialog(AnalysisActivity.this, mPatient, mCollectData).show();
                    break;
                default:
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_analysis_report_preview:
                // The report needs the analysis result; until it arrives only a hint is shown.
                if (mResult == null) {
                    Toast.makeText(AnalysisActivity.this, "正在分析,请稍候...", Toast.LENGTH_SHORT).show();
                    break;
                }
                // In landscape the data panel is hidden first. The worker then waits for the GL
                // view's bitmap to grow before it captures it.
                int orientation = ConfigurationUtil.screenOrientation(AnalysisActivity.this);
                if (orientation==Configuration.ORIENTATION_LANDSCAPE){
                    mLlDataShow.setVisibility(View.GONE);
                }
                // Sent before the thread starts, so the progress dialog appears while the PDF is
                // built.
                handler.sendEmptyMessage(PDF_SAVE_START);
                //创建线程类
                new Thread() {
                    @Override
                    public void run() {
                        int orientation = ConfigurationUtil.screenOrientation(AnalysisActivity.this);
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            // Polls every 100 ms until the captured bitmap is at least half the
                            // screen height; on a 1200 px tall screen it waits for a height of 600
                            // or more.
                            while (mGlView.getBitmap().getHeight() < dm.heightPixels / 2) {
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // new File(name).getName() keeps only the part after the last separator,
                        // so a patient name such as "a/b" gives "b.pdf" inside the tmp folder.
                        String pdf_address = PdfUtils.ADDRESS + File.separator + "tmp" + File.separator  + new File(mPatient.getName()).getName() + ".pdf";
                        try {
                            PdfUtil pdfUtil = new PdfUtil(getBaseContext());
                            pdfUtil.printDynamicPdf(pdf_address,mPatient,mDoctor,mResult,mCollectData,mGlView.getBitmap(),"动态压力测试所见");
                            // Success and any exception are both sent back to the main thread,
                            // where the dialog is dismissed.
                            handler.sendEmptyMessage(PDF_SAVE_RESULT);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(PDF_SAVE_Exception);
                            e.printStackTrace();
                        }

                    }

                }.start();
                break;
            case R.id.ivShrink:
                // The shrink icon only hides the panel; flDataAnalysis toggles it between visible
                // and gone.
                mLlDataShow.setVisibility(View.GONE);
                break;
            case R.id.tvClearSelection:
                clearSelection();
                break;
            case R.id.btExportData:
                Toast.makeText(self, "导出数据", Toast.LENGTH_SHORT).show();
                exportData();
                break;
            case R.id.flDataAnalysis:
                int visibility = mLlDataShow.getVisibility();
                mLlDataShow.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.flComment:
                commentDialog();
                break;
        }
    }


    /**
     * Maps each standard label to a preference key and shows the stored integer for the bare key,
     * without the Min or Max suffix, or 0 when the key is absent.
     */
    private void initStandardViews() {
        HashMap<Integer, String> mConstantString = new HashMap<>();
        mConstantString.put(R.id.tvLeftGaitLineStandard, "mLeftGaitLine");
        mConstantString.put(R.id.tvRightGaitLineStandard, "mRightGaitLine");
        mConstantString.put(R.id.tvLeftAngleStandard, "mLeftAngle");
        mConstantString.put(R.id.tvRightAngleStandard, "mRightAngle");
        mConstantString.put(R.id.tvLeftMidPercentStandard, "mLeftMidPercentage");
        mConstantString.put(R.id.tvRightMidPercentStandard, "mRightMidPercentage");
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        for(Integer key : mConstantString.keySet()) {
            int value = sp.getInt(mConstantString.get(key),0);
            TextView view = (TextView) findViewById(key);
            view.setText(value+"");
        }
    }

    /**
     * Reads the same Intent extras as initData and shows a fresh analysis dialog. It runs the
     * SaveDataUtil singleton on the same file and sections, then opens the directory picker at
     * once while that analysis is still running.
     */
    private void exportData() {
        Intent intent = getIntent();
        dataId = intent.getIntExtra("dataId", 0);
        mDoctorId = intent.getStringExtra("doctorId");
        Parcelable[] sections = intent.getParcelableArrayExtra("section");
        Point[] point = new Point[4];
        for (int i = 0; i < sections.length; i++) {
            point[i] = (Point) sections[i];
        }
        mAnalyzeDialog = new ProgressDialog(this);
        mAnalyzeDialog.setTitle("提示");
        mAnalyzeDialog.setMessage("正在分析,请稍候...");
        mAnalyzeDialog.show();
        mAnalyzeDialog.setCanceledOnTouchOutside(false);
        SaveDataUtil util = SaveDataUtil.getInstance();
        // Setting the callback on the singleton replaces any callback from an earlier export.
        util.setAnalyzeCallback(new SaveDataUtil.AnalyzeCallback() {
            @Override
            public void callback(float[][] result) {
                AnalysisActivity.this.mAnalyzeDialog.dismiss();
                // mData is set only when this callback fires; a directory chosen earlier than that
                // saves nothing and asks the user to wait.
                mData = result;
            }
        });
        try {
            String path = new String(mCollectData.getData(), "UTF-8");
            util.analyzeDynamicData(new File(path),
                    mProgress,
                    new Point[]{point[0], point[1]},
                    new Point[]{point[2], point[3]},mCollectData.getxSize()/PlantarAttribute.AREA_WIDTH*PlantarAttribute.PACKAGE_SIZE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        DialogProperties properties = new DialogProperties();
        // Only a single directory can be chosen.
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.DIR_SELECT;
        final FilePickerDialog mDialog = new FilePickerDialog(this, properties);
        mDialog.setTitle("Select a directory for save");
        mDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                ArrayList<String> paths = new ArrayList<>();
                for (String file : files) paths.add(file);
                // An empty selection shows a hint and reopens the picker.
                if (paths.size() == 0) {//未选择任何文件
                    Toasty.info(AnalysisActivity.this, "请选择保存目录").show();
                    mDialog.show();
                } else if (mData == null) {
                    Toasty.info(AnalysisActivity.this, "正在分析,请稍候...").show();
                } else {
                    // Saves to the first chosen directory; a return of 0 means success, and any
                    // other value shows the failure toast.
                    int result = SaveDataUtil.getInstance().SaveDataToApd(getApplicationContext(),
                            new File(paths.get(0)),
                            mPatient,
                            mCollectData,
                            mData);
                    if (result == 0) {
                        Toasty.info(AnalysisActivity.this, "保存成功").show();
                    } else {
                        Toasty.info(AnalysisActivity.this, "保存失败，请检查是否有读写权限").show();
                    }
                }
            }
        });
        mDialog.show();
    }

    /**
     * In landscape only, sets the GL view's layout params to 60% of the display width and the
     * display height minus the title bar. Example: 1920 x 1080 with a 100 px title gives 1152 x
     * 980. It changes the params object in place without calling setLayoutParams;
     * onConfigurationChanged applies it explicitly.
     */
    private void ConfigurationChangedGlViewScale() {
        int orientation = ConfigurationUtil.screenOrientation(AnalysisActivity.this);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ViewGroup.LayoutParams layoutParams = mGlView.getLayoutParams();
            layoutParams.width = (int) (dm.widthPixels * 0.6);
            layoutParams.height = dm.heightPixels - mTvTitle.getHeight();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = mGlView.getLayoutParams();
        // Landscape reuses the 60% sizing. Portrait gives the view the full width and the display
        // height minus the title bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConfigurationChangedGlViewScale();
        } else {
            layoutParams.width = dm.widthPixels * 1;
            layoutParams.height = dm.heightPixels - mTvTitle.getHeight();
        }
        mGlView.setLayoutParams(layoutParams);
    }

    /**
     * Reloads the record from the database so the dialog shows the stored comment. OK writes the
     * edited text and reloads mCollectData, so a later PDF or export carries the new comment;
     * Cancel changes nothing.
     */
    public void commentDialog() {
        mCollectDao = new DynamicCollectDao(getBaseContext());
        mCollectData = mCollectDao.getData4Id(dataId);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CommentAlertDialog);
        View commentView = LayoutInflater.from(this).inflate(R.layout.dialog_comment, null);
        final EditText etComment = (EditText) commentView.findViewById(R.id.etComment);
        etComment.setText(mCollectData.getComment());
        builder.setTitle("医生意见");
        // 把自定义组件添加到对话框上
        builder.setView(commentView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mComment = etComment.getText().toString();
                mCollectDao.updateData4DoctorComment(dataId, mComment);
                mCollectData = mCollectDao.getData4Id(dataId);
            }
        });

        builder.setNegativeButton("取消", null);

        AlertDialog commentDialog = builder.create();
        commentDialog.show();

        // The width is set after show, to 90% of the display width; a 1080 px wide display gives a
        // 972 px dialog.
        Window win = commentDialog.getWindow();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = (int) (display.getWidth() * 0.9);
        commentDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void fileBinaryDataCallback(byte[] data, long progress, long total) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made before the result arrives are ignored. Otherwise every overlay is cleared
        // and each checked one is added again, so unchecking a box removes its overlay. The
        // one-foot box adds two quadrangles, and the gravity box sets both max lines.
        if (mResult!=null){
            mGlView.clearAnalyzeData();
            if (mCBBipedBound.isChecked())
                mGlView.addBoundQuadrangle(mResult.getBipedBound());
            if (mCBOneFootBound.isChecked()) {
                mGlView.addBoundQuadrangle(mResult.getLeftBound());
                mGlView.addBoundQuadrangle(mResult.getRightBound());
            }
            if (mCBLeftAngle.isChecked())
                mGlView.addAngle(mResult.getLeftAngle());
            if (mCBRightAngle.isChecked())
                mGlView.addAngle(mResult.getRightAngle());
            if (mCBGravityLine.isChecked()){
                mGlView.setLeftMaxLine(mResult.getLeftMaxPoints());
                mGlView.setRightMaxLine(mResult.getRightMaxPoints());
            }
            if (mCBLeftEchelon.isChecked())
                mGlView.addEchelonBoundQuadrangle(mResult.getLeftTrapezoid());
            if (mCBRightEchelon.isChecked())
                mGlView.addEchelonBoundQuadrangle(mResult.getRightTrapezoid());
            if (mCBLeftMidPercente.isChecked())
                mGlView.addMiddleRatios(mResult.getLeftFootMidPerLine());
            if (mCBRightMidPercente.isChecked())
                mGlView.addMiddleRatios(mResult.getRightFootMidPerLine());
            if (mCBLeftGaitLine.isChecked()) {
                mGlView.setLeftCentreLine(mResult.getLeftCentrePoints());
            }
            if (mCBRightGaitLine.isChecked()) {
                mGlView.setRightCentreLine(mResult.getRightCentrePoints());
            }
            // A render is requested only when the view's isDraw flag is not set.
            if (!mGlView.isDraw)
                mGlView.requestRender();
        }
    }

    /**
     * setChecked(false) fires onCheckedChanged only for boxes that change state, so the overlays
     * are rebuilt once per box that was checked and end up empty.
     */
    private void clearSelection() {
        mCBBipedBound.setChecked(false);
        mCBOneFootBound.setChecked(false);
        mCBLeftGaitLine.setChecked(false);
        mCBRightGaitLine.setChecked(false);
        mCBGravityLine.setChecked(false);
        mCBLeftAngle.setChecked(false);
        mCBRightAngle.setChecked(false);
        mCBLeftEchelon.setChecked(false);
        mCBRightEchelon.setChecked(false);
        mCBLeftMidPercente.setChecked(false);
        mCBRightMidPercente.setChecked(false);
    }

    private void setLabelNameOnClickListener() {
        int[] nameLabelID = {
                R.id.tvBipedBoundNameLabel,
                R.id.tvOneFootBoundNameLabel,
                R.id.tvLeftGaitLineNameLabel,
                R.id.tvRightGaitLineNameLabel,
                R.id.tvGravityLineNameLabel,
                R.id.tvLeftAngleNameLabel,
                R.id.tvRightAngleNameLabel,
                R.id.tvLeftMidPercentageNameLabel,
                R.id.tvRightMidPercentageNameLabel,
                R.id.tvLeftEchelonNameLabel,
                R.id.tvRightEchelonNameLabel,
        };
        // One shared listener passes the label's visible text to labelExplainDialog, so the
        // explanation shown depends on the text displayed.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String labelName = ((TextView) view).getText().toString();
                DialogUtils.labelExplainDialog(view.getContext(), labelName);
            }
        };
        // Each of the eleven name labels is made clickable and given the shared listener.
        for (int i = 0; i < nameLabelID.length; i++) {
            TextView tv = (TextView) findViewById(nameLabelID[i]);
            tv.setClickable(true);
            tv.setOnClickListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the analysis dialog if one exists, so it does not outlive the activity's
        // window.
        if (mAnalyzeDialog!=null) mAnalyzeDialog.dismiss();
    }
}
