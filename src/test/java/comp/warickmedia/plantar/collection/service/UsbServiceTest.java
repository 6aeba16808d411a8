/*
 * Exercises UsbService directly, binding it as the collection screens do against simulated boards
 * from PlantarHost. The tests cover frame and byte callbacks, joining two boards' frames in
 * device-number order, rate and voltage settings reaching the board, the battery reading and the
 * case of no board. bind keeps the service controller so tearDown can destroy it, and the service
 * itself arrives in mUsbService once the main looper idles. Frames come from a read thread, so
 * results are handed back through one-slot arrays, atomic counters and latches with five-second
 * timeouts.
 */
package comp.warickmedia.plantar.collection.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import comp.warickmedia.plantar.base.PlantarDevice;
import comp.warickmedia.plantar.collection.usb.IBinaryDataCallback;
import comp.warickmedia.plantar.collection.usb.IDataCallback;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;
import comp.warickmedia.plantar.host.PlantarBoard;
import comp.warickmedia.plantar.host.PlantarHost;
import comp.warickmedia.plantar.host.TwoFeet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsbServiceTest {
    /**
     * Set by bind; tearDown destroys it, so every test must call bind before it ends.
     */
    private ServiceController<UsbService> mController;
    /**
     * Filled in by the ServiceConnection once the main looper idles; a fresh test instance starts
     * with it null.
     */
    private UsbService mUsbService;

    /**
     * Binds UsbService as the collection screens do, with the given number of boards plugged in.
     */
    private UsbService bind(int boards) {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the requested number of simulated boards and returns the controller that
        // tearDown destroys.
        mController = PlantarHost.bindUsbService(app, boards);
        app.bindService(new Intent(app, UsbService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The binder must be a UsbServiceBind; any other binder type would make this cast
                // throw.
                mUsbService = ((UsbServiceBind) binder).getUsbService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Binding is delivered on the main looper, so without idling it onServiceConnected would
        // not have run and bind would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return mUsbService;
    }

    @After
    public void tearDown() {
        // onDestroy stops the scan and waits for the read thread
        mController.destroy();
    }

    @Test
    public void startScanGivesTheFeetUntilStopScan() throws Exception {
        final UsbService usbService = bind(1);
        final AtomicInteger binaries = new AtomicInteger();
        final AtomicInteger frames = new AtomicInteger();
        // One-slot arrays let the anonymous callbacks hand values back, since captured locals must
        // be effectively final.
        final byte[][] lastBytes = new byte[1][];
        final float[][][] lastFrame = new float[1][][];
        final CountDownLatch stopped = new CountDownLatch(1);
        usbService.addBinaryDataCallback(new IBinaryDataCallback() {
            @Override
            public void binaryDataCallback(byte[] data) {
                lastBytes[0] = data;
                binaries.incrementAndGet();
            }
        });
        usbService.addDataCallback(new IDataCallback() {
            @Override
            public void dataCallback(float[][] data) {
                lastFrame[0] = data;
                // as DynamicCollectionActivity does, from inside the callback
                if (frames.incrementAndGet() == 3) {
                    usbService.stopScan();
                    stopped.countDown();
                }
            }
        });

        assertTrue(usbService.startScan());
        assertTrue(usbService.isScan());
        // Fails if three frames do not arrive within five seconds.
        assertTrue(stopped.await(5, TimeUnit.SECONDS));
        assertFalse(usbService.isScan());
        // The 200 ms pause gives any frame already under way time to arrive, so an exact count of
        // 3 shows none followed the stop.
        Thread.sleep(200);
        assertEquals(3, frames.get());
        // The binary callback must fire once per frame, matching the parsed frame count.
        assertEquals(3, binaries.get());

        float[][] feet = TwoFeet.pressure();
        // The raw bytes must equal the package built from the unswayed pressure, since no sway was
        // set for this board.
        assertArrayEquals(TwoFeet.toPackage(feet), lastBytes[0]);
        assertEquals(60, lastFrame[0].length);
        for (int x = 0; x < 60; x++) {
            assertEquals(50, lastFrame[0][x].length);
            for (int y = 0; y < 50; y++) {
                // below MinValue the parser reads 0
                assertEquals(feet[x][y], lastFrame[0][x][y], PlantarMatrix.MinValue + 1);
            }
        }
    }

    @Test
    public void twoBoardsJoinInDeviceNoOrder() throws Exception {
        UsbService usbService = bind(2);
        assertTrue(usbService.startScan());
        // With two boards the joined frame is 120 columns wide: the first 60 from one board, the
        // next 60 from the other.
        float[][] before = nextFrame(usbService);
        usbService.stopScan();
        ArrayList<PlantarDevice> devices = usbService.getUsbDevices();
        // Swapping deviceNo_ between the two devices and scanning again must swap the halves,
        // showing the join follows device numbers and not list order.
        int first = devices.get(0).getDeviceNo_();
        devices.get(0).setDeviceNo_(devices.get(1).getDeviceNo_());
        devices.get(1).setDeviceNo_(first);
        assertTrue(usbService.startScan());
        float[][] after = nextFrame(usbService);

        assertEquals(120, before.length);
        assertEquals(50, before[0].length);
        float[][] left = Arrays.copyOfRange(before, 0, 60);
        float[][] right = Arrays.copyOfRange(before, 60, 120);
        // Distinct halves keep the swap check meaningful; identical halves would pass whatever the
        // order.
        assertFalse(Arrays.deepEquals(left, right));
        assertTrue(Arrays.deepEquals(right, Arrays.copyOfRange(after, 0, 60)));
        assertTrue(Arrays.deepEquals(left, Arrays.copyOfRange(after, 60, 120)));
    }

    @Test
    public void rateAndVoltageReachTheBoard() {
        UsbService usbService = bind(1);
        usbService.setCollectHz(30);
        // The voltage is given in volts and must reach the board as millivolts: 3.3f becomes 3300.
        usbService.setElectric(3.3f);
        PlantarBoard board = PlantarBoard.of(usbService.getUsbDevices().get(0).getUsbDevice());
        assertEquals(30, board.getRate());
        assertEquals(3300, board.getMillivolts());
    }

    @Test
    public void energyIsTheBoardsBattery() {
        // One board yields a one-entry array holding that board's battery value.
        assertArrayEquals(new int[]{PlantarBoard.BATTERY}, bind(1).getEnergy());
    }

    @Test
    public void noBoardNoScan() {
        UsbService usbService = bind(0);
        // With no board, startScan reports failure and getEnergy still returns one entry, a zero.
        assertFalse(usbService.startScan());
        assertArrayEquals(new int[]{0}, usbService.getEnergy());
    }

    /**
     * Registers a one-shot callback, waits up to five seconds for the next frame and removes the
     * callback before returning, so a later scan cannot overwrite the captured frame.
     */
    private static float[][] nextFrame(UsbService usbService) throws InterruptedException {
        final float[][][] frame = new float[1][][];
        final CountDownLatch latch = new CountDownLatch(1);
        IDataCallback callback = new IDataCallback() {
            @Override
            public void dataCallback(float[][] data) {
                frame[0] = data;
                latch.countDown();
            }
        };
        usbService.addDataCallback(callback);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        usbService.offDataCallback(callback);
        return frame[0];
    }
}
