/*
 * Replays a recorded dynamic foot-pressure session frame by frame in an OpenGL view, and lets the
 * user pick a time range and foot regions to analyse. On first use the play button loads the
 * record's file path from the database and hands it to DynamicRecordEchoUtils, which feeds frames
 * back through fileBinaryDataCallback. Each frame is parsed, smoothed by HeatMapMatrix.convolve
 * and drawn, while the seek bar follows the reported progress. mSeekbarProgress is shared between
 * that callback and the UI listeners. mProgressA and mProgressB mark the range that the analysis
 * button forwards to AnalysisActivity, together with the four chosen foot points.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.activity;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.view.PlantarGlDynamicView;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.collection.dynamic_collection.DynamicRecordEchoUtils;
import comp.warickmedia.plantar.collection.dynamic_collection.IFileBinaryDataCallback;
import comp.warickmedia.plantar.collection.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时动态分析
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DynamicAnalysisActivity extends TitleActivity implements View.OnClickListener, IFileBinaryDataCallback {
    private Button mBtStart,mBtnAddSpeed,mBtnReduceSpeed;
    private SeekBar mSeekBar;
    private PlantarGlDynamicView mGlView;
    private TextView mTvFps;
    private Spinner spinner;

    //seekbar历史进度
    private volatile int mSeekbarProgress = 0;
    //是否为播放状态
    private boolean mIsPlay = false;

    //数据库传来的ID
    private int dataId;
    /**
     * Both this DAO and mCollectData are created on the first play only. mCollectData is read
     * again on every later play for its x size, so it must be loaded before echoRecordData is
     * called.
     */
    private DynamicCollectDao mCollectDao;
    private staticCollectData mCollectData;
    //路径
    private String mPath;

    //每秒帧数计数
    private int mFps = 0;

    //起点，终点毫秒度
    private int mProgressA = 0, mProgressB = 0;

    private List<String> dataList;
    private ArrayAdapter<String> adapter;

    /**
     * Echo window length passed to setEchoWindow after a seek; it stays 30 until the spinner
     * listener changes it.
     */
    private int playTime = 30;
    /**
     * Cancelled in onDestroy; its task posts an FPS update to the UI thread once per second.
     */
    private Timer mFpsTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_analysis);
        initViews();
        initGlView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view renders only when marked dirty, so a render is requested explicitly to redraw
        // the last data after returning to the foreground.
        mGlView.requestRender();
    }

    private void initGlView() {
        mGlView = (PlantarGlDynamicView) findViewById(R.id.glsv_main);
        mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlView.setPointSize(5f);
        mGlView.setDrawColor(new ColorPickV1());
    }

    private void initViews() {
        mBtStart = (Button) findViewById(R.id.bt_start);
        mBtnAddSpeed = findViewById(R.id.btn_add_speed);
        mBtnReduceSpeed = findViewById(R.id.btn_reduce_speed);
        mTvTitle.setText("动态足压分析");

        //实验一个固定时间播放的例子
        dataList = new ArrayList<String>();
        dataList.add("2");
        dataList.add("3");
        dataList.add("4");
        dataList.add("5");
        adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, dataList);
        spinner =  findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen digit is multiplied by 25, so the items give 50, 75, 100 or 125; for
                // example, picking "3" sets playTime to 75.
                playTime = Integer.valueOf(adapter.getItem(i)) * 25;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                playTime = 40;
            }
        });

        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mSeekbarProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The range start follows the drag. If playback is running, it is paused through
                // the same toggle a user tap on the start button uses.
                mProgressA = mSeekbarProgress;
                if (mIsPlay)
                    mBtStart.performClick();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Old frames are cleared first so the replay from the new position does not mix
                // with them. performClick then resumes from mSeekbarProgress, and the echo window
                // is set from that position and playTime.
                mGlView.clearData();
                mProgressA = mSeekbarProgress;
                if (!mIsPlay) {
                    mBtStart.performClick();
                    DynamicRecordEchoUtils.setEchoWindow(mSeekbarProgress, playTime);
                }
            }
        });

        findViewById(R.id.btn_start_analysis).setOnClickListener(this);
        RadioGroup rgPickFoot = (RadioGroup) findViewById(R.id.rgPickFoot);
        rgPickFoot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only one foot flag is on at a time; any other checked id leaves both flags as
                // they were.
                switch (checkedId) {
                    case R.id.rbLeft:
                        mGlView.setLeftFoot(true);
                        mGlView.setRightFoot(false);
                        break;
                    case R.id.rbRight:
                        mGlView.setLeftFoot(false);
                        mGlView.setRightFoot(true);
                        break;
                }
            }
        });
        setListener();

        //计秒器
        mTvFps = (TextView) findViewById(R.id.tvFps);
        // Each second shows how many frames were drawn, then resets the count; onDestroy cancels
        // the timer.
        mFpsTimer = new Timer();
        mFpsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mFps is reset here on the UI thread and incremented by
                        // fileBinaryDataCallback, both under the activity's lock.
                        synchronized (DynamicAnalysisActivity.this) {
                            mTvFps.setText("FPS: " + mFps);
                            mFps = 0;
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    private void setListener() {
        mTvRightTitle.setOnClickListener(this);
        mBtStart.setOnClickListener(this);
        mBtnAddSpeed.setOnClickListener(this);
        mBtnReduceSpeed.setOnClickListener(this);
    }

    private void changeBtnDrawable() {
        // While playing the button shows the pause icon, otherwise the play icon.
        mBtStart.setBackground(getDrawable(mIsPlay ? R.drawable.pause : R.drawable.play));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_start:
                // This branch runs both on a user tap and from performClick in the seek bar
                // listeners, so every caller flips the same play state.
                mIsPlay = !mIsPlay;
                changeBtnDrawable();
                if (mIsPlay) {
                    DynamicRecordEchoUtils.mIsSlider = false;
                    // The record is looked up by the intent's dataId (0 if absent), and its data
                    // bytes are decoded as UTF-8 into the file path.
                    if (mPath == null) {
                        dataId = getIntent().getIntExtra("dataId", 0);
                        mCollectDao = new DynamicCollectDao(getBaseContext());
                        mCollectData = mCollectDao.getData4Id(dataId);
                        try {
                            mPath = new String(mCollectData.getData(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // A nonzero position resumes from there. Zero restarts from the beginning, so
                    // the view is cleared and the range start reset to 0.
                    if (mSeekbarProgress != 0) { //开始播放
                        DynamicRecordEchoUtils.echoRecordData(new File(mPath), mSeekbarProgress,mCollectData.getxSize(),this);
                    } else {
                        mGlView.clearData();
                        mProgressA = mSeekbarProgress;
                        DynamicRecordEchoUtils.echoRecordData(new File(mPath), 0,mCollectData.getxSize(),this);
                    }
                } else {
                    // Pausing sets the same echo flags that onPause sets, and keeps the current
                    // seek position so the next play resumes from it.
                    DynamicRecordEchoUtils.mIsSlider = true;
                    DynamicRecordEchoUtils.mIsEcho = false;
                    if (mSeekbarProgress != -1)
                        mSeekbarProgress = mSeekBar.getProgress();
                }
                break;
            case R.id.btn_add_speed:
                double added = DynamicRecordEchoUtils.addSpeed();
                // The returned speed is shown to two decimals; for example, 1.256 becomes
                // Math.round(125.6) / 100.0 = 1.26.
                Toast.makeText(self, "当前播放速度为:" + Math.round(added * 100) / 100.0, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_reduce_speed:
                double reduced = DynamicRecordEchoUtils.reduceSpeed();
                Toast.makeText(self, "当前播放速度为:" + Math.round(reduced * 100) / 100.0, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_start_analysis:
                // All four foot points must be chosen. They are sent in the order left first, left
                // second, right first, right second, on the launching intent, so its existing
                // extras such as dataId go along too.
                if (mGlView.getLeftFoot()[0] != null && mGlView.getLeftFoot()[1] != null && mGlView.getRightFoot()[0] != null && mGlView.getRightFoot()[1] != null) {
                    Intent intent = getIntent();
                    Point[] section = {mGlView.getLeftFoot()[0], mGlView.getLeftFoot()[1], mGlView.getRightFoot()[0], mGlView.getRightFoot()[1]};
                    intent.putExtra("section", section);
                    // The range end is the seek position at the moment of the tap.
                    mProgressB = mSeekBar.getProgress();
                    // A range with no frame in it has nothing to analyse.
                    if (mProgressB <= mProgressA) {
                        Toast.makeText(this, "请先播放需要分析的片段", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    int[] progress = new int[]{mProgressA, mProgressB};
                    intent.putExtra("progress", progress);
                    intent.setClass(this, AnalysisActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请选择需要分析的左右足", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void fileBinaryDataCallback(byte[] data, long progress, long total) {
        // Each frame is parsed into a float matrix and smoothed before drawing. If the view is
        // still drawing the previous frame, this one is dropped and not counted, but the progress
        // below still advances.
        float[][] parseData = PlantarMatrix.plantarDataParse(data);
        float[][] convolve = HeatMapMatrix.convolve(parseData);
        if (!mGlView.isDrawing()) {
            mGlView.setData(convolve);
            mGlView.setMaxValue(HeatMapMatrix.getMaxIntensity());//获取最大值
            synchronized (this) {
                mFps++;//实时帧数
            }
        }
        // Written here and read by the UI listeners; the field is declared volatile for this
        // shared access.
        mSeekbarProgress = (int) progress;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bar's maximum tracks the reported total so the progress value maps directly
                // onto it.
                mSeekBar.setMax((int) total);
                mSeekBar.setProgress((int) progress);
                // Reaching the end resets the position to 0, so the next play starts from the
                // beginning. When the echo utility's flag shows it is no longer echoing, the
                // button also returns to play.
                if (progress == total) {
                    mSeekbarProgress = 0;
                    mIsPlay = false;
                    changeBtnDrawable();
                }
                if (!DynamicRecordEchoUtils.mIsEcho) {//播放完成
                    mIsPlay = false;
                    changeBtnDrawable();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen sets the echo flags, marks playback stopped and resets progress to 0,
        // so pressing play after returning restarts from the start.
        DynamicRecordEchoUtils.mIsSlider = true;
        DynamicRecordEchoUtils.mIsEcho = false;
        mIsPlay = false;
        changeBtnDrawable();
        mSeekbarProgress = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the once-per-second FPS task so it no longer posts updates after the activity is
        // destroyed.
        mFpsTimer.cancel();
    }
}
