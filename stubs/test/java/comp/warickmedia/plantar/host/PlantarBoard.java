package comp.warickmedia.plantar.host;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the plantar-pressure board (vendor 1155, product 22288), a device these machines
 * lack: its UsbDevice (interface 0 with bulk IN and OUT) and what it answers to PlantarControl
 * through ShadowPlantarConnection: open/close scan, rate and voltage (two little-endian bytes), the
 * 0x03 read (battery level in byte 0), and each bulk IN read one package of TwoFeet, paced at the
 * rate set, nothing once the scan is closed. A second board lies turned round (heels first).
 * A test may make the feet sway (every other package pressed harder, the next lighter) and may
 * time-lapse the board (packages come that many times faster than the rate set).
 */
public class PlantarBoard {
    public static final int BATTERY = 76;
    private static final Map<String, PlantarBoard> sBoards = new ConcurrentHashMap<>();

    private final UsbDevice mUsbDevice;
    private final float[][] mPressure = new float[60][50];
    private volatile byte[][] mPackages;
    private int mReads;
    private volatile int mTimeLapse = 1;
    private volatile boolean mIsScan;
    private volatile int mRate = 60;
    private volatile int mMillivolts;
    private long mNextRead;

    public PlantarBoard(final int number) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        mUsbDevice = new UsbDevice.Builder("/dev/bus/usb/001/00" + (number + 2), 1155, 22288, 0, 0, 0,
                null, null, "1.0", new UsbConfiguration[]{configuration}, null,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "plantar" + number;
                    }
                });
        float[][] feet = TwoFeet.pressure();
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 50; y++) {
                mPressure[x][y] = number == 0 ? feet[x][y] : feet[59 - x][49 - y];
            }
        }
        setSway(0);
        sBoards.put(mUsbDevice.getDeviceName(), this);
    }

    public static PlantarBoard of(UsbDevice device) {
        return sBoards.get(device.getDeviceName());
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    public int getRate() {
        return mRate;
    }

    public int getMillivolts() {
        return mMillivolts;
    }

    /** packages alternate between the feet pressed sway harder and sway lighter wherever they touch */
    public void setSway(int sway) {
        byte[][] packages = new byte[2][];
        for (int i = 0; i < 2; i++) {
            float[][] pressure = new float[60][50];
            for (int x = 0; x < 60; x++) {
                for (int y = 0; y < 50; y++) {
                    pressure[x][y] = mPressure[x][y] > 0 ? mPressure[x][y] + (i == 0 ? sway : -sway) : 0;
                }
            }
            packages[i] = TwoFeet.toPackage(pressure);
        }
        mPackages = packages;
    }

    public void setTimeLapse(int times) {
        mTimeLapse = times;
    }

    int control(int request, byte[] buffer, int length) {
        switch (request) {
        case 0x01:
            mIsScan = true;
            return 0;
        case 0x02:
            mIsScan = false;
            return 0;
        case 0x03:
            buffer[0] = (byte) BATTERY;
            return 1;
        case 0x06:
            mMillivolts = (buffer[0] & 0xff) | (buffer[1] & 0xff) << 8;
            return length;
        case 0x07:
            mRate = (buffer[0] & 0xff) | (buffer[1] & 0xff) << 8;
            return length;
        default:
            return -1;
        }
    }

    int read(byte[] buffer, int length) {
        long wait;
        synchronized (this) {
            long now = System.currentTimeMillis();
            mNextRead = Math.max(mNextRead, now) + 1000 / mRate / mTimeLapse;
            wait = mNextRead - now;
        }
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            return -1;
        }
        if (!mIsScan) {
            return -1;
        }
        byte[] pkg = mPackages[mReads++ % mPackages.length];
        int n = Math.min(length, pkg.length);
        System.arraycopy(pkg, 0, buffer, 0, n);
        return n;
    }
}
