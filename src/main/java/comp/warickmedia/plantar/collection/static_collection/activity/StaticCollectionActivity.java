/*
 * Runs a static foot-pressure capture screen. It binds to UsbService and gets each pressure frame
 * twice: as a float matrix that is drawn live, and as raw bytes that are stored. A fixed-length
 * run of the raw frames is averaged into one record, saved under the patient id from the launching
 * intent. The start button's text serves as the state machine ("监控" scans, "开始采集" arms collection,
 * "正在采集" waits), and a one-second timer keeps that text in step with the service's scan flag.
 * binaryDataCallback, resetCollectVar and the stop-scan dialog share index, bytes and mIsSaveData
 * under the activity's monitor.
 */
package comp.warickmedia.plantar.collection.static_collection.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.MultipleColumnsRadio;
import comp.warickmedia.plantar.base.PlantarDevice;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.util.toasty.Toasty;
import comp.warickmedia.plantar.collection.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.collection.service.UsbService;
import comp.warickmedia.plantar.collection.service.UsbServiceBind;
import comp.warickmedia.plantar.collection.static_collection.view.PlantarGlCollectView;
import comp.warickmedia.plantar.collection.usb.IBinaryDataCallback;
import comp.warickmedia.plantar.collection.usb.IDataCallback;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.patients.activity.PatientMenuActivity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StaticCollectionActivity extends TitleActivity implements
        View.OnClickListener, IDataCallback, IBinaryDataCallback {

    /**
     * Used as both the SharedPreferences file name and the key inside it; the stored value is 0
     * for raw points or 1 for the heat map, and 1 is the default when nothing has been saved.
     */
    private static final String VIEW_MODE = "view_mode";

    private boolean mIsHeatMap = true;
    private PlantarGlCollectView mGlView;

    private PopupWindow mPwDataFilter;

    private EditText mEtStartValue;
    private EditText mEtEndValue;

    private Button mBtStart;

    private UsbService mUsbService;
    private ServiceConnection mServiceConnection;

    private View mFlMainContent;                //主界面内容区域
    private TextView mTvColoectHz, mTvFps;             //采集频率
    private ImageView mIvEnergy;                //能量图标
    private TextView mTvEnergy;                //能量
    private TextView mTvTransfeState;     //传输状态

    private boolean mIsScan;                       //是否在扫描
    /**
     * Lets the rate dialog reopen with the last accepted choice checked; it only changes when the
     * service is bound and reports permission.
     */
    private int mSelectHZrgID = R.id.rbCollect90Hz;                            //选择的采集频率控件Id

    /**
     * Samples per second; with mCollectTime in seconds, totalFrame is the number of raw frames in
     * one run, 90 * 5 = 450 by default, and it is only recomputed by the rate dialog.
     */
    private int mCollectHz = 90;
    private int mCollectTime = 5;
    private int totalFrame = mCollectHz * mCollectTime;
    /**
     * Holds one run of raw frames, totalFrame rows. It is allocated on the first stored frame,
     * using that frame's length, and set back to null when the rate changes so the next run
     * allocates the new size.
     */
    private byte[][] bytes;
    /**
     * Next row to fill in bytes; -1 means no run is in progress, and binaryDataCallback stores
     * nothing while it is -1.
     */
    private int index = -1;

    private Timer mStatusTimer;                 //定时任务

    private float[][] pickData;

    private TextView mTvDataFilter;

    /**
     * Counts dataCallback calls since the last timer tick; the timer shows it and resets it to 0,
     * so the shown number is frames received per second.
     */
    private int mFrequency;

    /**
     * True from initGlView until the layout listener has resized the GL view; dataCallback
     * discards frames while it is set.
     */
    private boolean mIsInitView;

    /**
     * A no-argument Handler binds to the looper of the thread creating the activity, so a message
     * sent from dataCallback makes initGlView run on that thread whatever thread delivered the
     * frame.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initGlView();
        }
    };

    private boolean mIsLinkPlantar = false;

    /**
     * Static, so it outlives a recreated activity: the column count of the last frame, paired with
     * a fixed 50 to give the GL view its aspect ratio, starting at 60.
     */
    private static int width4Glview = 60;

    /**
     * True only once a full run has been averaged into mBinaryData; collectClick writes to the
     * database only in that state.
     */
    private boolean mIsCollect;

    private String mId;
    private StaticCollectDao mDao;

    /**
     * Gate for storing raw frames: startCollect sets it, and a finished run, the stop-scan dialog
     * and the back key clear it.
     */
    private boolean mIsSaveData;
    /**
     * The averaged frame produced by calcDataAveValue, which becomes the blob of the saved record.
     */
    private byte[] mBinaryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staticcollection);
        mDao = new StaticCollectDao(this);

        // Patient id from the intent; it goes into each saved record, and the same intent is later
        // forwarded to PatientMenuActivity.
        mId = getIntent().getStringExtra("id");

        initView();

        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast requires the binder returned by the service to be a UsbServiceBind.
                mUsbService = ((UsbServiceBind) iBinder).getUsbService();
                mUsbService.addDataCallback(StaticCollectionActivity.this);
                mUsbService.addBinaryDataCallback(StaticCollectionActivity.this);
                // Sends the activity's current rate on each connect, 90 unless the rate dialog
                // changed it.
                mUsbService.setCollectHz(mCollectHz);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                if (mUsbService != null) {
                    mUsbService.offDataCallback(StaticCollectionActivity.this);
                    mUsbService.offBinaryDataCallback(StaticCollectionActivity.this);
                    mUsbService = null;
                }

                // Puts the button back in its first state so the next press starts a new scan.
                mIsScan = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtStart.setText("监控");
                    }
                });
            }
        };
        bindService(new Intent(this, UsbService.class), mServiceConnection, BIND_AUTO_CREATE);

        // Timer runs its task on its own thread, first after one second and then every second;
        // every view update is therefore posted with runOnUiThread.
        mStatusTimer = new Timer();

        mStatusTimer.schedule(new TimerTask() {

            // Keeps the last reading when the service is not bound, so the display holds its
            // previous level instead of dropping.
            int power = 0;

            @Override
            public void run() {
                if (mUsbService != null) {
                    power = mUsbService.getEnergy()[0];
                    mIsScan = mUsbService.isScan();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvColoectHz.setText(String.format("%d%%", power));

                        // Five bands, for example 60 picks icon_power_4, 10 picks icon_power_2,
                        // and only 0 or less picks icon_power_1.
                        if (power >= 75) {
                            mIvEnergy.setImageResource(R.drawable.icon_power_5);
                        } else if (power >= 50) {
                            mIvEnergy.setImageResource(R.drawable.icon_power_4);
                        } else if (power >= 25) {
                            mIvEnergy.setImageResource(R.drawable.icon_power_3);
                        } else if (power > 0) {
                            mIvEnergy.setImageResource(R.drawable.icon_power_2);
                        } else {
                            mIvEnergy.setImageResource(R.drawable.icon_power_1);
                        }
                        mTvEnergy.setText(power + "%");
                        // Keeps the button text in step with the service: while scanning, "正在采集"
                        // is kept and any other text becomes "开始采集"; once scanning stops,
                        // including after calcDataAveValue stops it, the button returns to "监控".
                        if (mIsScan) {

                            if (mBtStart.getText().equals("正在采集")) {
                                mTvTransfeState.setText("正在采集，请稍候...");
                            } else {
                                mTvTransfeState.setText("正在监控");
                                mBtStart.setText("开始采集");
                            }
                        } else {
                            mTvTransfeState.setText("停止");
                            mBtStart.setText("监控");
                        }

                        // Shows frames received from the service in the last second next to the GL
                        // view's getFrame value, then restarts the received-frame count.
                        mTvColoectHz.setText(mFrequency + "/s");
                        mTvFps.setText(mGlView.getFrame() + "/s");
                        mFrequency = 0;
                    }
                });
            }
        }, DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);

    }

    /**
     * Each resume repeats the GL view sizing and reloads the stored view mode.
     */
    protected void onResume() {
        super.onResume();
        initGlView();
    }

    /**
     * Stops the scan and unregisters both callbacks before unbinding, so the service stops
     * delivering frames to this activity; the timer is cancelled so its task stops posting view
     * updates.
     */
    protected void onDestroy() {
        if (mUsbService != null) {
            mUsbService.stopScan();
            mUsbService.offDataCallback(this);
            mUsbService.offBinaryDataCallback(this);
        }

        mStatusTimer.cancel();
        unbindService(mServiceConnection);
        mStatusTimer = null;
        mIsCollect = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tvSetVoltage:
            // Voltage, rate and device order may only change with scanning stopped; while
            // scanning, a dialog offers to stop first and then runs the same action.
            if (mIsScan) {
                stopScanDialog(R.id.tvSetVoltage);
            } else {
                setVoltageClick();
            }
            break;
        case R.id.tvSetColoectHz:
            if (mIsScan) {
                stopScanDialog(R.id.tvSetColoectHz);
            } else {
                setCollectHzClick();
            }
            break;
        case R.id.tvSwitchView:
            switchViewClick();
            break;
        case R.id.tvDataFilter:
            // Fills the popup with the current shared limits before showing it, so the user edits
            // the values in force.
            mEtStartValue.setText(String.valueOf(PlantarMatrix.MinValue));
            mEtEndValue.setText(String.valueOf(PlantarMatrix.MaxValue));
            mPwDataFilter.showAtLocation(mTvRightTitle, Gravity.CENTER, 0, 0);
            break;
        case R.id.tvSwitchSort:
            if (mIsScan) {
                stopScanDialog(R.id.tvSwitchSort);
            } else {
                switchSortClick();
            }
            break;
        case R.id.btStart:
            // The button's current text decides the action, in the same three states the status
            // timer maintains.
            String title = (String) mBtStart.getText();

            if (title.equals("监控")) {
                linkPlantar();
            } else if (title.equals("开始采集")) {
                startCollect();
                // The text is set right away so the next timer tick keeps it rather than reverting
                // it to "开始采集".
                Toast.makeText(mUsbService, "正在采集数据", Toast.LENGTH_LONG).show();
                mBtStart.setText("正在采集");
            } else if (title.equals("正在采集")) {
            }
            break;
        case R.id.bt_custom_command:
            dataFilterEvent();
            break;
        case R.id.bt_cancel_custom_command:
            mPwDataFilter.dismiss();
            break;
        }
    }

    /**
     * An empty field, or one with no digit (a lone sign or point), counts as 0. Values are
     * truncated to int before they replace the shared static limits in PlantarMatrix. No check is
     * made that the start value is below the end value.
     */
    private void dataFilterEvent() {
        String tmp = mEtStartValue.getText().toString();
        float startValue = 0;
        float endValue = 0;
        if (tmp.matches(".*\\d.*")) {
            startValue = Float.parseFloat(tmp);
        }

        tmp = mEtEndValue.getText().toString();
        if (tmp.matches(".*\\d.*")) {
            endValue = Float.parseFloat(tmp);
        }

        PlantarMatrix.MinValue = (int) startValue;
        PlantarMatrix.MaxValue = (int) endValue;

        mPwDataFilter.dismiss();
    }


    @Override
    public void onBackPressed() {

        // Clearing the collection state after finish stops any frame arriving during teardown from
        // being stored.
        finish();
        resetCollectVar();
        super.onBackPressed();
    }

    /**
     * Shares the activity monitor with binaryDataCallback, so the reset falls between two stored
     * frames, never inside one.
     */
    private synchronized void resetCollectVar() {
        mIsSaveData = false;
        index = -1;
        bytes = null;

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes the GL view again for the content area's new width and height.
        initGlView();
    }

    private void initView() {
        mTvTitle.setText("静态足压采集");
        findViewById(R.id.tvSetVoltage).setOnClickListener(this);
        findViewById(R.id.tvSetColoectHz).setOnClickListener(this);
        findViewById(R.id.tvSwitchView).setOnClickListener(this);
        findViewById(R.id.tvSwitchSort).setOnClickListener(this);
        mTvDataFilter = (TextView) findViewById(R.id.tvDataFilter);
        mTvDataFilter.setOnClickListener(this);

        mBtStart = (Button) findViewById(R.id.btStart);
        mBtStart.setOnClickListener(this);

        mFlMainContent = findViewById(R.id.flContent);
        mTvColoectHz = (TextView) findViewById(R.id.tvColoectHz);
        mTvFps = (TextView) findViewById(R.id.tvFps);
        mTvTransfeState = (TextView) findViewById(R.id.tvCollectState);
        mTvEnergy = (TextView) findViewById(R.id.tvEnergy);
        mIvEnergy = ((ImageView) findViewById(R.id.ivEnergy));
        mGlView = (PlantarGlCollectView) findViewById(R.id.glsv_main);


        // The popup is built once and reused; it is focusable so its two EditTexts can take
        // keyboard input.
        View data_filter_view = LayoutInflater.from(this).inflate(R.layout.data_filter_comment, null);
        mPwDataFilter = new PopupWindow(data_filter_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPwDataFilter.setBackgroundDrawable(new BitmapDrawable());
        mPwDataFilter.setOutsideTouchable(false);
        mPwDataFilter.setFocusable(true);

        mEtStartValue = (EditText) data_filter_view.findViewById(R.id.start_value);
        mEtEndValue = (EditText) data_filter_view.findViewById(R.id.end_value);

        Button btCommand = (Button) data_filter_view.findViewById(R.id.bt_custom_command);
        btCommand.setOnClickListener(this);

        Button btCancelCommand = (Button) data_filter_view.findViewById(R.id.bt_cancel_custom_command);
        btCancelCommand.setOnClickListener(this);
    }

    private void initGlView() {
        // Set before the listener is registered so dataCallback starts discarding frames at once;
        // the listener clears it.
        mIsInitView = true;
        //获取内容区域的宽和高
        ViewTreeObserver vto = mGlView.getViewTreeObserver();
        // Sizes can only be read once layout has run, so the work waits for the next global
        // layout; the listener removes itself so it runs once per call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mGlView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = mFlMainContent.getWidth();
                int height = mFlMainContent.getHeight();
                // Fits a width4Glview:50 box into the content area. For 600x1000 and 60 columns,
                // 1000/600 > 50/60, so width is 600 and height is 600*50/60 = 500. For 1200x900,
                // 900/1200 = 0.75 is not greater, so height is 900 and width is 900*60/50 = 1080.
                ViewGroup.LayoutParams layoutParams = mGlView.getLayoutParams();
                //比较宽高比
                if ((float) height / width > (float) 50 / width4Glview) {
                    //按宽设置高度
                    layoutParams.width = width;
                    layoutParams.height = width * 50 / width4Glview;
                } else {
                    //按高设置宽度
                    layoutParams.width = height * width4Glview / 50;
                    layoutParams.height = height;
                }
                mGlView.setLayoutParams(layoutParams);

                mIsInitView = false;
            }
        });

        // Applies the stored view mode, which switchViewClick writes; any value other than 0 or 1
        // leaves the point size and mode as they were.
        SharedPreferences sp = getSharedPreferences(VIEW_MODE, Context.MODE_PRIVATE);
        int viewMode = sp.getInt(VIEW_MODE, 1);

        switch (viewMode) {
            case 0:
                mGlView.setPointSize(20f);
                mIsHeatMap = false;
                break;
            case 1:
                mGlView.setPointSize(5f);
                mIsHeatMap = true;
                break;
        }
        // A new ColorPickV1 is handed to the GL view on every call.
        mGlView.setDrawColor(new ColorPickV1());
    }

    private void stopScanDialog(final int id) {
        AlertDialog.Builder stopScanDialog = new AlertDialog.Builder(this, R.style.AlertDialog);
        stopScanDialog.setMessage("此操作需停止采集后进行,是否停止?");
        stopScanDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only with a bound service is the scan stopped; index and mIsSaveData are reset
                // under the activity's lock so binaryDataCallback stops storing between frames.
                if (mUsbService != null) {
                    mUsbService.stopScan();
                    mIsCollect = false;
                    mBtStart.setText("监控");
                    //重置索引，停止存储采集到的数据
                    synchronized (StaticCollectionActivity.this) {
                        index = -1;
                        mIsSaveData = false;
                    }

                }
                // The requested action runs after confirmation even when the service is not bound.
                switch (id) {
                case R.id.tvSetVoltage:
                    setVoltageClick();
                    break;
                case R.id.tvSetColoectHz:
                    setCollectHzClick();
                    break;
                case R.id.tvSwitchSort:
                    switchSortClick();
                    break;
                default:
                    break;
                }
            }
        });
        stopScanDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        stopScanDialog.show();
    }

    private void collectClick() {
        if (mIsCollect && mUsbService != null) {
            // Record holds the patient id, the current time and the averaged frame; the leftover
            // raw buffer is not saved.
            mDao.insertPatient(new staticCollectData(mId, new Timestamp(System.currentTimeMillis()), mBinaryData));

            // Reusing the launching intent carries its extras, including the id, into the patient
            // menu.
            Intent intent = getIntent();
            intent.setClass(StaticCollectionActivity.this, PatientMenuActivity.class);
            startActivity(intent);

            finish();
        } else {

            // Chooses the message from index alone: any value other than -1 or 500 gives the
            // "still collecting" message, and those two give the "no data or disconnected" one.
            if (index != 500 && index != -1) {
                Toast.makeText(StaticCollectionActivity.this, "数据正在采集,请稍后再保存", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(StaticCollectionActivity.this, "没有数据或连接已断开", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Input with no digit is ignored, and nothing is sent when the service is not bound.
     */
    public void setVoltageClick() {
        AlertDialog.Builder setVoltageDialog = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_voltage, null);
        final EditText etSetVoltage = (EditText) view.findViewById(R.id.etSetVoltage);
        setVoltageDialog.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mUsbService != null) {
                    String param = etSetVoltage.getText().toString();
                    if (param.matches(".*\\d.*")) {
                        float value = Float.parseFloat(param);
                        mUsbService.setElectric(value);
                    }
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    public void setCollectHzClick() {

        View setCollectHzView = LayoutInflater.from(this).inflate(R.layout.dialog_set_collect_hz, null);
        MultipleColumnsRadio rgCollectHz = ((MultipleColumnsRadio) setCollectHzView.findViewById(R.id.rgCollectHz));

        ((RadioButton) setCollectHzView.findViewById(mSelectHZrgID)).setChecked(true);

        AlertDialog.Builder setVoltageDialog = new AlertDialog.Builder(this, R.style.AlertDialog);
        final AlertDialog dialog = setVoltageDialog.setView(setCollectHzView).show();
        // A choice takes effect only with a bound service that reports permission; otherwise a
        // toast appears and the stored choice stays. The dialog closes after any choice.
        rgCollectHz.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (mUsbService != null && mUsbService.getIsHasPermission()) {
                    mSelectHZrgID = checkedId;
                    switch (checkedId) {
                    case R.id.rbCollect10Hz:
                        mCollectHz = 10;
                        break;
                    case R.id.rbCollect30Hz:
                        mCollectHz = 30;
                        break;
                    case R.id.rbCollect50Hz:
                        mCollectHz = 50;
                        break;
                    case R.id.rbCollect60Hz:
                        mCollectHz = 60;
                        break;
                    case R.id.rbCollect90Hz:
                        mCollectHz = 90;
                        break;
                    case R.id.rbCollect100Hz:
                        mCollectHz = 100;
                        break;
                    case R.id.rbCollect120Hz:
                        mCollectHz = 120;
                        break;
                    case R.id.rbCollect150Hz:
                        mCollectHz = 150;
                        break;
                    case R.id.rbCollect180Hz:
                        mCollectHz = 180;
                        break;
                    case R.id.rbCollect200Hz:
                        mCollectHz = 200;
                        break;
                    case R.id.rbCollect240Hz:
                        mCollectHz = 240;
                        break;
                    }

                    if (mUsbService != null) {
                        mUsbService.setCollectHz(mCollectHz);
                        // For example 240 Hz gives 240 * 5 = 1200 frames; nulling bytes makes the
                        // next run allocate that many rows.
                        totalFrame = mCollectHz * mCollectTime;
                        bytes = null;
                    }
                } else {
                    Toasty.info(StaticCollectionActivity.this, "请链接到足压板", Toast.LENGTH_SHORT, true).show();
                }
                dialog.dismiss();
            }
        });
    }

    public void switchSortClick() {
        final ArrayList<String> deviceIDs = new ArrayList<>();
        final ArrayList<Spinner> spinnersIDs = new ArrayList<>();
        final ArrayList<PlantarDevice> usbDevices = mUsbService != null ? mUsbService.getUsbDevices()
                : new ArrayList<PlantarDevice>();
        // Only shown with two or more devices. Each device gets a spinner listing every device
        // number, and spinner i starts on device i's own number.
        if (usbDevices.size() > 1) {
            AlertDialog.Builder switchSortDialog = new AlertDialog.Builder(this, R.style.AlertDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_switch_sort, null);
            LinearLayout llSort = (LinearLayout) view.findViewById(R.id.llSort);

            int i;
            for (i = 0; i < usbDevices.size(); i++) {
                deviceIDs.add(String.valueOf(usbDevices.get(i).getDeviceNo_()));
            }
            for (i = 0; i < deviceIDs.size(); i++) {
                Spinner spinner = new Spinner(this);
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceIDs);
                spinner.setAdapter(adapter);
                spinner.setSelection(i);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Finds the number that no spinner shows now. After one spinner changes,
                        // that is the value it gave up: with 1,2,3 and the first spinner set to 3,
                        // the spinners read 3,2,3 and the free value is 1.
                        int oldSelection = -1;
                        int k;
                        for (k = 0; k < deviceIDs.size(); k++) {
                            int mark = 0;
                            for (int j = 0; j < spinnersIDs.size(); j++) {
                                if (spinnersIDs.get(j).getSelectedItem() == deviceIDs.get(k)) {
                                    mark = 1;
                                    break;
                                }
                            }
                            if (mark == 0) {
                                oldSelection = k;
                            }
                        }

                        Spinner spinner = (Spinner) adapterView;
                        // The other spinner holding the newly picked value gets the freed one, so
                        // 3,2,3 becomes 3,2,1 and the numbers stay a permutation. That
                        // setSelection fires the listener again, but with no duplicates left
                        // nothing changes.
                        for (k = 0; k < spinnersIDs.size(); k++) {
                            if (spinner != spinnersIDs.get(k)) {
                                if (spinnersIDs.get(k).getSelectedItem() == deviceIDs.get(i)) {
                                    spinnersIDs.get(k).setSelection(oldSelection);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                spinnersIDs.add(spinner);
                llSort.addView(spinner);
            }

            switchSortDialog.setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Device i takes the number shown by spinner i; the pairing holds because the
                    // spinners were built in device order.
                    for (int i = 0; i < usbDevices.size(); i++) {
                        String number = spinnersIDs.get(i).getSelectedItem().toString();
                        if (!number.isEmpty()) {
                            usbDevices.get(i).setDeviceNo_(Integer.valueOf(number));
                        }
                    }
                }
            }).setNegativeButton("取消", null).show();
        }
    }

    public void switchViewClick() {
        SharedPreferences sp = getSharedPreferences(VIEW_MODE, Context.MODE_PRIVATE);
        int spInt = sp.getInt(VIEW_MODE, 1);
        AlertDialog.Builder switchViewDialog = new AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_switch_view, null);
        RadioGroup rgViewType = (RadioGroup) view.findViewById(R.id.rgViewType);
        int childCount = rgViewType.getChildCount();
        // Checks the button by child position, so the layout's child order must match the 0 (raw)
        // and 1 (heat map) values used below.
        for (int i = 0; i < childCount; i++) {
            if (i == spInt) {
                RadioButton rbt = (RadioButton) rgViewType.getChildAt(i);
                rbt.setChecked(true);
            }
        }

        switchViewDialog.setView(view);
        final AlertDialog dialog = switchViewDialog.show();

        rgViewType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                int param = 0;
                switch (checkedId) {
                case R.id.rbDrawRaw:
                    param = 0;
                    break;
                case R.id.rbDrawHeatMap:
                    param = 1;
                    break;
                }
                SharedPreferences sp = getSharedPreferences(VIEW_MODE, Context.MODE_PRIVATE);
                // The choice is saved, so later initGlView calls restore it, and it is also
                // applied to the GL view at once.
                sp.edit().putInt(VIEW_MODE, param).apply();

                //刷新视图模式
                switch (param) {
                case 0:
                    mGlView.setPointSize(20f);
                    mIsHeatMap = false;
                    break;
                case 1:
                    mGlView.setPointSize(5f);
                    mIsHeatMap = true;
                    break;
                }

                dialog.dismiss();
            }
        });
    }

    private void linkPlantar() {
        if (!mIsScan && mUsbService != null) {
            // The button moves on to "开始采集" only if the service reports that scanning started.
            mIsScan = mUsbService.startScan();
            if (mIsScan) {
                mBtStart.setText("开始采集");
            }
        }
    }

    private void startCollect() {
        if (mIsScan && mUsbService != null) {
            Toast.makeText(self, "开始采集", Toast.LENGTH_SHORT).show();
            // index 0 with mIsSaveData arms binaryDataCallback; mIsCollect is cleared so an
            // earlier result cannot be saved while the new run fills.
            mIsSaveData = true;
            mIsCollect = false;
            index = 0;
        } else {
            Toast.makeText(this, "没有连接到足压板", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void dataCallback(float[][] data) {
        mFrequency++;
        // A change in frame width triggers a new layout pass through mHandler; frames are
        // discarded until it finishes and while the GL view is still drawing.
        if (data.length != width4Glview) {
            width4Glview = data.length;
            mIsInitView = true;
            mHandler.sendEmptyMessage(0);
        }
        if (!mIsInitView && !mGlView.isDrawing()) {
            pickData = data;
            float maxIntensity;
            // The heat map draws the convolved matrix scaled to its own maximum; raw mode draws
            // the frame as received against a fixed 4095 scale.
            if (mIsHeatMap) {
                data = HeatMapMatrix.convolve(data);
                maxIntensity = HeatMapMatrix.getMaxIntensity();
            } else {
                maxIntensity = 4095;
            }
            mGlView.setMaxValue(maxIntensity);
            mGlView.setData(data);
        }
    }

    @Override
    public synchronized void binaryDataCallback(byte[] data) {
        if (mIsSaveData) {
            if (bytes == null) {
                // The row length is taken from the first frame of the run; a buffer that survives
                // from an earlier run at the same rate is reused.
                bytes = new byte[totalFrame][data.length];
            }
            if (index < totalFrame && index != -1) {
                bytes[index] = data;
                if (index == totalFrame - 1) {
                    mIsSaveData = false;
                    mBinaryData = calcDataAveValue(data);
                    index = 0;
                    mIsCollect = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSaveDialog();
                            Toast.makeText(StaticCollectionActivity.this, "采集完成", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    index++;
                }
            }
        }
    }

    private void showSaveDialog() {
        // Confirming saves through collectClick; cancelling leaves the averaged data unsaved.
        new AlertDialog.Builder(self).setMessage("是否保存采集到的数据")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        collectClick();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Stops the scan first, then averages every stored row; data only supplies the frame length,
     * so every row in bytes must be filled and have that same even length.
     */
    private byte[] calcDataAveValue(byte[] data) {
        if (mUsbService != null) {
            mUsbService.stopScan();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBtStart.setText("监控");
                }
            });
        }

        int[] totalInt = new int[data.length];
        byte[] totalByte = new byte[data.length];

        // Each two bytes are one little-endian 16-bit value, summed at the first byte's position.
        // With 1200 frames of at most 65535 each, the total stays inside the int range.
        for (int i = 0; i < bytes.length; i++) {
            for (int j = 0; j < bytes[i].length; j += 2) {
                totalInt[j] += (bytes[i][j] & 0xff) | (bytes[i][j + 1] & 0xff) << 8;
            }
        }

        // Each sum is divided by totalFrame with integer truncation and written back low byte
        // first. An average of 4660 (0x1234) is written as 0x34 then 0x12, and a sum of 1001 over
        // 450 frames gives 2.
        for (int z = 0; z < totalInt.length; z += 2) {
            totalByte[z] = (byte) (totalInt[z] / totalFrame);
            totalByte[z + 1] = (byte) (totalInt[z] / totalFrame >> 8);
        }
        return totalByte;
    }
}
