/*
 * Keeps one RadioButton checked across buttons nested in column layouts. After inflation,
 * findRadioButtons walks the view tree, collects each RadioButton and gives it a shared listener.
 * That listener unchecks every other collected button, then reports the group and the checked id
 * to the listener set through setCheckChangeListener. Buttons added after onFinishInflate are not
 * tracked.
 */
package comp.warickmedia.plantar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 多列单选: RadioButton放在各列的容器里, 选中一个时取消其余的
 */
public class MultipleColumnsRadio extends RadioGroup {
    private final List<RadioButton> mRadioButtons = new ArrayList<>();
    private RadioGroup.OnCheckedChangeListener mCheckChangeListener;

    private final CompoundButton.OnCheckedChangeListener mButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the other buttons calls this listener again with false; returning here
            // ends that chain and keeps the outer listener to one call per choice.
            if (!isChecked) {
                return;
            }
            for (RadioButton radioButton : mRadioButtons) {
                if (radioButton != buttonView) {
                    radioButton.setChecked(false);
                }
            }
            if (mCheckChangeListener != null) {
                // Only check events are reported, so the listener never hears that a button was
                // cleared.
                mCheckChangeListener.onCheckedChanged(MultipleColumnsRadio.this, buttonView.getId());
            }
        }
    };

    /**
     * This is the only constructor, so the view is created from layout XML.
     */
    public MultipleColumnsRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist; a plain RadioGroup links only its direct RadioButton
        // children, so nested ones are collected here.
        findRadioButtons(this);
    }

    private void findRadioButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A RadioButton is not searched further; any other view group is searched recursively
            // at any depth.
            if (child instanceof RadioButton) {
                mRadioButtons.add((RadioButton) child);
                ((RadioButton) child).setOnCheckedChangeListener(mButtonListener);
            } else if (child instanceof ViewGroup) {
                findRadioButtons((ViewGroup) child);
            }
        }
    }

    public void setCheckChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        mCheckChangeListener = listener;
    }
}
