/*
 * Drives LoginActivity in Robolectric. Registering and then logging in starts MainActivity with a
 * doctorId that DoctorDao resolves to the typed name, while the stored password differs from the
 * typed one. Bad credentials or an empty field leave a toast and start nothing. Start-up requests
 * storage permission. PlantarHost.prepare is called before each test that touches the doctor
 * database.
 */
package comp.warickmedia.plantar.base.activity;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.db.doctorDB.dao.DoctorDao;
import comp.warickmedia.plantar.host.PlantarHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Fills both fields, which the register and login buttons read when clicked.
     */
    private static void type(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.et_DoctorName)).setText(name);
        ((EditText) activity.findViewById(R.id.et_DoctorPassword)).setText(password);
    }

    @Test
    public void registerThenSignInOpensMainMenuWithDoctorId() {
        PlantarHost.prepare();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, "李医生", "123456");
        activity.findViewById(R.id.btn_Register).performClick();
        activity.findViewById(R.id.btn_Login).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String doctorId = next.getStringExtra("doctorId");
        assertEquals("李医生", new DoctorDao(activity).getDoctors4ID(doctorId).getUser_name());
        // The stored password must differ from the typed one, so it is not kept as entered.
        assertNotEquals("123456", new DoctorDao(activity).getDoctors4ID(doctorId).getUser_password());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysWithToast() {
        PlantarHost.prepare();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, "王医生", "right");
        // Registers with the right password first, so the failed login below comes from the
        // password and not from an unknown name.
        activity.findViewById(R.id.btn_Register).performClick();

        type(activity, "王医生", "wrong");
        activity.findViewById(R.id.btn_Login).performClick();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty name with a valid password checks the empty-field branch on its own.
        type(activity, "", "right");
        activity.findViewById(R.id.btn_Login).performClick();
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Looking up the wrong password directly finds no doctor, so the failed attempt stored
        // nothing under it.
        assertNull(new DoctorDao(activity).getDoctors4NameAndPassword("王医生", "wrong"));
    }

    @Test
    public void asksForStoragePermissionsAtStart() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the first entry of the last permission request is checked.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
