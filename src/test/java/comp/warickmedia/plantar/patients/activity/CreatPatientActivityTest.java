/*
 * Fills in the new-patient form of CreatPatientActivity and checks what a save stores and which
 * screen it opens. pick taps a row, gathers every NumberPicker in the dialog that opens by a
 * depth-first walk, sets them in the order found and confirms; save taps the create button and
 * returns the next started activity, or null when the form is refused. setUp starts from
 * PatientSeed.clear and opens the activity with a doctor id, which must be passed on to the
 * patient home. The tests cover the stored fields, the required fields, a duplicate patient and
 * weight parsing.
 */
package comp.warickmedia.plantar.patients.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;
import comp.warickmedia.plantar.db.patientDB.utils.MD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreatPatientActivityTest {
    /**
     * Rebuilt in setUp, so each test starts from an empty form.
     */
    private CreatPatientActivity mActivity;

    @Before
    public void setUp() {
        PatientSeed.clear();
        mActivity = Robolectric.buildActivity(CreatPatientActivity.class,
                new Intent().putExtra("doctorId", "d1")).setup().get();
    }

    /** Taps the picker's row, turns its wheels to the given values and taps 确定. */
    private void pick(int rowId, int... values) {
        // Tapping the row opens the picker dialog, fetched next as the latest alert dialog.
        mActivity.findViewById(rowId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // The pickers sit nested inside the dialog's layout, so the whole decor view is walked.
        wheels(dialog.getWindow().getDecorView(), wheels);
        // Values go to the wheels in the order found; for the birth date 1985, 3, 7 is stored as
        // 1985-03-07, with month and day padded to two digits.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs work the positive button posts, so the row shows the choice before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void wheels(View view, List<NumberPicker> found) {
        // NumberPicker is itself a ViewGroup, so this check comes first to add the picker rather
        // than descend into its inner views.
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    private Intent save() {
        mActivity.findViewById(R.id.createPatient).performClick();
        // Null when the save started no activity, which is how a refused form shows.
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void newPatientIsStoredAndItsHomeOpens() {
        type(R.id.et_PatientName, "张三");
        // Values 0 and 1 of the sex wheel are stored as the two sex strings expected in these
        // tests.
        pick(R.id.patient_Sex, 0);
        pick(R.id.patient_BirthDate, 1985, 3, 7);
        // The height wheel's value is the height minus 100, so 75 stores 175.0; the shoe wheel is
        // offset by 10, so 32 stores 42.
        pick(R.id.patient_Height, 175 - 100);
        pick(R.id.patient_ShoeSize, 42 - 10);
        type(R.id.et_PatientWeight, "62");
        Intent home = save();

        String id = MD.generateID("1985-03-07", "张三", "男");
        assertEquals(PatientMenuActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(id, home.getStringExtra("id"));
        assertEquals("d1", home.getStringExtra("doctorId"));
        PatientInfo p = new PatientsDao(mActivity).getPatients4id(id);
        // Height and weight come back as floats with a decimal part, shoe size as a whole number.
        assertEquals("张三 男 1985-03-07 175.0 42 62.0", p.getName() + " " + p.getSex() + " "
                + p.getDate() + " " + p.getHeight() + " " + p.getSize() + " " + p.getWeight());
    }

    @Test
    public void nameSexAndBirthDateAreRequiredAndAPatientIsStoredOnce() {
        type(R.id.et_PatientName, "李四");
        // Each of name, sex and birth date missing must refuse the save with the same toast.
        assertNull(save());
        assertEquals("前三项必填", ShadowToast.getTextOfLatestToast());
        pick(R.id.patient_BirthDate, 1990, 12, 31);
        assertNull(save());
        assertEquals("前三项必填", ShadowToast.getTextOfLatestToast());
        pick(R.id.patient_Sex, 1);
        // A name of only a space counts as missing.
        type(R.id.et_PatientName, " ");
        assertNull(save());
        assertEquals("前三项必填", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new PatientsDao(mActivity).getPatientsAll().size());

        type(R.id.et_PatientName, "李四");
        assertEquals(MD.generateID("1990-12-31", "李四", "女"), save().getStringExtra("id"));
        // Saving the same name, sex and birth date again is refused, and only one row remains.
        assertNull(save());
        assertEquals("患者信息已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new PatientsDao(mActivity).getPatientsAll().size());
    }

    @Test
    public void aWeightThatIsNoNumberIsRefusedAndAFractionalOneIsKept() {
        type(R.id.et_PatientName, "王五");
        pick(R.id.patient_Sex, 0);
        pick(R.id.patient_BirthDate, 1970, 1, 1);
        // A lone dot is not a number, so the save is refused and nothing is stored.
        type(R.id.et_PatientWeight, ".");
        assertNull(save());
        assertEquals("体重须为数字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new PatientsDao(mActivity).getPatientsAll().size());

        type(R.id.et_PatientWeight, "62.5");
        save();
        PatientInfo p = new PatientsDao(mActivity).getPatients4id(MD.generateID("1970-01-01", "王五", "男"));
        // A delta of 0 demands the fractional weight be kept exactly.
        assertEquals(62.5f, p.getWeight(), 0f);
    }
}
