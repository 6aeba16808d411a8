/*
 * Shows live foot-pressure frames from a bound UsbService and records a downsampled copy of the
 * raw stream to a file, which can then be saved as a database entry for the patient passed in the
 * "id" extra. The start button's label is the state machine: 监控 starts a scan, 开始采集 starts
 * recording, and 结束采集 stops both and asks whether to save. Float frames from dataCallback feed the
 * GL view, and raw byte frames from binaryDataCallback feed the recorder. A one-second timer polls
 * the service for battery level and scan state and refreshes the status labels. Changing voltage,
 * rate or device order while scanning first needs the scan stopped through a confirm dialog.
 */
package comp.warickmedia.plantar.collection.dynamic_collection.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.base.MultipleColumnsRadio;
import comp.warickmedia.plantar.base.PlantarDevice;
import comp.warickmedia.plantar.base.TitleActivity;
import comp.warickmedia.plantar.base.util.toasty.Toasty;
import comp.warickmedia.plantar.collection.dynamic_collection.DynamicRecordEchoUtils;
import comp.warickmedia.plantar.collection.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.collection.service.UsbService;
import comp.warickmedia.plantar.collection.service.UsbServiceBind;
import comp.warickmedia.plantar.collection.static_collection.view.PlantarGlCollectView;
import comp.warickmedia.plantar.collection.usb.IBinaryDataCallback;
import comp.warickmedia.plantar.collection.usb.IDataCallback;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.collection.utils.colorPick.ColorPickV1;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.patients.activity.PatientMenuActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 动态采集
 */

public class DynamicCollectionActivity extends TitleActivity implements View.OnClickListener,
        IDataCallback, IBinaryDataCallback {
    /**
     * Used both as the SharedPreferences file name and as the key inside it. The stored value 0
     * means raw points and 1 means heat map, and 1 is the default when nothing is stored.
     */
    private static final String VIEW_MODE = "view_mode";
    private TextView mTvColoectHz, mTvFps, mTvTransfeState, mTvEnergy;
    private Button mBtStart;
    private static int width4Glview = 60;
    private PlantarGlCollectView mGlView;
    private View mFlMainContent;
    /**
     * Counts dataCallback calls. The status timer shows it as a per-second rate and then resets it
     * to zero, so it holds the frames received in the last second.
     */
    private int mFrequency;
    private UsbService mUsbService;
    private ServiceConnection mServiceConnection;
    private Timer mStatusTimer;
    private ImageView mIvEnergy;
    /**
     * mIsScan mirrors the service's scan flag and is refreshed by the status timer each second.
     * mIsHeatMap decides whether incoming frames are convolved before drawing.
     */
    private boolean mIsInitView, mIsHeatMap, mIsScan;
    /**
     * Radio button id pre-checked in the rate dialog. Its default, rbCollect90Hz, matches the
     * default mCollectHz of 90.
     */
    private int mSelectHZrgID = R.id.rbCollect90Hz;
    /**
     * mCollectHz sets both the downsampling factor and, multiplied by mCollectTime, the frame
     * limit of one recording. For example, 90 × 240 gives 21600 raw frames.
     */
    private int mCollectHz = 90, mCollectTime = 240;
    private PopupWindow mPwDataFilter;
    private EditText mEtStartValue, mEtEndValue;

    private TextView mTvSwitchView;
    private boolean mIsCollect;
    private DynamicCollectDao mDao;
    /**
     * Patient id taken from the launching intent and stored with a saved recording.
     */
    private String mId;
    /**
     * Row and column counts of the most recent float frame. They are stored with the recording so
     * its layout can be rebuilt.
     */
    private int mX, mY;
    /**
     * Target file for the current session, named by the current millisecond under warickData on
     * external storage. It is created per monitor start and deleted if the user declines to save.
     */
    private File mFile;
    /**
     * Number of raw frames summed into temBytes so far for the current averaged frame. It ranges
     * from 0 up to the downsampling factor.
     */
    int index = 0;
    /**
     * Raw frames received since recording started, compared against the mCollectTime × mCollectHz
     * limit.
     */
    int countFrame = 0;
    /**
     * Stays false until an averaged frame passes the pressure check. From then on, every averaged
     * frame is written, so idle frames before the first step are dropped.
     */
    boolean firstPressureMark = false;
    /**
     * Per-position sums of 16-bit readings, indexed by the even byte offset of each reading's low
     * byte.
     */
    int[] temBytes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_collection);
        initViews();

        mDao = new DynamicCollectDao(this);
        mId = getIntent().getStringExtra("id");
        // Registers this activity for both frame callbacks once bound, and pushes the current rate
        // so a choice made earlier survives a rebind.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mUsbService = ((UsbServiceBind) service).getUsbService();
                mUsbService.addDataCallback(DynamicCollectionActivity.this);
                mUsbService.addBinaryDataCallback(DynamicCollectionActivity.this);
                mUsbService.setCollectHz(mCollectHz);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (mUsbService != null) {
                    mUsbService.offDataCallback(DynamicCollectionActivity.this);
                    mUsbService.offBinaryDataCallback(DynamicCollectionActivity.this);
                    mUsbService = null;
                }
                // After a disconnect the scan is treated as stopped and the button returns to the
                // monitor label. The label change is posted to the UI thread because it touches a
                // view.
                mIsScan = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtStart.setText("监控");
                    }
                });
            }
        };
        bindService(new Intent(this, UsbService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        // Runs on the Timer's background thread, first after one second and then every second. All
        // view changes are posted to the UI thread.
        mStatusTimer = new Timer();
        mStatusTimer.schedule(new TimerTask() {
            // Kept between runs, so the last battery reading stays on screen while the service is
            // unbound.
            int power = 0;

            @Override
            public void run() {
                if (mUsbService != null) {
                    power = mUsbService.getEnergy()[0];
                    mIsScan = mUsbService.isScan();
                }
                // 定时调用
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Battery icon steps: 75 and up shows level 5, 50–74 level 4, 25–49 level
                        // 3, 1–24 level 2, and 0 or below level 1. For example, 60 shows
                        // icon_power_4.
                        mTvColoectHz.setText(String.format("%d%%", power));
                        // 设置电池图片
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
                        // 设置传输状态
                        if (mIsScan) {
                            // While scanning, the status text follows the button label: 开始采集 means
                            // only monitoring is running, and 结束采集 means recording is running.
                            if (mBtStart.getText().equals("开始采集")) {
                                mTvTransfeState.setText("正在监控");
                            } else if (mBtStart.getText().equals("结束采集")) {
                                mTvTransfeState.setText("正在采集");
                            }
                        } else {
                            // When the service reports that no scan is running, the button is also
                            // forced back to 监控. A scan that ends on the service side therefore
                            // resets the state machine within a second.
                            mTvTransfeState.setText("停止");
                            mBtStart.setText("监控");
                        }
                        // Shows how many float frames arrived during the last second, and the GL
                        // view's frame rate. The counter is then cleared for the next second.
                        mTvColoectHz.setText(mFrequency + "/s");
                        mTvFps.setText(mGlView.getFrame() + "/s");
                        mFrequency = 0;
                    }
                });
            }
        }, DateUtils.SECOND_IN_MILLIS, DateUtils.SECOND_IN_MILLIS);
    }


    /**
     * Closes this screen explicitly before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Wires the click listeners, builds the data-filter popup once so it can be reused, and
     * applies the saved view mode to the GL view.
     */
    private void initViews() {
        mTvTitle.setText("动态采集数据");

        findViewById(R.id.tvSetVoltage).setOnClickListener(this);
        findViewById(R.id.tvSetColoectHz).setOnClickListener(this);
        findViewById(R.id.tvSwitchView).setOnClickListener(this);
        findViewById(R.id.tvDataFilter).setOnClickListener(this);
        findViewById(R.id.tvSwitchSort).setOnClickListener(this);

        mTvColoectHz = (TextView) findViewById(R.id.tvColoectHz);
        mTvFps = (TextView) findViewById(R.id.tvFps);
        mTvTransfeState = (TextView) findViewById(R.id.tvCollectState);
        mTvEnergy = (TextView) findViewById(R.id.tvEnergy);
        mIvEnergy = (ImageView) findViewById(R.id.ivEnergy);
        mBtStart = (Button) findViewById(R.id.bt_start);
        mGlView = (PlantarGlCollectView) findViewById(R.id.glsv_main);
        mFlMainContent = findViewById(R.id.flContent);

        View data_filter_view = LayoutInflater.from(this).inflate(R.layout.data_filter_comment, null);
        // The popup is focusable so its two EditTexts can take keyboard input. Its confirm and
        // cancel buttons route through this activity's onClick.
        mPwDataFilter = new PopupWindow(data_filter_view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);

        mPwDataFilter.setBackgroundDrawable(new BitmapDrawable());
        mPwDataFilter.setOutsideTouchable(false);
        mPwDataFilter.setFocusable(true);

        mEtStartValue = (EditText) data_filter_view.findViewById(R.id.start_value);
        mEtEndValue = (EditText) data_filter_view.findViewById(R.id.end_value);

        Button bt_custom_command = (Button) data_filter_view.findViewById(R.id.bt_custom_command);
        bt_custom_command.setOnClickListener(this);
        Button bt_cancel_custom_command = (Button) data_filter_view.findViewById(R.id.bt_cancel_custom_command);
        bt_cancel_custom_command.setOnClickListener(this);

        RadioGroup rgTime = (RadioGroup) findViewById(R.id.rgTime);
        // Sets the recording length factor: rb2, rb4 and rb8 give 120, 240 and 480. Any other id
        // leaves the previous value.
        rgTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb2:
                        DynamicCollectionActivity.this.mCollectTime = 120;
                        break;
                    case R.id.rb4:
                        DynamicCollectionActivity.this.mCollectTime = 240;
                        break;
                    case R.id.rb8:
                        DynamicCollectionActivity.this.mCollectTime = 480;
                        break;
                }
            }
        });
        initGlView();
        setonClick();
    }

    private void initGlView() {
        // Mode 0 draws raw points at size 20 and mode 1 draws the heat map at size 5. Any other
        // stored value leaves the point size as it was and mIsHeatMap false.
        int viewMode = getSharedPreferences(VIEW_MODE, MODE_PRIVATE).getInt(VIEW_MODE, 1);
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
        mGlView.setDrawColor(new ColorPickV1());
    }

    private void setonClick() {
        mBtStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The button's current label selects the action, so each press moves monitor → record →
        // stop → monitor. The timer and scan callbacks also rewrite the label.
        switch (view.getId()) {
            case R.id.bt_start:
                if (mBtStart.getText().equals("监控")) {
                    // Without write permission, nothing starts and a notice is shown instead. The
                    // recording file cannot be written in that case.
                    int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getApplication(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        Toasty.info(this, "软件无写权限").show();
                        break;
                    }
                    if (!mIsScan && null != mUsbService) {
                        // The file path is fixed here, before recording starts, so a later
                        // recording in the same scan reuses it. Any leftover file with the same
                        // name is removed first.
                        mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                                "warickData" + File.separator + System.currentTimeMillis());
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        // The label only advances when the service reports that the scan started.
                        // If it does not, the button stays on 监控.
                        boolean isConnecting = mUsbService.startScan();
                        if (isConnecting) {
                            mIsScan = true;
                            mBtStart.setText("开始采集");
                        }
                    }
                } else if (mBtStart.getText().equals("开始采集")) {
                    // A new recording starts with no frame counted, no sum and no pressure seen.
                    countFrame = 0;
                    index = 0;
                    temBytes = null;
                    firstPressureMark = false;
                    mIsCollect = true;
                    mBtStart.setText("结束采集");
                } else if (mBtStart.getText().equals("结束采集")) {
                    // The save prompt appears only if recording was active. Stopping always ends
                    // the scan and returns to the monitor label.
                    if (mIsCollect) {
                        mIsCollect = false;
                        showSaveDialog();
                    }
                    mIsScan = false;
                    mUsbService.stopScan();
                    mBtStart.setText("监控");
                }
                break;
            case R.id.tvSetVoltage:
                // Voltage, rate and sort changes are blocked during a scan. The confirm dialog
                // stops the scan and then opens the requested setting.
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
                // Pre-fills the popup with the current global bounds before showing it centred on
                // screen.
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
            case R.id.bt_custom_command:
                dataFilterEvent();
                break;
            case R.id.bt_cancel_custom_command:
                mPwDataFilter.dismiss();
                break;
        }
    }

    /**
     * 数据过滤
     */
    private void dataFilterEvent() {
        // An empty field, or one with no digit (a lone sign or point), leaves its bound at 0.
        float startValue = 0, endValue = 0;
        String tmp;
        tmp = mEtStartValue.getText().toString();
        if (tmp.matches(".*\\d.*")) {
            startValue = Float.parseFloat(tmp);
        }
        tmp = mEtEndValue.getText().toString();
        if (tmp.matches(".*\\d.*")) {
            endValue = Float.parseFloat(tmp);
        }
        // Both bounds are written to static PlantarMatrix fields, truncated toward zero. For
        // example, "12.7" becomes 12. An empty end field therefore sets the maximum to 0.
        PlantarMatrix.MinValue = (int) startValue;
        PlantarMatrix.MaxValue = (int) endValue;
        mPwDataFilter.dismiss();
    }

    /**
     * 排序
     */
    public void switchSortClick() {
        // Lets the user reassign device numbers by building one spinner per attached device, each
        // listing every device number. Spinner i's choice becomes device i's number.
        final ArrayList<String> deviceIDs = new ArrayList<String>();
        final ArrayList<Spinner> spinnersIDs = new ArrayList<Spinner>();
        final ArrayList<PlantarDevice> usbDevices = mUsbService != null ? mUsbService.getUsbDevices()
                : new ArrayList<PlantarDevice>();
        // Sorting is offered only when more than one device is attached (none without the service).
        if (usbDevices.size() > 1) {
            AlertDialog.Builder switchSortDialog = new AlertDialog.Builder(this, R.style.AlertDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_switch_sort, null);
            LinearLayout llSort = (LinearLayout) view.findViewById(R.id.llSort);
            // deviceIDs holds one string per device in list order. Every adapter is built on this
            // same list.
            for (int i = 0; i < usbDevices.size(); i++) {
                deviceIDs.add(String.valueOf(usbDevices.get(i).getDeviceNo_()));
            }

            for (int i = 0; i < deviceIDs.size(); i++) {
                final Spinner spinner = new Spinner(this);
                @SuppressWarnings({"unchecked", "rawtypes"})
                SpinnerAdapter adapter = new ArrayAdapter(this,
                        android.R.layout.simple_list_item_1,
                        deviceIDs);
                spinner.setAdapter(adapter);
                // Each spinner starts on its own device's number, so the initial assignment is the
                // identity.
                spinner.setSelection(i);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Keeps the spinners a permutation by swapping. oldSelection becomes the
                        // last number no spinner shows, which is the one freed by this change. Any
                        // other spinner that shows the newly picked number is moved to that freed
                        // number. For example, with 3,5,7 and the first spinner changed to 5, the
                        // value 3 is free, so the second spinner becomes 3, giving 5,3,7. With no
                        // duplicate, oldSelection stays -1 and nothing moves.
                        int oldSelection = -1;
                        for (int k = 0; k < deviceIDs.size(); k++) {
                            boolean mark = false;
                            for (int j = 0; j < spinnersIDs.size(); j++) {
                                if (spinnersIDs.get(j).getSelectedItem() == deviceIDs.get(k)) {
                                    mark = true;
                                    break;
                                }
                            }
                            if (!mark) {
                                oldSelection = k;
                            }
                        }
                        // Strings are compared by reference, which matches only because every
                        // selected item comes from the shared deviceIDs list.
                        Spinner spinner = (Spinner) adapterView;
                        for (int k = 0; k < spinnersIDs.size(); k++) {
                            if (spinner != spinnersIDs.get(k) && spinnersIDs.get(k).getSelectedItem() == deviceIDs.get(i)) {
                                spinnersIDs.get(k).setSelection(oldSelection);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Spinners are collected in device order, so index i in spinnersIDs lines up with
                // index i in usbDevices when the dialog is confirmed.
                spinnersIDs.add(spinner);
                llSort.addView(spinner);
            }

            switchSortDialog.setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Applies each spinner's number to the device at the same index.
                            // Cancelling leaves every device number unchanged.
                            for (int i = 0; i < usbDevices.size(); i++) {
                                String number = spinnersIDs.get(i).getSelectedItem().toString();
                                if (!number.isEmpty()) {
                                    usbDevices.get(i).setDeviceNo_(Integer.valueOf(number));
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * 切换视图的
     */

    public void switchViewClick() {

        // Opens a chooser for raw or heat-map drawing. The stored mode is used as a child index,
        // so the radio buttons must appear in mode order.
        int spInt = getSharedPreferences(VIEW_MODE, MODE_PRIVATE).getInt(VIEW_MODE, 1);
        android.support.v7.app.AlertDialog.Builder switchViewDialog =
                new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_switch_view, null);
        RadioGroup rgViewType = (RadioGroup) view.findViewById(R.id.rgViewType);
        int childCount = rgViewType.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == spInt) {
                RadioButton rbt = (RadioButton) rgViewType.getChildAt(i);
                rbt.setChecked(true);
            }
        }
        switchViewDialog.setView(view);
        final android.support.v7.app.AlertDialog dialog = switchViewDialog.show();

        // The listener is attached after the pre-check, so marking the current mode does not
        // trigger a save. A new choice is stored, applied to the GL view as in initGlView, and
        // closes the dialog.
        rgViewType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int param = 0;

                switch (checkedId) {
                    case R.id.rbDrawRaw:
                        param = 0;
                        break;
                    case R.id.rbDrawHeatMap:
                        param = 1;
                        break;
                }
                SharedPreferences sp = DynamicCollectionActivity.this.getSharedPreferences(VIEW_MODE, MODE_PRIVATE);
                sp.edit().putInt(VIEW_MODE, param).apply();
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

    /**
     * Stores a row with the patient id, the current time, the recording path as UTF-8 bytes and
     * the last frame's dimensions. It then reopens the patient menu with the original intent, so
     * its extras such as "id" are passed on.
     */
    private void saveCollectData() {
        try {
            mDao.insertPatient(new staticCollectData(mId, new Timestamp(System.currentTimeMillis()),
                    mFile.getAbsolutePath().getBytes("UTF-8"), mX, mY));
            // Reuses the launching intent, only changing its target class, and finishes this
            // screen so back does not return to a finished session.
            Intent intent = getIntent();
            intent.setClass(this, PatientMenuActivity.class);
            startActivity(intent);
            finish();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置闭合电压的
     */

    public void setVoltageClick() {

        // Asks for a value and passes it as a float to the service's setElectric. Cancelling sends
        // nothing.
        android.support.v7.app.AlertDialog.Builder setVoltageDialog =
                new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_voltage, null);
        final EditText etSetVoltage = (EditText) view.findViewById(R.id.etSetVoltage);

        setVoltageDialog.setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An entry with no digit (empty, or a lone point) sends nothing. Without a
                        // bound service the input is ignored.
                        if (mUsbService != null) {
                            String param = etSetVoltage.getText().toString();
                            if (param.matches(".*\\d.*")) {
                                float value = Float.parseFloat(param);
                                mUsbService.setElectric(value);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 停止采集提示框
     *
     * @param id 跳转onClick的ID
     */
    private void stopScanDialog(final int id) {

        // On confirm, the scan is stopped and recording is dropped without a save prompt. The
        // requested dialog then opens, chosen by the id it was given. mIsScan is not cleared here
        // and is refreshed by the status timer.
        android.support.v7.app.AlertDialog.Builder stopScanDialog =
                new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialog);
        stopScanDialog.setMessage("此操作需停止采集后进行,是否停止?");
        stopScanDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (mUsbService != null) {
                    mUsbService.stopScan();
                    mIsCollect = false;
                    mBtStart.setText("监控");
                }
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

    public void setCollectHzClick() {
        View setCollectHzView = LayoutInflater.from(this).inflate(R.layout.dialog_set_collect_hz, null);
        MultipleColumnsRadio rgCollectHz = (MultipleColumnsRadio) setCollectHzView.findViewById(R.id.rgCollectHz);
        // Pre-checks the last chosen rate so the dialog reflects the current setting.
        RadioButton radioButton = (RadioButton) setCollectHzView.findViewById(mSelectHZrgID);
        radioButton.setChecked(true);
        android.support.v7.app.AlertDialog.Builder setVoltageDialog =
                new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialog);
        final android.support.v7.app.AlertDialog dialog = setVoltageDialog.setView(setCollectHzView).show();
        rgCollectHz.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A rate is only accepted when the service is bound and reports USB permission.
                // Otherwise a notice asks the user to connect the board and the old rate is kept.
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
                    // The new rate goes to the service right away, and is also resent on every
                    // rebind from onServiceConnected.
                    if (mUsbService != null) {
                        mUsbService.setCollectHz(mCollectHz);
                    }
                } else {
                    Toasty.info(DynamicCollectionActivity.this, "请链接到足压板", Toast.LENGTH_SHORT, true).show();
                }
                // The dialog closes after any pick, whether or not it was accepted.
                dialog.dismiss();
            }
        });
    }

    private void showSaveDialog() {
        // Confirming stores the recording and leaves this screen. Cancelling deletes the recording
        // file.
        new android.support.v7.app.AlertDialog.Builder(self)
                .setMessage("是否保存采集到的数据")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveCollectData();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFile.delete();
                    }
                })
                .show();
    }

    @Override
    public void dataCallback(float[][] data) {
        // Runs for every float frame from the service and counts it for the per-second rate
        // display.
        mFrequency++;
        // Assumes at least one row, since the column count is read from row 0.
        mX = data.length;
        mY = data[0].length;
        // A frame is dropped from display while the GL view is still drawing the previous one, but
        // it is still counted in mFrequency.
        if (!mIsInitView && !mGlView.isDrawing()) {
            float maxIntensity;
            if (mIsHeatMap) {
                data = HeatMapMatrix.convolve(data);
                maxIntensity = HeatMapMatrix.getMaxIntensity();
            } else {
                // Raw mode uses a fixed ceiling of 4095, while heat-map mode scales to the
                // convolved frame's maximum.
                maxIntensity = 4095;
            }
            mGlView.setMaxValue(maxIntensity);
            mGlView.setData(data);
        }
    }

    @Override
    public void binaryDataCallback(byte[] data) {
        // Runs for every raw byte frame. Nothing is recorded unless the 开始采集 press set mIsCollect.
        if (mIsCollect) {
            // Once the count passes mCollectTime × mCollectHz, for example 120 × 60 = 7200 frames,
            // recording is ended by posting a click on the button, which then reads 结束采集 and
            // triggers the save prompt.
            countFrame++;
            // 时间范围
            if (countFrame > mCollectTime * mCollectHz) {
                // The click is posted to the UI thread because this callback is not guaranteed to
                // run there. The counters are cleared right away so the limit is not hit again
                // before the click runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtStart.performClick();
                    }
                });
                countFrame = 0;
                index = 0;
                temBytes = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtStart.setText("监控");
                    }
                });
            }

            // Downsampling averages max(mCollectHz / 30, 1) raw frames into one. The factor is 3
            // at 90 Hz, 8 at 240 Hz, 1 at 50 Hz and 1 at 10 Hz, so the written rate is 30 per
            // second only when the rate is a multiple of 30.
            if (temBytes == null) {
                temBytes = new int[data.length];
            }
            // 30 hz采集
            if (index < Math.max(mCollectHz / 30, 1)) {
                index++;
                // Each pair of bytes is one little-endian 16-bit reading. For example, 0x34 then
                // 0x12 adds 4660. The frame length must be even, or data[i + 1] is out of range.
                for (int i = 0; i < data.length; i += 2) {
                    temBytes[i] += (data[i] & 0xff) | (data[i + 1] & 0xff) << 8;
                }
            }
            // Once enough frames are summed, each sum is divided by the factor with integer
            // division and split back into low and high bytes. For example, sums 306 over 3 frames
            // give 102, stored as 102 and 0.
            if (index >= Math.max(mCollectHz / 30, 1)) {
                byte[] bytes = new byte[data.length];
                for (int i = 0; i < temBytes.length; i += 2) {
                    bytes[i] = (byte) (temBytes[i] / Math.max(mCollectHz / 30, 1));
                    bytes[i + 1] = (byte) (temBytes[i] / Math.max(mCollectHz / 30, 1) >> 8);
                }
                // The pressure check runs only until it first passes. After that, later frames are
                // written even if they show no pressure.
                if (!firstPressureMark) {
                    firstPressureMark = PlantarMatrix.plantarDataCheckPressure(bytes);
                }
                if (firstPressureMark) {
                    DynamicRecordEchoUtils.recordData(mFile, bytes);
                }
                // A fresh zeroed buffer starts the next averaged frame.
                temBytes = new int[data.length];
                index = 0;
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scan and cancels the timer so no further status updates are posted to this
        // finished screen. It then unregisters both callbacks and unbinds the service.
        super.onDestroy();
        if (mUsbService != null) {
            mUsbService.stopScan();
        }
        mStatusTimer.cancel();
        if (mUsbService != null) {
            mUsbService.offDataCallback(this);
            mUsbService.offBinaryDataCallback(this);
        }
        unbindService(mServiceConnection);
        mStatusTimer = null;
    }
}
