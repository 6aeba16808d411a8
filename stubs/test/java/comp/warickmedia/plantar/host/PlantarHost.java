package comp.warickmedia.plantar.host;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import comp.warickmedia.plantar.collection.service.UsbService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (stand-in for what Android itself does on a device): the storage permissions
 * granted as a user tapping "allow", external storage mounted; stand-in boards (PlantarBoard)
 * plugged in with permission and UsbService served to bindService. Used by the start and the tests.
 */
public class PlantarHost {
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return app;
    }

    /**
     * Plugs in the given number of boards with permission, creates UsbService and serves its binder
     * to bindService; destroy the returned controller when done.
     */
    public static ServiceController<UsbService> bindUsbService(Application app, int boards) {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        for (int i = 0; i < boards; i++) {
            shadowOf(usbManager).addOrUpdateUsbDevice(new PlantarBoard(i).getUsbDevice(), true);
        }
        ServiceController<UsbService> service = Robolectric.buildService(UsbService.class).create();
        ComponentName name = new ComponentName(app, UsbService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.get().onBind(new Intent().setComponent(name)));
        return service;
    }
}
