package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Stand-in for cn.qqtheme.framework.picker.OptionPicker (AndroidPicker, not served): one wheel over
 * the options; the listener gets the picked position and option.
 */
public class OptionPicker extends WheelPicker {
    protected String[] mOptions;
    private String mSelectedOption;
    private String mLabel = "";
    private android.widget.NumberPicker mWheel;
    private OnOptionPickListener mListener;

    public OptionPicker(Activity activity, String[] options) {
        super(activity);
        mOptions = options;
    }

    public void setSelectedItem(String option) {
        mSelectedOption = option;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        mListener = listener;
    }

    @Override
    protected void addWheels(ViewGroup wheels) {
        int selected = Math.max(0, Arrays.asList(mOptions).indexOf(mSelectedOption));
        mWheel = addWheel(wheels, 0, mOptions.length - 1, selected, mLabel);
        mWheel.setDisplayedValues(mOptions);
    }

    @Override
    protected void onSubmit() {
        mListener.onOptionPicked(mWheel.getValue(), mOptions[mWheel.getValue()]);
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int position, String option);
    }
}
