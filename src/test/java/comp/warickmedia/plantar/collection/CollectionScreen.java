package comp.warickmedia.plantar.collection;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Date;
import java.util.concurrent.Callable;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.collection.service.UsbService;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.host.PlantarBoard;
import comp.warickmedia.plantar.host.PlantarHost;
import comp.warickmedia.plantar.patients.activity.PatientMenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a collection screen opened from a patient's home, with stand-in boards plugged in
 * and UsbService bound.
 */
public class CollectionScreen<T extends Activity> {
    /**
     * Counts across the whole test run, so every screen built in this process gets a patient id
     * that no earlier test stored.
     */
    private static int sPatients;

    public final Application mApp = PlantarHost.prepare();
    /** a new patient each time: the databases outlive a test */
    public final String mPatient = "p" + ++sPatients;
    private final ServiceController<UsbService> mService;
    private final ActivityController<T> mScreen;

    /**
     * The patient is stored before the screen opens, because the screen is started with this id
     * and reads the patient at once.
     */
    public CollectionScreen(Class<T> screen, int boards) {
        PatientInfo patient = new PatientInfo();
        patient.setId(mPatient);
        patient.setName("张三");
        patient.setSex("男");
        patient.setDate(Date.valueOf("1985-03-07"));
        new PatientsDao(mApp).insertPatient(patient);
        // boards may be 0; the service then has no device, and board(i) must not be called.
        mService = PlantarHost.bindUsbService(mApp, boards);
        mScreen = Robolectric.buildActivity(screen, new Intent().putExtra("id", mPatient)
                .putExtra("doctorId", "d1")).setup();
        // Runs what setup posted to the main thread, so the first click finds the screen ready.
        idle();
    }

    public T get() {
        return mScreen.get();
    }

    public UsbService service() {
        return mService.get();
    }

    /**
     * i indexes the service's device list, so it must be below the board count given to the
     * constructor.
     */
    public PlantarBoard board(int i) {
        return PlantarBoard.of(service().getUsbDevices().get(i).getUsbDevice());
    }

    public void click(int id) {
        get().findViewById(id).performClick();
        idle();
    }

    public String text(int id) {
        return ((TextView) get().findViewById(id)).getText().toString();
    }

    /** clicks a view of the dialog shown last, e.g. android.R.id.button1 (确定) */
    public static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Runs what the click posted before the caller asserts on it.
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** the screen went to the patient's home, which lists the given number of records */
    public void assertBackHomeListing(int records) {
        // Taking the next started intent removes it from the queue, so a second call sees the one
        // after, or null.
        Intent next = shadowOf(get()).getNextStartedActivity();
        assertEquals(PatientMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(get().isFinishing());
        // The home is built from the very intent the screen sent, so its extras decide which
        // records it lists.
        PatientMenuActivity home = Robolectric.buildActivity(PatientMenuActivity.class, next).setup().get();
        assertEquals(records, ((ListView) home.findViewById(R.id.lv_CHRecord)).getCount());
    }

    /** waits in real time, running what other threads post to the main thread, until done */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Fifteen seconds of wall time; a condition still false by then fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue(System.currentTimeMillis() < end);
            // The sleep lets the read thread run; idle then delivers what it posted to the main
            // thread.
            Thread.sleep(10);
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the screen, then the service, which waits for its read thread */
    public void close() {
        // Screen first, so it lets go of the service before the service is destroyed.
        mScreen.destroy();
        mService.destroy();
    }
}
