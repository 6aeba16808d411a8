/*
 * Inflates the collect-rate dialog layout and checks that its MultipleColumnsRadio acts as one
 * radio group across columns. Checking 240 Hz clears 90 Hz, and the listener hears exactly one
 * change.
 */
package comp.warickmedia.plantar.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import comp.warickmedia.plantar.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultipleColumnsRadioTest {

    @Test
    public void checkingARateInAnotherColumnUnchecksTheOldOneAndReportsOnce() {
        View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.dialog_set_collect_hz, null);
        MultipleColumnsRadio rgCollectHz = (MultipleColumnsRadio) view.findViewById(R.id.rgCollectHz);
        RadioButton rb90 = (RadioButton) view.findViewById(R.id.rbCollect90Hz);
        RadioButton rb240 = (RadioButton) view.findViewById(R.id.rbCollect240Hz);
        // The first check is made before the listener is attached, so it is not recorded.
        rb90.setChecked(true);
        final List<Integer> checkedIds = new ArrayList<>();
        rgCollectHz.setCheckChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedIds.add(checkedId);
            }
        });

        // performClick takes the same path as a tap rather than calling setChecked directly.
        rb240.performClick();

        assertFalse(rb90.isChecked());
        assertTrue(rb240.isChecked());
        // A single-element list shows that unchecking 90 Hz raised no separate event.
        assertEquals(Collections.singletonList(R.id.rbCollect240Hz), checkedIds);
    }
}
