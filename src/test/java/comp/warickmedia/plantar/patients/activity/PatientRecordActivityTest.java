/*
 * Drives the patient list screen in Robolectric against the real database. Two seeded patients
 * appear as two rows showing name and birth date. Tapping a row starts PatientMenuActivity with
 * that patient's id and the doctorId the screen was opened with. A long press opens a confirm
 * dialog whose positive button removes the patient from both the database and the list.
 */
package comp.warickmedia.plantar.patients.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatientRecordActivityTest {

    @Test
    public void listsEveryPatientTapOpensHomeLongPressDeletes() {
        // Empties the patients left by earlier tests, because the database outlives Robolectric's
        // reset; without it the row counts below would include them.
        Context app = PatientSeed.clear();
        String zhang = PatientSeed.patient(app, "张三", "男", "1985-03-07");
        String li = PatientSeed.patient(app, "李四", "女", "1990-12-31");
        PatientRecordActivity activity = Robolectric.buildActivity(PatientRecordActivity.class,
                new Intent().putExtra("doctorId", "d1")).setup().get();
        // A ListView has no child rows until a layout pass, so rows() idles the looper and
        // populates the items before getChildAt is used.
        ListView list = PatientSeed.rows((ListView) activity.findViewById(R.id.lv_PatientRecord));
        assertEquals(2, list.getChildCount());
        assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.tv_Name)).getText().toString());
        assertEquals("1990-12-31", ((TextView) list.getChildAt(1).findViewById(R.id.tv_BirthDate)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(PatientMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(li, home.getStringExtra("id"));
        assertEquals("d1", home.getStringExtra("doctorId"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除 ：张三", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers a button's click listener through a Handler message, so the
        // deletion only happens once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new PatientsDao(app).getPatients4id(zhang));
        assertEquals(1, PatientSeed.rows(list).getChildCount());
        assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.tv_Name)).getText().toString());
    }
}
