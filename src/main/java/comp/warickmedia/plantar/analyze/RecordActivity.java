/*
 * Shows plantar pressure frames in a GL view and tracks playback on a seek bar. onCreate wires the
 * start and stop buttons and the seek bar, then gives the GL view a 6:5 shape once it is laid out.
 * The frame callbacks pass data to the view only while it is not drawing, and the file callbacks
 * post the seek bar's max and progress to the UI thread. The first press of start loads a
 * collection record by "dataId" and decodes its bytes as a path string. Touch and button handlers
 * set the static mIsSlider and mIsEcho flags of DynamicRecordEchoUtils.
 */
package comp.warickmedia.plantar.analyze;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.collection.dynamic_collection.DynamicRecordEchoUtils;
import comp.warickmedia.plantar.collection.dynamic_collection.IFileBinaryDataCallback;
import comp.warickmedia.plantar.collection.dynamic_collection.IFileDataCallback;
import comp.warickmedia.plantar.collection.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.collection.static_collection.view.PlantarGlCollectView;
import comp.warickmedia.plantar.collection.usb.IBinaryDataCallback;
import comp.warickmedia.plantar.collection.usb.IDataCallback;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordActivity extends Activity implements IDataCallback,
        View.OnClickListener, IBinaryDataCallback, IFileDataCallback, IFileBinaryDataCallback {

    private PlantarGlCollectView mGlView;


    private String mDoctorId;

    //Record流程的外部健值
    private int dataId;
    /**
     * Set on the first start press from the record's bytes read as UTF-8; stays null if that
     * decoding fails.
     */
    private String mPath;

    private boolean mIsEcho;
    private boolean mIsRecord;

    private DynamicCollectDao mCollectDao;
    private HashMap<String, File> mDataMap;
    private ArrayList<String> mDataKey;
    private HeatMapMatrix mHeatMapMatrix;
    private String mRecordName;
    private ArrayList<String> mRecord;
    private SeekBar mSbMain;
    /**
     * -1 means no binary file frame has arrived yet; after that it holds the last frame progress.
     * It is volatile because fileBinaryDataCallback writes it off the UI thread, as its
     * runOnUiThread calls show, and onClick reads it on the UI thread.
     */
    private volatile int mSeekbarProgress = -1;
    private staticCollectData mCollectData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mDataMap = new HashMap<>();
        mDataKey = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        findViewById(R.id.bt_start).setOnClickListener(this);
        findViewById(R.id.bt_stop).setOnClickListener(this);
        mSbMain = (SeekBar) findViewById(R.id.sb_main);

        setOnListener();

        mHeatMapMatrix = new HeatMapMatrix();

        initGlView();
    }

    private void setOnListener() {
        mSbMain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSbMain.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // mIsSlider is true while the user drags the bar and false again on release; the
                // stop button also sets it to true.
                DynamicRecordEchoUtils.mIsSlider = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DynamicRecordEchoUtils.mIsSlider = false;

                if (TextUtils.isEmpty(mPath)) {
                    return;
                }
            }
        });
    }


    //region 初始化
    private void initGlView() {

        mGlView = (PlantarGlCollectView) findViewById(R.id.glsv_main);
        mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        ViewTreeObserver vto = mGlView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so that changing the view's own layout params does
                // not trigger it again.
                mGlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = mGlView.getWidth();
                int height = mGlView.getHeight();

                //自定义调整View
                ViewGroup.LayoutParams layoutParams = mGlView.getLayoutParams();
                // Fits a 6:5 box with integer math. For example, 1200x1100 has ratio 0.917 >
                // 0.833, giving 1200x1000; 1200x800 has ratio 0.667, giving 960x800.
                if ((float) height / width > (float) 5 / 6) {  //用宽度，算高度
                    layoutParams.width = width;
                    layoutParams.height = width * 50 / 60;
                } else {  //用高度算宽度
                    layoutParams.width = height * 60 / 50;
                    layoutParams.height = height;
                }
                mGlView.setLayoutParams(layoutParams);
            }
        });

        mGlView.setPointSize(20);

        mGlView.setDrawColor(new ColorPickV1());
    }
    //endregion




    //region 回调
    @Override
    public void dataCallback(float[][] data) {
        // A frame that arrives while the view is drawing is dropped, not queued.
        if (!mGlView.isDrawing()) {
            mGlView.setData(data);
        }
    }
    //endregion


    //region 点击事件

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                DynamicRecordEchoUtils.mIsSlider = false;
                // Once playback has started, start resumes from the saved position, rewinding to 0
                // if it stood at the bar's maximum. Otherwise the record is loaded from the
                // intent's ids.
                if(mSeekbarProgress != -1){
                    mSeekbarProgress = mSeekbarProgress == mSbMain.getMax() ? 0 : mSeekbarProgress;
                }else{
                    Intent intent = getIntent();
                    // dataId defaults to 0 when the intent carries no extra.
                    dataId = intent.getIntExtra("dataId", 0);
                    mDoctorId = intent.getStringExtra("doctorId");

                    mCollectDao = new DynamicCollectDao(getBaseContext());
                    mCollectData = mCollectDao.getData4Id(dataId);
                    try {
                        mPath = new String(mCollectData.getData(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


                break;
            case R.id.bt_stop:
                DynamicRecordEchoUtils.mIsSlider = true;
                DynamicRecordEchoUtils.mIsEcho = false;
                // Stop saves the bar's current position only after playback has begun; before that
                // the -1 marker is kept.
                if (mSeekbarProgress != -1) {
                    mSeekbarProgress = mSbMain.getProgress();
                }
                break;
        }
    }
    //endregion


    //region 销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //endregion


    @Override
    public void binaryDataCallback(byte[] data) {

    }

    @Override
    public void fileDataCallback(final float[][] data, final long progress, final long total) {
        if (!mGlView.isDrawing()) {
            mGlView.setData(data);
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The long values are cast to int for the SeekBar.
                mSbMain.setMax((int) total);
                mSbMain.setProgress((int) progress);
            }
        });
    }

    @Override
    public void fileBinaryDataCallback(byte[] data, final long progress, final long total) {
        // The raw bytes are converted to the float matrix that setData takes before the drawing
        // check, so the conversion runs even for frames that are then dropped.
        float[][] floats = PlantarMatrix.plantarDataParse(data);

        if (!mGlView.isDrawing()) {
            mGlView.setData(floats);
        }
        mSeekbarProgress = (int) progress;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mSbMain.setMax((int) total);
                mSbMain.setProgress((int) progress);
            }
        });

        // At the last frame the saved position is reset from total to 0; for example, with total
        // 500 and progress 500 it goes from 500 to 0, so the next start begins from the beginning.
        if (progress == total) {
            mSeekbarProgress = 0;
        }
    }
}
