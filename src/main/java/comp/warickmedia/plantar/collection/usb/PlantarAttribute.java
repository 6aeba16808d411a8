/*
 * Constants shared by the USB layer: the device IDs and request codes PlantarControl sends, the
 * transfer timeout, and the package layout PlantarMatrix parses.
 */
package comp.warickmedia.plantar.collection.usb;

/**
 * USB 相关常量
 */
public class PlantarAttribute {
    
    // 找设备的UsbDevice
    public static final int VendorID = 1155;
    public static final int ProductID = 22288;

    // Send接口，写
    public static final byte REQUEST_TYPE_WRITE = 0x21;
    // Queue接口，读
    public static final byte REQUEST_TYPE_READ = (byte) 0xA1;

    // Set setting USB interface
    public static final int USB_INDEX = 0x00;
    // Set setting USB value
    public static final int USB_VALUE = 0x0000;

    /**
     * In milliseconds, as passed to controlTransfer and bulkTransfer.
     */
    public static final int TIME_OUT = 1000;

    //请求开始扫描数据
    public static final byte USB_OPEN_SCAN = 0x01;

    //请求停止发送数据
    public static final byte USB_CLOSE_SCAN = 0x02;

    //检测是否有压力
    public static final byte USB_CHECK_POWER = 0x03;

    //读取宽度
    public static final byte USB_DATA_WIDTH = 0x04;

    //读取高度
    public static final byte USB_DATA_HEIGHT = 0x05;

    //设置电压
    public static final byte USB_SET_VIN = 0x06;
    //设置采样率
    public static final byte USB_SET_RATE = 0x07;

    public static final byte[] OPEN_SCAN = {0x22, 0x01};
    public static final byte[] STOP_SCAN = {0x22, 0x02};

    public static final String TAG = "WMUSB";
    public static final String ACTION_USB_PERMISSION = "com.warickmedical.plantar.usb.USB_PERMISSION";

    public static final int DATA_SIZE = 3000;
    /**
     * Bytes per package; the parser reads only 50 rows of 124 bytes, 6200 of them.
     */
    public static final int PACKAGE_SIZE = 6212;
    public static final int DATA_POINT_NUM = 0;
    /**
     * A 124-byte row is a 4-byte head plus 60 two-byte samples, hence AREA_WIDTH 60.
     */
    public static final int FRAME_WIDTH = 124;
    public static final int FRAME_HEIGHT = 50;
    public static final int FRAME_SIZE = FRAME_WIDTH * FRAME_HEIGHT;
    public static final int AREA_WIDTH = 60;
    public static final int AREA_HEIGHT = 50;
    public static final int PACKAGE_DEC_SIZE = 4;
    /**
     * Matches the 4095 that the parsers subtract raw samples from.
     */
    public static final float MAX_VALUE = 4095;
}
