/*
 * Exercises SettingsActivity's dialogs against the "data" SharedPreferences. The tests cover an
 * explanation that is edited and read back, reference values that load defaults and are stored
 * only on confirm, and min/max checks when a field loses focus. They also cover numbers too long
 * for an int and the version label. open clicks a settings row and idles the main looper, so the
 * dialog is showing before the latest one is fetched.
 */
package comp.warickmedia.plantar.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import comp.warickmedia.plantar.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity mActivity;
    private SharedPreferences mSp;

    @Before
    public void setUp() {
        // Set before the activity is built, so Robolectric handles Spinner.setSelection as a real
        // selection and the spinner's listener runs.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        mActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        mSp = mActivity.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    private AlertDialog open(int rowId) {
        mActivity.findViewById(rowId).performClick();
        // Runs posted main-thread work, so the dialog exists before getLatestAlertDialog is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(AlertDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    @Test
    public void explanationIsEditedSavedAndShownAgain() {
        AlertDialog dialog = open(R.id.ll_static_explain);
        ((Spinner) dialog.findViewById(R.id.spExplainList)).setSelection(1);
        // Lets the selection of entry 1 load that entry's explanation into the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Button btEdit = (Button) dialog.findViewById(R.id.btEdit);
        // One button toggles modes: the first click enters editing and relabels it 保存, and the
        // second saves and restores 编辑.
        btEdit.performClick();
        assertEquals("保存", btEdit.getText().toString());
        field(dialog, R.id.etExplain).setText("右前足负荷的说明");
        btEdit.performClick();
        assertEquals("编辑", btEdit.getText().toString());
        dialog.dismiss();

        // A fresh dialog shows the text again, proving it came from storage. The stored key is the
        // title of list entry 1.
        AlertDialog again = open(R.id.ll_static_explain);
        ((Spinner) again.findViewById(R.id.spExplainList)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("右前足负荷的说明", field(again, R.id.etExplain).getText().toString());
        assertEquals("右前足负荷的说明", mSp.getString("右前足负荷", ""));
    }

    @Test
    public void referenceValuesLoadDefaultOnDoubleTapAndStoreOnlyOnConfirm() {
        // commit writes synchronously, so the dialog reads 7 when it opens.
        mSp.edit().putInt("mMinStLeftAngle", 7).commit();
        AlertDialog dialog = open(R.id.ll_static_compare);
        assertEquals("7", field(dialog, R.id.etMinStLeftAngle).getText().toString());

        TextView range = (TextView) dialog.findViewById(R.id.tv_range);
        // Two clicks in a row count as a double tap, which fills the default values, for example
        // 42 in the left 60 percent field.
        range.performClick();
        range.performClick();
        assertEquals("42", field(dialog, R.id.etMinSt60LeftPercent).getText().toString());
        // Cancelling must discard the loaded defaults, so the key stays absent and reads back as
        // 0.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mSp.getInt("mMinSt60LeftPercent", 0));

        dialog = open(R.id.ll_dynamic_compare);
        field(dialog, R.id.etMinStLeftGaitLine).setText("85");
        // Confirming the dynamic dialog stores 85 under mLeftGaitLineMin. mMinStLeftAngle still
        // being 7 shows the untouched static value was kept.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(85, mSp.getInt("mLeftGaitLineMin", 0));
        assertEquals(7, mSp.getInt("mMinStLeftAngle", 0));
    }

    @Test
    public void emptyMinOrMinAboveMaxIsRefusedWhenTheFieldLosesFocus() {
        AlertDialog dialog = open(R.id.ll_static_compare);
        EditText min = field(dialog, R.id.etMinStBipedAngle);
        EditText max = field(dialog, R.id.etMaxStBipedAngle);

        min.setText("");
        // Calls the focus listener directly to stand for leaving the field.
        min.getOnFocusChangeListener().onFocusChange(min, false);
        assertEquals("最小值不能为空", ShadowToast.getTextOfLatestToast());

        min.setText("50");
        max.setText("40");
        min.getOnFocusChangeListener().onFocusChange(min, false);
        assertEquals("最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        // The refused min is cleared only after a delay, so 200 ms of posted work runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", min.getText().toString());

        min.setText("30");
        // With min 30 and max 40 the pair is valid, so leaving max keeps its value.
        max.getOnFocusChangeListener().onFocusChange(max, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("40", max.getText().toString());
    }

    @Test
    public void aNumberTooLongForAnIntIsRefusedAndTheOtherValuesAreSaved() {
        AlertDialog dialog = open(R.id.ll_static_compare);
        EditText min = field(dialog, R.id.etMinStBipedAngle);
        field(dialog, R.id.etMaxStBipedAngle).setText("40");
        // Eleven digits exceed Integer.MAX_VALUE (2147483647), so the value cannot be parsed as an
        // int.
        min.setText("99999999999");
        min.getOnFocusChangeListener().onFocusChange(min, false);
        assertEquals("数值无效", ShadowToast.getTextOfLatestToast());

        field(dialog, R.id.etMinStLeftAngle).setText("8");
        // On confirm, the unparsable value is reported and skipped, while the other fields are
        // still saved: 8 for the left angle and 40 for the max.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数值无效，未保存：99999999999", ShadowToast.getTextOfLatestToast());
        assertEquals(8, mSp.getInt("mMinStLeftAngle", 0));
        assertEquals(40, mSp.getInt("mMaxStBipedAngle", 0));
    }

    @Test
    public void showsTheVersion() {
        assertEquals("软件版本 1.1.1", ((TextView) mActivity.findViewById(R.id.tvVersion)).getText().toString());
    }
}
