/*
 * Manages the foot-pressure boards over USB. onCreate connects each matching device it may already
 * use and asks permission for the rest; mPermissionReceiver connects those once permission is
 * granted. startScan opens scanning on every board and starts a thread whose read loop takes one
 * package per board per round. The loop joins the packages in deviceNo_ order and hands the raw
 * bytes, then the parsed frame, to the registered callbacks. stopScan ends the loop by clearing
 * mIsScan, and onDestroy waits for the thread before disconnecting.
 */
package comp.warickmedia.plantar.collection.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import comp.warickmedia.plantar.base.PlantarDevice;
import comp.warickmedia.plantar.collection.usb.IBinaryDataCallback;
import comp.warickmedia.plantar.collection.usb.IDataCallback;
import comp.warickmedia.plantar.collection.usb.PlantarAttribute;
import comp.warickmedia.plantar.collection.usb.PlantarControl;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;

/**
 * 足压板服务：找板、申请权限、连接，采集线程每轮每块板读一包，按 deviceNo_ 拼接后回调
 */
public class UsbService extends Service {
    /**
     * Boards in connection order; startScan reads from a sorted copy, so changes here do not reach
     * a running scan.
     */
    private final ArrayList<PlantarDevice> mUsbDevices = new ArrayList<>();
    /**
     * Copy-on-write lists let clients add or remove callbacks from any thread while the read
     * thread iterates them.
     */
    private final List<IDataCallback> mDataCallbacks = new CopyOnWriteArrayList<>();
    private final List<IBinaryDataCallback> mBinaryDataCallbacks = new CopyOnWriteArrayList<>();
    private UsbManager mUsbManager;
    /**
     * Volatile because startScan, stopScan and the read loop that checks these fields run on
     * different threads.
     */
    private volatile Thread mReadThread;
    private volatile boolean mIsScan;
    // 0 表示还未设置
    private int mCollectHz;

    private final BroadcastReceiver mPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // A refusal, or a broadcast without a device, is ignored and the device stays
            // unconnected.
            if (device != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                connect(device);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        // Registered before any permission request below, so the answer to each request reaches
        // the receiver.
        registerReceiver(mPermissionReceiver, new IntentFilter(PlantarAttribute.ACTION_USB_PERMISSION));
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (device.getVendorId() == PlantarAttribute.VendorID && device.getProductId() == PlantarAttribute.ProductID) {
                if (mUsbManager.hasPermission(device)) {
                    connect(device);
                } else {
                    // The answer arrives as a broadcast with ACTION_USB_PERMISSION, which
                    // mPermissionReceiver handles.
                    mUsbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0,
                            new Intent(PlantarAttribute.ACTION_USB_PERMISSION), 0));
                }
            }
        }
    }

    private void connect(UsbDevice device) {
        PlantarControl control = new PlantarControl(mUsbManager, device);
        // Only a board that reports a match is added; any other is logged and dropped.
        if (control.connect() == PlantarControl.SUCCEED_MATCH_DEVICE) {
            // Boards connected after setCollectHz get the stored rate; while mCollectHz is 0 a
            // board keeps its own rate.
            if (mCollectHz > 0) {
                control.setRate(mCollectHz);
            }
            // Numbers follow the list size, so boards get 1, 2, 3 … in connection order; with two
            // boards, the second board's package follows the first's in each frame.
            mUsbDevices.add(new PlantarDevice(device, control, mUsbDevices.size() + 1));
        } else {
            Log.i(PlantarAttribute.TAG, "连接失败: " + device.getDeviceName());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UsbServiceBind(this);
    }

    @Override
    public void onDestroy() {
        // Clearing mIsScan first lets the read loop exit, so the join below can return.
        stopScan();
        // 等采集线程读完最后一包再断开
        if (mReadThread != null) {
            try {
                mReadThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; disconnecting still goes ahead.
                Thread.currentThread().interrupt();
            }
        }
        for (PlantarDevice device : mUsbDevices) {
            device.getControl().disconnect();
        }
        // Cleared after disconnecting, so getIsHasPermission reports false from then on.
        mUsbDevices.clear();
        unregisterReceiver(mPermissionReceiver);
        super.onDestroy();
    }

    public void addDataCallback(IDataCallback callback) {
        mDataCallbacks.add(callback);
    }

    public void offDataCallback(IDataCallback callback) {
        mDataCallbacks.remove(callback);
    }

    public void addBinaryDataCallback(IBinaryDataCallback callback) {
        mBinaryDataCallbacks.add(callback);
    }

    public void offBinaryDataCallback(IBinaryDataCallback callback) {
        mBinaryDataCallbacks.remove(callback);
    }

    public void setCollectHz(int collectHz) {
        mCollectHz = collectHz;
        for (PlantarDevice device : mUsbDevices) {
            device.getControl().setRate(collectHz);
        }
    }

    public void setElectric(float volts) {
        for (PlantarDevice device : mUsbDevices) {
            device.getControl().setElectric(volts);
        }
    }

    /**
     * 每块板一个电量值（0x03 读到的第一个字节），没有板时为 {0}
     */
    public int[] getEnergy() {
        int count = mUsbDevices.size();
        int[] energy = new int[Math.max(count, 1)];
        byte[] buff = new byte[1];
        for (int i = 0; i < count; i++) {
            // A failed read leaves 0 for that board; the one-byte buffer is reused for every
            // board.
            if (mUsbDevices.get(i).getControl().getInitParam(buff, buff.length)) {
                energy[i] = buff[0] & 0xff;
            }
        }
        return energy;
    }

    public boolean getIsHasPermission() {
        // True once any board has connected, not merely once permission has been granted.
        return !mUsbDevices.isEmpty();
    }

    public ArrayList<PlantarDevice> getUsbDevices() {
        // Returns the live list, so callers see boards connected later and can change its
        // contents.
        return mUsbDevices;
    }

    public boolean isScan() {
        return mIsScan;
    }

    public boolean startScan() {
        // Returns true when a scan is already running and false when no board is connected;
        // neither case starts a thread.
        if (mIsScan || mUsbDevices.isEmpty()) {
            return mIsScan;
        }
        // The sorted copy fixes the order in which the read loop joins packages, without
        // reordering mUsbDevices.
        final ArrayList<PlantarDevice> devices = new ArrayList<>(mUsbDevices);
        Collections.sort(devices, new Comparator<PlantarDevice>() {
            @Override
            public int compare(PlantarDevice a, PlantarDevice b) {
                return a.getDeviceNo_() - b.getDeviceNo_();
            }
        });
        for (PlantarDevice device : devices) {
            if (!device.getControl().openPressureScan()) {
                // Stops at the first board that fails; mIsScan stays false and no thread starts.
                return false;
            }
        }
        // mIsScan and mReadThread are both set before start(), because isReading needs both for
        // the loop to run.
        mIsScan = true;
        mReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                read(devices);
            }
        }, "UsbService");
        mReadThread.start();
        return true;
    }

    /**
     * 只通知结束，不等采集线程（回调里也会调用）
     */
    public void stopScan() {
        mIsScan = false;
        for (PlantarDevice device : mUsbDevices) {
            // Closes scanning on every connected board, not only on those in the running scan.
            device.getControl().closePressureScan();
        }
    }

    /**
     * 停止后马上再开始时，旧线程不再回调
     */
    private boolean isReading() {
        // After a stop and a new start, mReadThread names the new thread, so the old loop fails
        // this test even though mIsScan is true again.
        return mIsScan && mReadThread == Thread.currentThread();
    }

    private void read(ArrayList<PlantarDevice> devices) {
        // One package buffer serves every read; each package is copied out before the next read
        // overwrites it.
        byte[] buffer = new byte[PlantarAttribute.PACKAGE_SIZE];
        while (isReading()) {
            // A fresh array each round, so a frame already handed to callbacks is never
            // overwritten.
            byte[] data = new byte[devices.size() * PlantarAttribute.PACKAGE_SIZE];
            int i = 0;
            // Reads the boards in order and stops at the first read that does not fill the buffer;
            // with boards 1 and 2, board 2's package lands at offset PACKAGE_SIZE.
            while (i < devices.size() && devices.get(i).getControl().getPressureData(buffer) == buffer.length) {
                System.arraycopy(buffer, 0, data, i * buffer.length, buffer.length);
                i++;
            }
            // A round with any short read is dropped whole, as is a round finished after a stop,
            // so callbacks only get frames with a full package from every board.
            if (i < devices.size() || !isReading()) {
                continue;
            }
            // Binary callbacks get the bytes before parsing; parsing happens once, and the same
            // frame goes to every data callback.
            for (IBinaryDataCallback callback : mBinaryDataCallbacks) {
                callback.binaryDataCallback(data);
            }
            float[][] frame = PlantarMatrix.plantarDataParse(data);
            for (IDataCallback callback : mDataCallbacks) {
                callback.dataCallback(frame);
            }
        }
    }
}
