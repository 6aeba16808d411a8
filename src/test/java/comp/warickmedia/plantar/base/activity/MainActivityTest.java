/*
 * Checks MainActivity's menu. Each of the three buttons starts its screen and passes on the
 * doctorId the menu received. Pressing back in SettingsActivity starts MainActivity and finishes
 * settings.
 */
package comp.warickmedia.plantar.base.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.patients.activity.CreatPatientActivity;
import comp.warickmedia.plantar.patients.activity.PatientRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryOpensItsScreenWithDoctorId() {
        Intent intent = new Intent().putExtra("doctorId", "d1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        int[] buttons = {R.id.btn_CreatPatient, R.id.btn_PatientRecord, R.id.btn_Settings};
        Class<?>[] screens = {CreatPatientActivity.class, PatientRecordActivity.class, SettingsActivity.class};
        // buttons and screens are parallel arrays, so index i pairs a button with the activity it
        // must start. getNextStartedActivity removes the intent it returns, so each pass sees only
        // its own click.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("d1", next.getStringExtra("doctorId"));
        }
    }

    @Test
    public void backFromSettingsReturnsToTheMenu() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Back is expected to start MainActivity explicitly, and isFinishing confirms that
        // settings also closes.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
