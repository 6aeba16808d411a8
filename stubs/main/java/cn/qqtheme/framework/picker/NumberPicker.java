package cn.qqtheme.framework.picker;

import android.app.Activity;

/**
 * Stand-in for cn.qqtheme.framework.picker.NumberPicker (AndroidPicker, not served): an OptionPicker
 * over the whole numbers of a range, so the listener gets the number as its option text.
 */
public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[0]);
    }

    public void setRange(int startNumber, int endNumber) {
        mOptions = new String[endNumber - startNumber + 1];
        for (int i = 0; i < mOptions.length; i++) {
            mOptions[i] = String.valueOf(startNumber + i);
        }
    }

    public void setSelectedItem(int number) {
        setSelectedItem(String.valueOf(number));
    }
}
