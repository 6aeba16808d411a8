/*
 * Pairs a connected board's UsbDevice with the PlantarControl that drives it and a number.
 * UsbService assigns the numbers 1, 2, … in connection order and sorts by them when a scan starts,
 * so each board's package offset in a frame follows this number.
 */
package comp.warickmedia.plantar.base;

import android.hardware.usb.UsbDevice;

import comp.warickmedia.plantar.collection.usb.PlantarControl;

/**
 * 一块已连接的足压板，deviceNo_ 决定拼接顺序
 */
public class PlantarDevice {
    private final UsbDevice mUsbDevice;
    private final PlantarControl mControl;
    private int mDeviceNo;

    public PlantarDevice(UsbDevice usbDevice, PlantarControl control, int deviceNo) {
        mUsbDevice = usbDevice;
        mControl = control;
        mDeviceNo = deviceNo;
    }

    public UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

    public PlantarControl getControl() {
        return mControl;
    }

    public int getDeviceNo_() {
        return mDeviceNo;
    }

    /**
     * Affects only scans started afterwards, since startScan sorts its own copy once.
     */
    public void setDeviceNo_(int deviceNo) {
        mDeviceNo = deviceNo;
    }
}
