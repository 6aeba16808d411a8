/*
 * Opens PatientInforDetailsActivity for one seeded patient and checks the edit-and-save cycle run
 * by the right title button. The first tap unlocks the editable fields and relabels the button;
 * the second saves and locks them again. Each field's focusable flag is written as a digit, LOCKED
 * fields first, so a string like 00011111111 means only the eight fields after the first three
 * take input. open builds a fresh activity from a copy of the intent each time, so a reopened
 * screen shows only what was stored.
 */
package comp.warickmedia.plantar.patients.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.db.patientDB.dao.PatientsDao;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PatientInforDetailsActivityTest {
    /**
     * Three fields plus eight in EDITABLE give the eleven-digit strings the tests compare.
     */
    private static final int[] LOCKED = {R.id.details_PatieNtname, R.id.details_PatientSex, R.id.details_BirthData};
    private static final int[] EDITABLE = {R.id.details_Height, R.id.details_Weight, R.id.details_ShoesSize,
            R.id.details_Phone, R.id.details_Profession, R.id.details_Address, R.id.details_Email, R.id.details_Remark};
    private Context mApp;
    private Intent mIntent;

    @Before
    public void setUp() {
        mApp = PatientSeed.clear();
        // The seeded patient's id is the only extra the activity gets.
        mIntent = new Intent().putExtra("id", PatientSeed.patient(mApp, "张三", "男", "1985-03-07"));
    }

    private PatientInforDetailsActivity open() {
        // Copying the intent keeps each opened activity from sharing one Intent object with
        // mIntent.
        return Robolectric.buildActivity(PatientInforDetailsActivity.class, new Intent(mIntent)).setup().get();
    }

    private static EditText field(PatientInforDetailsActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static String editable(PatientInforDetailsActivity activity) {
        StringBuilder s = new StringBuilder();
        // Focusability stands for whether a field accepts input.
        for (int id : LOCKED) s.append(field(activity, id).isFocusable() ? 1 : 0);
        for (int id : EDITABLE) s.append(field(activity, id).isFocusable() ? 1 : 0);
        return s.toString();
    }

    @Test
    public void editedDetailsAreSavedAndShownAgain() {
        PatientInforDetailsActivity activity = open();
        // The first tap enters edit mode and the second saves what was typed.
        activity.findViewById(R.id.tv_RightTitle).performClick();
        field(activity, R.id.details_Height).setText("176");
        field(activity, R.id.details_Weight).setText("63");
        field(activity, R.id.details_Phone).setText("13800000000");
        field(activity, R.id.details_Remark).setText("扁平足");
        activity.findViewById(R.id.tv_RightTitle).performClick();

        PatientInfo p = new PatientsDao(mApp).getPatients4id(mIntent.getStringExtra("id"));
        // Height and weight are stored as floats, so typed 176 and 63 read back as 176.0 and 63.0.
        assertEquals("176.0 63.0 13800000000 扁平足", p.getHeight() + " " + p.getWeight() + " " + p.getPhone() + " " + p.getComment());
        PatientInforDetailsActivity again = open();
        // The reopened screen shows a whole height without the .0 the stored float carries.
        assertEquals("176", field(again, R.id.details_Height).getText().toString());
        assertEquals("扁平足", field(again, R.id.details_Remark).getText().toString());
    }

    @Test
    public void editUnlocksAllButNameSexAndBirthDate() {
        PatientInforDetailsActivity activity = open();
        assertEquals("00000000000", editable(activity));
        activity.findViewById(R.id.tv_RightTitle).performClick();
        assertEquals("保存", ((TextView) activity.findViewById(R.id.tv_RightTitle)).getText().toString());
        assertEquals("00011111111", editable(activity));
        activity.findViewById(R.id.tv_RightTitle).performClick();
        // After saving, every field is locked again.
        assertEquals("00000000000", editable(activity));
        PatientInfo p = new PatientsDao(mApp).getPatients4id(mIntent.getStringExtra("id"));
        // Name, sex and birth date stay as seeded, since edit mode never unlocks them.
        assertEquals("张三 男 1985-03-07", p.getName() + " " + p.getSex() + " " + p.getDate());
    }

    @Test
    public void fractionalHeightAndWeightAreKeptAndANonNumberIsRefused() {
        PatientsDao dao = new PatientsDao(mApp);
        PatientInfo p = dao.getPatients4id(mIntent.getStringExtra("id"));
        p.setHeight(170.6f);
        p.setWeight(62.5f);
        // Storing fractional values through the dao before opening checks that the screen shows
        // them, here 170.6, without rounding.
        dao.updatePatient(p);
        PatientInforDetailsActivity activity = open();
        assertEquals("170.6", field(activity, R.id.details_Height).getText().toString());
        activity.findViewById(R.id.tv_RightTitle).performClick();
        // A lone dot as weight refuses the whole save: the phone typed in the same edit is not
        // stored either, and the stored values stay as before.
        field(activity, R.id.details_Weight).setText(".");
        field(activity, R.id.details_Phone).setText("13800000000");
        activity.findViewById(R.id.tv_RightTitle).performClick();

        assertEquals("身高、体重或鞋码不是数字，未保存", ShadowToast.getTextOfLatestToast());
        p = dao.getPatients4id(mIntent.getStringExtra("id"));
        assertEquals("170.6 62.5 13800000000", p.getHeight() + " " + p.getWeight() + " " + p.getPhone());
    }
}
