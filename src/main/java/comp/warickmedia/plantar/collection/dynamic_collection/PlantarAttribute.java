/*
 * Constants for the USB plantar device, its commands, and the layout of the frames and packages
 * that recording and playback read.
 */
package comp.warickmedia.plantar.collection.dynamic_collection;

public class PlantarAttribute {
    public static final int VendorID = 0x0483;
    public static final int ProductID = 0x5710;
    public static final String TAG = "WMUSB";
    public static final String ACTION_USB_PERMISSION = "com.warickmedical.plantar.usb.USB_PERMISSION";
    public static final byte REQUEST_TYPE_READ = (byte) 0xA1;
    public static final byte REQUEST_TYPE_WRITE = 0x21;
    public static final byte USB_DATA_WIDTH = 4;
    public static final byte USB_DATA_HEIGHT = 5;
    public static final byte USB_OPEN_SCAN = 1;
    public static final byte USB_CLOSE_SCAN = 2;
    public static final byte USB_CHECK_POWER = 3;
    public static final byte USB_SET_VIN = 6;
    public static final byte USB_SET_RATE = 7;
   /**
    * DynamicRecordEchoUtils divides a playback size by this value to get how many packages it
    * reads per tick.
    */
   public static final int AREA_WIDTH = 60;
    public static final int AREA_HEIGHT = 50;
    public static final int FRAME_WIDTH = 124;
    public static final int FRAME_HEIGHT = 50;
    public static final int FRAME_SIZE = FRAME_WIDTH * FRAME_HEIGHT;
    /**
     * 124 × 50 = 6200 frame bytes plus 12 gives 6212 bytes, the package unit that playback reads
     * and counts.
     */
    public static final int PACKAGE_SIZE = FRAME_SIZE + 12;
    public static final int PACKAGE_DEC_SIZE = 4;
    public static final int DATA_POINT_NUM = 0;
    public static final int DATA_SIZE = AREA_WIDTH * AREA_HEIGHT;
    public static final float MAX_VALUE = 0xFFF;
    public static final int TIME_OUT = 1000;
    public static final int USB_INDEX = 0;
    public static final int USB_VALUE = 0;
    public static final byte[] OPEN_SCAN = new byte[]{0x22, 0x01};
    public static final byte[] STOP_SCAN = new byte[]{0x22, 0x02};

}
