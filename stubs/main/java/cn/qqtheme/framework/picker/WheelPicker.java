package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the picker base of cn.qqtheme.framework (AndroidPicker), which is not served: the
 * wheels are android.widget.NumberPicker in an android.app.AlertDialog with 确定 / 取消.
 */
public abstract class WheelPicker {
    protected final Activity mActivity;
    /**
     * mTextSize here sizes only the label TextViews beside the wheels, not the numbers the
     * NumberPicker wheels show; in AndroidPicker the text size applies to the wheel items
     * themselves.
     */
    private int mTextSize = 16;
    private int mCancelTextSize = 16;
    private int mSubmitTextSize = 16;

    protected WheelPicker(Activity activity) {
        mActivity = activity;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setCancelTextSize(int textSize) {
        mCancelTextSize = textSize;
    }

    public void setSubmitTextSize(int textSize) {
        mSubmitTextSize = textSize;
    }

    public void show() {
        LinearLayout wheels = new LinearLayout(mActivity);
        wheels.setGravity(Gravity.CENTER);
        addWheels(wheels);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                }).setNegativeButton("取消", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(mSubmitTextSize);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(mCancelTextSize);
    }

    /**
     * Adds a wheel over min..max standing at value, followed by its label.
     */
    protected android.widget.NumberPicker addWheel(ViewGroup wheels, int min, int max, int value, String label) {
        android.widget.NumberPicker wheel = new android.widget.NumberPicker(mActivity);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        // no soft keyboard: the value is only turned
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheels.addView(wheel);
        TextView tvLabel = new TextView(mActivity);
        tvLabel.setText(label);
        tvLabel.setTextSize(mTextSize);
        wheels.addView(tvLabel);
        return wheel;
    }

    protected abstract void addWheels(ViewGroup wheels);

    protected abstract void onSubmit();
}
