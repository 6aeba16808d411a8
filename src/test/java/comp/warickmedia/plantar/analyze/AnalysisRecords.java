package comp.warickmedia.plantar.analyze;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.angads25.filepicker.model.FileListItem;
import com.github.angads25.filepicker.model.MarkedItemList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;
import java.util.concurrent.Callable;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.collection.dynamic_collection.DynamicRecordEchoUtils;
import comp.warickmedia.plantar.db.collectDB.dynamicCollectDB.dao.DynamicCollectDao;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.dao.StaticCollectDao;
import comp.warickmedia.plantar.db.doctorDB.been.DoctorInfo;
import comp.warickmedia.plantar.db.doctorDB.dao.DoctorDao;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.host.PlantarHost;
import comp.warickmedia.plantar.host.TwoFeet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture for the analysis screens: a doctor, a patient and records of two feet standing
 * (TwoFeet), stored as the collection screens store them; waiting, the file picker's choice, and
 * what both analysis screens share: overlays, comment, label explanations, the APD layout.
 */
public class AnalysisRecords {
    /**
     * Also the PDF file name and the APD FirstName checked below.
     */
    public static final String NAME = "张三";

    /** the doctor and the patient; the extras the patient's screen passes on ("id", "doctorId") */
    public static Intent patient() {
        Application app = PlantarHost.prepare();
        DoctorInfo doctor = new DoctorInfo();
        doctor.setId("d1");
        doctor.setUser_name("李医生");
        // Checked first, so a second call in the same test does not insert a duplicate "d1".
        if (!new DoctorDao(app).hasThisDoctor("d1")) {
            new DoctorDao(app).insertDoctor(doctor);
        }
        PatientInfo patient = new PatientInfo();
        patient.setId("p1");
        patient.setName(NAME);
        patient.setSex("男");
        patient.setDate(Date.valueOf("1980-05-06"));
        // As for the doctor, this keeps "p1" a single row.
        if (!new PatientsDao(app).hasThisPatient("p1")) {
            new PatientsDao(app).insertPatient(patient);
        }
        return new Intent().putExtra("id", "p1").putExtra("doctorId", "d1");
    }

    /** a static record: one board package, as StaticCollectionActivity saves it; its "dataId" */
    public static int staticRecord() {
        return staticRecord(TwoFeet.pressure());
    }

    /** a static record of the given pressure picture (60 x 50); its "dataId" */
    public static int staticRecord(float[][] pressure) {
        StaticCollectDao dao = new StaticCollectDao(RuntimeEnvironment.getApplication());
        // The timestamp is irrelevant here. The new record is taken to be the last row for "p1".
        dao.insertPatient(new staticCollectData("p1", new Timestamp(0), TwoFeet.toPackage(pressure)));
        List<staticCollectData> records = dao.getData4patientId("p1");
        return records.get(records.size() - 1).getID();
    }

    /** a dynamic record: packages appended to a file under warickData/ and its row, as DynamicCollectionActivity saves them */
    public static int dynamicRecord(int frames) throws Exception {
        // The nanoTime name gives a fresh file on each call, so packages never append to an
        // earlier record's file.
        File file = new File(Environment.getExternalStorageDirectory(), "warickData/" + System.nanoTime());
        byte[] frame = TwoFeet.toPackage(TwoFeet.pressure());
        for (int i = 0; i < frames; i++) {
            // One package is appended per call, so the file holds exactly `frames` packages.
            DynamicRecordEchoUtils.recordData(file, frame);
        }
        DynamicCollectDao dao = new DynamicCollectDao(RuntimeEnvironment.getApplication());
        // The dynamic row stores the path, not the frames; 60 x 50 is the size TwoFeet's pictures
        // have.
        dao.insertPatient(new staticCollectData("p1", new Timestamp(0), file.getAbsolutePath().getBytes("UTF-8"), 60, 50));
        List<staticCollectData> records = dao.getData4patientId("p1");
        return records.get(records.size() - 1).getID();
    }

    /** runs the main looper until the condition holds (background work posts to it) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 3000 rounds with a 10 ms sleep each give up after roughly 30 s.
        for (int i = 0; i < 3000; i++) {
            // The looper is idled before each check so results posted by background work are
            // applied first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** in the open file picker, checks the directory and taps its select button */
    public static void pickDirectory(File dir) {
        Dialog picker = ShadowDialog.getLatestDialog();
        FileListItem item = new FileListItem();
        item.setLocation(dir.getAbsolutePath());
        item.setDirectory(true);
        // The choice is put straight into the picker's marked list, which its select button reads,
        // instead of tapping a row.
        MarkedItemList.addSingleFile(item);
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        // Lets the select callback's posted work finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** checks every overlay box (the view draws them all), then 清除选择 clears them */
    public static void checkAndClearOverlays(Activity activity, int[] boxes) {
        for (int id : boxes) {
            ((CheckBox) activity.findViewById(id)).setChecked(true);
        }
        // Lets the view redraw with every overlay on before they are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tvClearSelection).performClick();
        for (int id : boxes) {
            assertFalse(((CheckBox) activity.findViewById(id)).isChecked());
        }
    }

    /** the doctor's comment typed into the dialog the button opens, and confirmed */
    public static void comment(Activity activity, int button, String text) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the save run before the caller reads the comment back.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the explanation shown when the label is tapped */
    public static String explanation(Activity activity, int label) {
        activity.findViewById(label).performClick();
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.etExplain)).getText().toString();
    }

    /** an APD file's layout: the sections in order, then MaxSensorsX rows of MaxSensorsY cells */
    public static void checkApdLayout(File apd) throws Exception {
        String text = new String(Files.readAllBytes(apd.toPath()), "UTF-8");
        // The index includes the leading "\n", so 0 < customer also means [Customer] is not the
        // first section.
        int customer = text.indexOf("\n[Customer]\nFirstName=" + NAME + "\n");
        int technical = text.indexOf("\n[Technical]\n");
        int data = text.indexOf("\n[Data]\n");
        assertTrue(text.startsWith("[General]\n") && 0 < customer && customer < technical && technical < data);
        // 8 is the length of "\n[Data]\n". split drops a trailing empty line, so a final newline
        // adds no row.
        String[] rows = text.substring(data + 8).split("\n");
        assertEquals(value(text, "MaxSensorsX"), rows.length);
        for (String row : rows) {
            assertEquals(value(text, "MaxSensorsY"), row.split("\t").length);
        }
    }

    private static int value(String text, String key) {
        // Takes the text after "\nKEY=" up to the line's end. A missing key throws
        // ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException.
        return Integer.parseInt(text.split("\n" + key + "=")[1].split("\n")[0]);
    }
}
