/*
 * Binder that UsbService.onBind returns, through which a bound client obtains the service object
 * itself with getUsbService.
 */
package comp.warickmedia.plantar.collection.service;

import android.os.Binder;

public class UsbServiceBind extends Binder {
    private final UsbService mUsbService;

    public UsbServiceBind(UsbService usbService) {
        mUsbService = usbService;
    }

    public UsbService getUsbService() {
        return mUsbService;
    }
}
