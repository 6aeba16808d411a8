/*
 * Checks the collection menu: the static and dynamic buttons each start their activity and pass on
 * the patient id from the incoming intent.
 */
package comp.warickmedia.plantar.collection.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.collection.dynamic_collection.activity.DynamicCollectionActivity;
import comp.warickmedia.plantar.collection.static_collection.activity.StaticCollectionActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionMenuActivityTest {

    @Test
    public void staticOrDynamicCollectionGetsThePatientId() {
        CollectionMenuActivity menu = Robolectric.buildActivity(CollectionMenuActivity.class,
                new Intent().putExtra("id", "p1").putExtra("doctorId", "d1")).setup().get();
        int[] buttons = {R.id.btn_StaticCollection, R.id.btn_DynamicCollection};
        Class<?>[] screens = {StaticCollectionActivity.class, DynamicCollectionActivity.class};
        // Parallel arrays pair each button with its screen. getNextStartedActivity removes the
        // intent it returns, so each pass sees only its own click.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only "id" is asserted, although the incoming intent also carries doctorId.
            assertEquals("p1", next.getStringExtra("id"));
        }
    }
}
