/*
 * Owns the USB link to one device. connect checks its vendor and product IDs, takes interface 0,
 * picks its bulk IN and OUT endpoints, opens the device and claims the interface, returning one of
 * the status codes below. Once connected, control transfers send commands (start, stop, voltage,
 * rate) or read parameters, and getPressureData reads from the bulk IN endpoint. disconnect
 * releases and closes everything so connect can run again.
 */
package comp.warickmedia.plantar.collection.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

public class PlantarControl {
    // 不支持USB Host
    public static final int NOT_SUPPORT_USBHOST = 0;
    // 未找到匹配设备或连接失败
    public static final int NOT_FOUND_MATCH_DEVICE = 1;
    // 成功找到设备并打开
    public static final int SUCCEED_MATCH_DEVICE = 2;

    // UsbManager
    private final UsbManager mUsbManager;
    // usb device
    private final UsbDevice mUsbDvice;
    // Connection
    private UsbDeviceConnection mConnection;
    //设备接口
    private UsbInterface mUsbInterface;
    private UsbEndpoint mEpBulkOut;
    private UsbEndpoint mEpBulkIn;
    /**
     * Result of claimInterface; isConnect also needs the connection and both endpoints.
     */
    private boolean mIsConnect = false;

    /**
     * 初始化，传入manager与device
     *
     * @param manager
     * @param device
     */
    public PlantarControl(UsbManager manager, UsbDevice device) {
        this.mUsbDvice = device;
        this.mUsbManager = manager;
    }

    /**
     * 是否连接，返回参数满足时就返回
     *
     * @return
     */
    public boolean isConnect() {
        return !(mConnection == null || mEpBulkOut == null || mEpBulkIn == null || mIsConnect == false);
    }

    /**
     * 匹配设备并连接
     */
    public int connect() {
        // Stays NOT_FOUND_MATCH_DEVICE when the IDs differ or any step below breaks out.
        int result = NOT_FOUND_MATCH_DEVICE;
        int VendorID;// 1155(0x483)供应商id
        int ProductID;// 22288 (0x5710)产品id

        //取出这个设备的VendorID和ProductID
        VendorID = mUsbDvice.getVendorId();
        ProductID = mUsbDvice.getProductId();
        if (VendorID == PlantarAttribute.VendorID && ProductID == PlantarAttribute.ProductID) {
            //取到这个usb设备了
            Log.d(PlantarAttribute.TAG, mUsbDvice.toString());
            // Runs once; each failed step breaks out to the single return.
            do {
                // 接口数量
                if (mUsbDvice.getInterfaceCount() > 0) {
                    Log.d(PlantarAttribute.TAG, "接口数: " + mUsbDvice.getInterfaceCount());
                    // 设备的点
                    mUsbInterface = mUsbDvice.getInterface(0);
                    Log.d(PlantarAttribute.TAG, "成功获得设备接口:" + mUsbInterface.getId());
                }
                if (mUsbInterface == null) {
                    break;
                }

                // Bulk OUT 从手机发送到USB设备
                // Bulk IN Host从设备获取数据
                for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
                    UsbEndpoint ep = mUsbInterface.getEndpoint(i);
                    // Non-bulk endpoints are ignored; if two bulk endpoints share a direction, the
                    // later one is kept.
                    if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                            mEpBulkOut = ep;
                            Log.d(PlantarAttribute.TAG, "Find the BulkEndpointOut,index:" + i + ",使用端点号："
                                    + ep.getEndpointNumber());
                            Log.d(PlantarAttribute.TAG,
                                    "最大发送数据长度为：" + ep.getMaxPacketSize());
                        } else {
                            mEpBulkIn = ep;
                            Log.d(PlantarAttribute.TAG,
                                    "Find the BulkEndpointIn:index:" + i + ",使用端点号：" + ep.getEndpointNumber());
                            Log.d(PlantarAttribute.TAG,
                                    "最大接收数据长度为：" + ep.getMaxPacketSize());
                        }
                    }
                }

                // Both directions must be found before the device is opened.
                if (mEpBulkIn == null || mEpBulkOut == null) {
                    break;
                }
                mConnection = mUsbManager.openDevice(mUsbDvice);
                // 没有权限时无法打开设备
                if (mConnection == null) {
                    break;
                }
                // force = true lets Android detach a kernel driver holding the interface.
                mIsConnect = mConnection.claimInterface(mUsbInterface, true);
                if (!mIsConnect) {
                    Log.i(PlantarAttribute.TAG, "控制传输失败");
                    result = NOT_FOUND_MATCH_DEVICE;
                    // The opened device is closed again, so a retry does not leave it open.
                    mConnection.close();
                    mConnection = null;
                } else {
                    Log.i(PlantarAttribute.TAG, "设备连接成功");
                    result = SUCCEED_MATCH_DEVICE;
                }
            } while (false);
        }
        return result;
    }

    /**
     * The interface is released before the connection closes; a second call does nothing because
     * mConnection is then null.
     */
    public void disconnect() {
        if (mConnection != null) {
            if (mUsbInterface != null) {
                mConnection.releaseInterface(mUsbInterface);
                mUsbInterface = null;
                mEpBulkIn = null;
                mEpBulkOut = null;
                mIsConnect = false;
            }
            mConnection.close();
            mConnection = null;
        }
    }

    /**
     * Blocks up to TIME_OUT ms and returns the byte count read, a negative value if the transfer
     * fails, or -1 when not connected. The whole buffer length is requested, for example
     * PACKAGE_SIZE bytes.
     */
    public int getPressureData(byte[] buffer) {
        if (!isConnect()) {
            return -1;
        }
        return mConnection.bulkTransfer(mEpBulkIn, buffer, buffer.length, PlantarAttribute.TIME_OUT);
    }

    /**
     * 打开采集
     *
     * @return
     */
    public boolean openPressureScan() {
        //打开采集
        boolean result = false;
        if (mConnection != null) {
            // No data stage, so any non-negative return counts as success; only mConnection is
            // checked here, not the claimed interface or endpoints.
            int dataLength = mConnection.controlTransfer(PlantarAttribute.REQUEST_TYPE_WRITE, PlantarAttribute.USB_OPEN_SCAN,
                    PlantarAttribute.USB_VALUE, PlantarAttribute.USB_INDEX, null, 0,
                    PlantarAttribute.TIME_OUT);
            if (dataLength >= 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 关闭检测
     *
     * @return
     */
    public boolean closePressureScan() {
        //关闭采集
        boolean result = false;
        if (mConnection != null) {
            int dataLength = mConnection.controlTransfer(PlantarAttribute.REQUEST_TYPE_WRITE, PlantarAttribute.USB_CLOSE_SCAN,
                    PlantarAttribute.USB_VALUE, PlantarAttribute.USB_INDEX, null, 0,
                    PlantarAttribute.TIME_OUT);
            if (dataLength >= 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置电压
     *
     * @param value
     * @return
     */
    public boolean setElectric(float value) {
        boolean result = false;
        //设置电压
        if (mConnection != null) {
            // Value times 1000, truncated: 2.5 gives 2500 = 0x09C4, sent both as wValue and as the
            // little-endian bytes {0xC4, 0x09}; only the low 16 bits reach the bytes.
            int data = (int) (1000 * value);
            byte[] buff = {(byte) (data & 0x000000FF), (byte) ((data & 0x0000FF00) >> 8)};
            int dataLength = mConnection.controlTransfer(PlantarAttribute.REQUEST_TYPE_WRITE, PlantarAttribute.USB_SET_VIN,
                    data, PlantarAttribute.USB_INDEX, buff, buff.length,
                    PlantarAttribute.TIME_OUT);
            if (dataLength >= 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置采样率
     *
     * @param value 采样率
     * @return
     */
    public boolean setRate(int value) {
        boolean result = false;
        //设置采样率
        if (mConnection != null) {
            // Same two-byte little-endian encoding as setElectric: a rate of 100 gives {0x64,
            // 0x00}, and the int also goes out as wValue.
            byte[] buff = {(byte) (value & 0x000000FF), (byte) ((value & 0x0000FF00) >> 8)};
            int dataLength = mConnection.controlTransfer(PlantarAttribute.REQUEST_TYPE_WRITE, PlantarAttribute.USB_SET_RATE,
                    value, PlantarAttribute.USB_INDEX, buff, buff.length,
                    PlantarAttribute.TIME_OUT);
            if (dataLength >= 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取采集参数
     *
     * @param buff
     * @param length
     * @return
     */
    public boolean getInitParam(byte[] buff, int length) {
        //获取采集新参数
        boolean result = false;
        if (mConnection != null) {
            // Device-to-host read into buff, which must hold at least length bytes; any
            // non-negative count is success, even when fewer than length bytes arrive.
            int dataLength = mConnection.controlTransfer(PlantarAttribute.REQUEST_TYPE_READ, PlantarAttribute.USB_CHECK_POWER,
                    PlantarAttribute.USB_VALUE, PlantarAttribute.USB_INDEX, buff, length,
                    PlantarAttribute.TIME_OUT);
            if (dataLength >= 0) {
                result = true;
            }
        }
        return result;
    }
}
