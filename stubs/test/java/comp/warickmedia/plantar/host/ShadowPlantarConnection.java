package comp.warickmedia.plantar.host;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the USB connection to the plantar-pressure board: a shadow of UsbDeviceConnection
 * (in place of Robolectric's, which fills nothing and blocks) that passes PlantarControl's
 * transfers to the PlantarBoard of the connection's device.
 */
@Implements(value = UsbDeviceConnection.class)
public class ShadowPlantarConnection {
    @RealObject
    private UsbDeviceConnection mRealConnection;

    private PlantarBoard board() {
        return PlantarBoard.of((UsbDevice) ReflectionHelpers.getField(mRealConnection, "mDevice"));
    }

    @Implementation
    protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return true;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface usbInterface) {
        return true;
    }

    /**
     * Ignores requestType, value, index and timeout, which Android's UsbDeviceConnection sends to
     * the device with the transfer.
     */
    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer,
                                  int length, int timeout) {
        return board().control(request, buffer, length);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return board().read(buffer, length);
    }
}
