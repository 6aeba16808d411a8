/*
 * Backs the min/max comparison dialogs by gathering every EditText under a given view by id,
 * attaching focus-loss checks to each min/max pair, and mapping field ids to preference keys for
 * the chosen layout. The constructor picks the static or dynamic field set from the layout id; any
 * other id leaves the key map empty, so saving and loading then do nothing. setStaticDefault and
 * setDynamicDefault fill the min/max fields with fixed numbers. putSharedPreferences writes every
 * mapped field as an int into the "data" preferences, and getSharedPreferences writes them back
 * into the fields. Both maps are filled once in the constructor and shared by all methods.
 */
package comp.warickmedia.plantar.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import comp.warickmedia.plantar.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于compare_dialog中数值的校验、默认值设置与保存读取
 */
public class ConstantUtil {
    /**
     * Used for every Toast and for opening the "data" preferences.
     */
    private Context mContext;
    /**
     * Every EditText found under the constructor's view, keyed by view id. A later view with the
     * same id replaces the earlier one, and views without an id share the key View.NO_ID.
     */
    private Map<Integer, EditText> mEditTextMap = new LinkedHashMap<>();
    /**
     * Maps field id to preference key for the layout chosen in the constructor; its key set
     * decides which fields are saved and loaded.
     */
    private HashMap<Integer, String> mConstantString = new HashMap<>();

    public ConstantUtil(Context context, View view, int layoutID) {
        mContext = context;
        // The EditTexts must be collected first, because every minCheck and maxCheck call looks
        // its fields up in mEditTextMap and would throw on a null entry for an id the view does
        // not contain.
        findChildView(view);
        if (layoutID == R.layout.dialog_dynamic_compare) {
            initDynamicView();
        } else if (layoutID == R.layout.dialog_static_compare) {
            initStaticView();
        }
    }

    /**
     * 找到页面中所有的EditText
     */
    private void findChildView(View view) {
        // Walks the tree depth first, descending into each child ViewGroup. Only descendants are
        // inspected, so a root that is itself an EditText is not recorded.
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                if (childView instanceof ViewGroup) {
                    findChildView(childView);
                } else if (childView instanceof EditText) {
                    mEditTextMap.put(childView.getId(), (EditText) childView);
                }
            }
        }
    }

    private void minCheck(final int minId, final int maxId) {
        EditText editText = mEditTextMap.get(minId);
        // Only the min field gets this listener, and setting it replaces any earlier one on that
        // view; the max field gets its own from maxCheck.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                final EditText eTextMin = mEditTextMap.get(minId);
                final EditText eTextMax = mEditTextMap.get(maxId);
                // Nothing happens on gaining focus. On losing it, an empty min is reported first;
                // the order check below needs the max field filled too, so an empty max skips it.
                if (!hasFocus) {
                    if (eTextMin.getText().length() <= 0) {
                        Toast.makeText(mContext, "最小值不能为空", Toast.LENGTH_SHORT).show();
                        // The clear and refocus are posted 50 ms later, so they run after the
                        // focus change that called this listener has finished. Since the field is
                        // left empty, leaving it again repeats the message and pulls focus back.
                        eTextMin.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EditText etText = mEditTextMap.get(minId);
                                etText.setText("");
                                etText.setFocusable(true);
                                etText.setFocusableInTouchMode(true);
                                etText.requestFocus();
                            }
                        }, 50);
                    } else if (eTextMax.getText().length() > 0) {
                        // Integer.valueOf throws NumberFormatException on text that is not an
                        // integer or that overflows int, for example "99999999999"; that is shown
                        // and the pair is left unchecked.
                        int min, max;
                        try {
                            min = Integer.valueOf(eTextMin.getText().toString());
                            max = Integer.valueOf(eTextMax.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, "数值无效", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Equal values pass; only a strictly larger min is rejected. With min "50"
                        // and max "48" the message shows and the min field is emptied and
                        // refocused after 100 ms, while the max field keeps 48.
                        if (min > max) {
                            Toast.makeText(mContext, "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                            eTextMin.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EditText etText = mEditTextMap.get(minId);
                                    etText.setText("");
                                    etText.setFocusable(true);
                                    etText.setFocusableInTouchMode(true);
                                    etText.requestFocus();
                                }
                            }, 100);
                        }
                    }
                }
            }
        });
    }

    private void maxCheck(final int minId, final int maxId) {
        EditText editText = mEditTextMap.get(maxId);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                final EditText eTextMin = mEditTextMap.get(minId);
                // v is the max field itself, the same view mEditTextMap holds for maxId.
                final EditText eTextMax = (EditText) v;
                if (!hasFocus) {
                    // Mirrors minCheck with the roles swapped: an empty max is reported and the
                    // max field refocused, and the order check runs only when min is also filled.
                    if (eTextMax.getText().length() <= 0) {
                        Toast.makeText(mContext, "最大值不能为空", Toast.LENGTH_SHORT).show();
                        eTextMax.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EditText etText = mEditTextMap.get(maxId);
                                etText.setText("");
                                etText.setFocusable(true);
                                etText.setFocusableInTouchMode(true);
                                etText.requestFocus();
                            }
                        }, 50);
                    } else if (eTextMin.getText().length() > 0) {
                        // Invalid or out-of-range text in either field shows the invalid-value
                        // message and leaves both fields untouched.
                        int min, max;
                        try {
                            min = Integer.valueOf(eTextMin.getText().toString());
                            max = Integer.valueOf(eTextMax.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, "数值无效", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On min > max it is the max field that is cleared, for example min 9 and
                        // max 5 empties max. Across the two checks, whichever field just lost
                        // focus is the one that gets reset.
                        if (min > max) {
                            Toast.makeText(mContext, "最大值不能小于最小值", Toast.LENGTH_SHORT).show();
                            eTextMax.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EditText etText = mEditTextMap.get(maxId);
                                    etText.setText("");
                                    etText.setFocusable(true);
                                    etText.setFocusableInTouchMode(true);
                                    etText.requestFocus();
                                }
                            }, 100);
                        }
                    }
                }
            }
        });
    }

    private void initStaticView() {
        // Each block maps three fields to keys: the one without Min or Max in its id, plus a
        // min/max pair, and only the pair is guarded. Static min/max keys use the mMinSt/mMaxSt
        // prefix. However, m60LeftPercent, m60RightPercent, mLeftAngle and mRightAngle are the
        // same keys the dynamic set uses, so both dialogs read and overwrite those four entries.
        mConstantString.put(R.id.et60LeftPercent, "m60LeftPercent");
        mConstantString.put(R.id.etMinSt60LeftPercent, "mMinSt60LeftPercent");
        mConstantString.put(R.id.etMaxSt60LeftPercent, "mMaxSt60LeftPercent");
        minCheck(R.id.etMinSt60LeftPercent, R.id.etMaxSt60LeftPercent);
        maxCheck(R.id.etMinSt60LeftPercent, R.id.etMaxSt60LeftPercent);

        mConstantString.put(R.id.et60RightPercent, "m60RightPercent");
        mConstantString.put(R.id.etMinSt60RightPercent, "mMinSt60RightPercent");
        mConstantString.put(R.id.etMaxSt60RightPercent, "mMaxSt60RightPercent");
        minCheck(R.id.etMinSt60RightPercent, R.id.etMaxSt60RightPercent);
        maxCheck(R.id.etMinSt60RightPercent, R.id.etMaxSt60RightPercent);

        mConstantString.put(R.id.etLeftPercent, "mLeftPercent");
        mConstantString.put(R.id.etMinStLeftPercent, "mMinStLeftPercent");
        mConstantString.put(R.id.etMaxStLeftPercent, "mMaxStLeftPercent");
        minCheck(R.id.etMinStLeftPercent, R.id.etMaxStLeftPercent);
        maxCheck(R.id.etMinStLeftPercent, R.id.etMaxStLeftPercent);

        mConstantString.put(R.id.etRightPercent, "mRightPercent");
        mConstantString.put(R.id.etMinStRightPercent, "mMinStRightPercent");
        mConstantString.put(R.id.etMaxStRightPercent, "mMaxStRightPercent");
        minCheck(R.id.etMinStRightPercent, R.id.etMaxStRightPercent);
        maxCheck(R.id.etMinStRightPercent, R.id.etMaxStRightPercent);

        mConstantString.put(R.id.etBipedAngle, "mBipedAngle");
        mConstantString.put(R.id.etMinStBipedAngle, "mMinStBipedAngle");
        mConstantString.put(R.id.etMaxStBipedAngle, "mMaxStBipedAngle");
        minCheck(R.id.etMinStBipedAngle, R.id.etMaxStBipedAngle);
        maxCheck(R.id.etMinStBipedAngle, R.id.etMaxStBipedAngle);

        mConstantString.put(R.id.etLeftAngle, "mLeftAngle");
        mConstantString.put(R.id.etMinStLeftAngle, "mMinStLeftAngle");
        mConstantString.put(R.id.etMaxStLeftAngle, "mMaxStLeftAngle");
        minCheck(R.id.etMinStLeftAngle, R.id.etMaxStLeftAngle);
        maxCheck(R.id.etMinStLeftAngle, R.id.etMaxStLeftAngle);

        mConstantString.put(R.id.etRightAngle, "mRightAngle");
        mConstantString.put(R.id.etMinStRightAngle, "mMinStRightAngle");
        mConstantString.put(R.id.etMaxStRightAngle, "mMaxStRightAngle");
        minCheck(R.id.etMinStRightAngle, R.id.etMaxStRightAngle);
        maxCheck(R.id.etMinStRightAngle, R.id.etMaxStRightAngle);

        mConstantString.put(R.id.etLeftMaxPoint, "mLeftMaxPoint");
        mConstantString.put(R.id.etMinStLeftMaxPoint, "mMinStLeftMaxPoint");
        mConstantString.put(R.id.etMaxStLeftMaxPoint, "mMaxStLeftMaxPoint");
        minCheck(R.id.etMinStLeftMaxPoint, R.id.etMaxStLeftMaxPoint);
        maxCheck(R.id.etMinStLeftMaxPoint, R.id.etMaxStLeftMaxPoint);

        mConstantString.put(R.id.etRightMaxPoint, "mRightMaxPoint");
        mConstantString.put(R.id.etMinStRightMaxPoint, "mMinStRightMaxPoint");
        mConstantString.put(R.id.etMaxStRightMaxPoint, "mMaxStRightMaxPoint");
        minCheck(R.id.etMinStRightMaxPoint, R.id.etMaxStRightMaxPoint);
        maxCheck(R.id.etMinStRightMaxPoint, R.id.etMaxStRightMaxPoint);

        // These two fields are the only ones here whose key is not the id with et replaced by m;
        // the Standard suffix is dropped.
        mConstantString.put(R.id.etLeftMidLineRatioStandard, "mLeftMidLineRatio");
        mConstantString.put(R.id.etMinStLeftMidLineRatio, "mMinStLeftMidLineRatio");
        mConstantString.put(R.id.etMaxStLeftMidLineRatio, "mMaxStLeftMidLineRatio");
        minCheck(R.id.etMinStLeftMidLineRatio, R.id.etMaxStLeftMidLineRatio);
        maxCheck(R.id.etMinStLeftMidLineRatio, R.id.etMaxStLeftMidLineRatio);

        mConstantString.put(R.id.etRightMidLineRatioStandard, "mRightMidLineRatio");
        mConstantString.put(R.id.etMinStRightMidLineRatio, "mMinStRightMidLineRatio");
        mConstantString.put(R.id.etMaxStRightMidLineRatio, "mMaxStRightMidLineRatio");
        minCheck(R.id.etMinStRightMidLineRatio, R.id.etMaxStRightMidLineRatio);
        maxCheck(R.id.etMinStRightMidLineRatio, R.id.etMaxStRightMidLineRatio);

    }

    private void initDynamicView() {
        // Same block structure as the static set, but min/max keys end in Min or Max instead of
        // carrying the MinSt/MaxSt prefix, so they never collide with the static min/max entries.
        mConstantString.put(R.id.et60LeftPercent, "m60LeftPercent");
        mConstantString.put(R.id.etMinSt60LeftPercent, "m60LeftPercentMin");
        mConstantString.put(R.id.etMaxSt60LeftPercent, "m60LeftPercentMax");
        minCheck(R.id.etMinSt60LeftPercent, R.id.etMaxSt60LeftPercent);
        maxCheck(R.id.etMinSt60LeftPercent, R.id.etMaxSt60LeftPercent);

        mConstantString.put(R.id.et60RightPercent, "m60RightPercent");
        mConstantString.put(R.id.etMinSt60RightPercent, "m60RightPercentMin");
        mConstantString.put(R.id.etMaxSt60RightPercent, "m60RightPercentMax");
        minCheck(R.id.etMinSt60RightPercent, R.id.etMaxSt60RightPercent);
        maxCheck(R.id.etMinSt60RightPercent, R.id.etMaxSt60RightPercent);

        mConstantString.put(R.id.etLeftGaitLine, "mLeftGaitLine");
        mConstantString.put(R.id.etMinStLeftGaitLine, "mLeftGaitLineMin");
        mConstantString.put(R.id.etMaxStLeftGaitLine, "mLeftGaitLineMax");
        minCheck(R.id.etMinStLeftGaitLine, R.id.etMaxStLeftGaitLine);
        maxCheck(R.id.etMinStLeftGaitLine, R.id.etMaxStLeftGaitLine);

        mConstantString.put(R.id.etRightGaitLine, "mRightGaitLine");
        mConstantString.put(R.id.etMinStRightGaitLine, "mRightGaitLineMin");
        mConstantString.put(R.id.etMaxStRightGaitLine, "mRightGaitLineMax");
        minCheck(R.id.etMinStRightGaitLine, R.id.etMaxStRightGaitLine);
        maxCheck(R.id.etMinStRightGaitLine, R.id.etMaxStRightGaitLine);

        mConstantString.put(R.id.etLeftAngle, "mLeftAngle");
        mConstantString.put(R.id.etMinStLeftAngle, "mLeftAngleMin");
        mConstantString.put(R.id.etMaxStLeftAngle, "mLeftAngleMax");
        minCheck(R.id.etMinStLeftAngle, R.id.etMaxStLeftAngle);
        maxCheck(R.id.etMinStLeftAngle, R.id.etMaxStLeftAngle);

        mConstantString.put(R.id.etRightAngle, "mRightAngle");
        mConstantString.put(R.id.etMinStRightAngle, "mRightAngleMin");
        mConstantString.put(R.id.etMaxStRightAngle, "mRightAngleMax");
        minCheck(R.id.etMinStRightAngle, R.id.etMaxStRightAngle);
        maxCheck(R.id.etMinStRightAngle, R.id.etMaxStRightAngle);

        mConstantString.put(R.id.etLeftMidPercentage, "mLeftMidPercentage");
        mConstantString.put(R.id.etMinStLeftMidPercentage, "mLeftMidPercentageMin");
        mConstantString.put(R.id.etMaxStLeftMidPercentage, "mLeftMidPercentageMax");
        minCheck(R.id.etMinStLeftMidPercentage, R.id.etMaxStLeftMidPercentage);
        maxCheck(R.id.etMinStLeftMidPercentage, R.id.etMaxStLeftMidPercentage);

        mConstantString.put(R.id.etRightMidPercentage, "mRightMidPercentage");
        mConstantString.put(R.id.etMinStRightMidPercentage, "mRightMidPercentageMin");
        mConstantString.put(R.id.etMaxStRightMidPercentage, "mRightMidPercentageMax");
        minCheck(R.id.etMinStRightMidPercentage, R.id.etMaxStRightMidPercentage);
        maxCheck(R.id.etMinStRightMidPercentage, R.id.etMaxStRightMidPercentage);
    }

    /**
     * Fills only the min/max fields, and each pair keeps min ≤ max, for example 42 and 48. Every
     * id must be present in mEditTextMap, or get returns null and setText throws.
     */
    public void setStaticDefault() {
        mEditTextMap.get(R.id.etMinSt60LeftPercent).setText("42");
        mEditTextMap.get(R.id.etMaxSt60LeftPercent).setText("48");

        mEditTextMap.get(R.id.etMinSt60RightPercent).setText("42");
        mEditTextMap.get(R.id.etMaxSt60RightPercent).setText("48");

        mEditTextMap.get(R.id.etMinStLeftPercent).setText("47");
        mEditTextMap.get(R.id.etMaxStLeftPercent).setText("53");

        mEditTextMap.get(R.id.etMinStRightPercent).setText("47");
        mEditTextMap.get(R.id.etMaxStRightPercent).setText("53");

        mEditTextMap.get(R.id.etMinStBipedAngle).setText("15");
        mEditTextMap.get(R.id.etMaxStBipedAngle).setText("45");

        mEditTextMap.get(R.id.etMinStLeftAngle).setText("9");
        mEditTextMap.get(R.id.etMaxStLeftAngle).setText("15");

        mEditTextMap.get(R.id.etMinStRightAngle).setText("9");
        mEditTextMap.get(R.id.etMaxStRightAngle).setText("15");

        mEditTextMap.get(R.id.etMinStLeftMaxPoint).setText("0");
        mEditTextMap.get(R.id.etMaxStLeftMaxPoint).setText("4095");

        mEditTextMap.get(R.id.etMinStRightMaxPoint).setText("0");
        mEditTextMap.get(R.id.etMaxStRightMaxPoint).setText("4095");

        mEditTextMap.get(R.id.etMinStLeftMidLineRatio).setText("20");
        mEditTextMap.get(R.id.etMaxStLeftMidLineRatio).setText("30");

        mEditTextMap.get(R.id.etMinStRightMidLineRatio).setText("20");
        mEditTextMap.get(R.id.etMaxStRightMidLineRatio).setText("30");
    }

    /**
     * Same contract for the dynamic fields. Like setStaticDefault, it only changes the screen; the
     * values reach preferences only when putSharedPreferences runs.
     */
    public void setDynamicDefault() {
        mEditTextMap.get(R.id.etMinSt60LeftPercent).setText("57");
        mEditTextMap.get(R.id.etMaxSt60LeftPercent).setText("63");

        mEditTextMap.get(R.id.etMinSt60RightPercent).setText("57");
        mEditTextMap.get(R.id.etMaxSt60RightPercent).setText("63");

        mEditTextMap.get(R.id.etMinStLeftGaitLine).setText("80");
        mEditTextMap.get(R.id.etMaxStLeftGaitLine).setText("100");

        mEditTextMap.get(R.id.etMinStRightGaitLine).setText("80");
        mEditTextMap.get(R.id.etMaxStRightGaitLine).setText("100");

        mEditTextMap.get(R.id.etMinStLeftAngle).setText("9");
        mEditTextMap.get(R.id.etMaxStLeftAngle).setText("15");

        mEditTextMap.get(R.id.etMinStRightAngle).setText("9");
        mEditTextMap.get(R.id.etMaxStRightAngle).setText("15");

        mEditTextMap.get(R.id.etMinStLeftMidPercentage).setText("20");
        mEditTextMap.get(R.id.etMaxStLeftMidPercentage).setText("30");

        mEditTextMap.get(R.id.etMinStRightMidPercentage).setText("20");
        mEditTextMap.get(R.id.etMaxStRightMidPercentage).setText("30");
    }

    /**
     * An empty field is stored as 0. A field whose text is not a valid int is shown as not saved
     * and keeps its stored value; the other fields are still saved.
     */
    public void putSharedPreferences() {
        // A private file named "data"; getSharedPreferences opens the same name and mode, so the
        // two methods share one store.
        SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Iterates only the ids mapped for this layout, so EditTexts found in the view but not
        // listed in init*View are never stored.
        for (Integer key : mConstantString.keySet()) {
            // Text is trimmed first, so " 42 " stores 42 and "   " counts as empty and stores 0.
            String text = mEditTextMap.get(key).getText().toString().trim();
            try {
                editor.putInt(mConstantString.get(key), text.isEmpty() ? 0 : Integer.valueOf(text));
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "数值无效，未保存：" + text, Toast.LENGTH_SHORT).show();
            }
        }
        // commit writes synchronously. The values that parsed are written even when other fields
        // showed the not-saved message.
        editor.commit();
    }

    public void getSharedPreferences() {
        SharedPreferences sp = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        for (Integer key : mConstantString.keySet()) {
            // A key never saved reads as 0, so each mapped field shows "0" until a save happens.
            // Calling this after a set*Default overwrites those defaults.
            int value = sp.getInt(mConstantString.get(key), 0);
            mEditTextMap.get(key).setText(value + "");
        }
    }
}
