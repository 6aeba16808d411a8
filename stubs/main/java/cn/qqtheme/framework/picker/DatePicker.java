package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Stand-in for cn.qqtheme.framework.picker.DatePicker (AndroidPicker, not served): year, month and
 * day wheels; the listener gets them as strings, month and day zero-padded ("1985", "03", "07").
 */
public class DatePicker extends WheelPicker {
    private int mStartYear;
    private int mEndYear;
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mYearLabel = "";
    private String mMonthLabel = "";
    private String mDayLabel = "";
    private android.widget.NumberPicker mYearWheel;
    private android.widget.NumberPicker mMonthWheel;
    private android.widget.NumberPicker mDayWheel;
    private OnYearMonthDayPickListener mListener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        mYearLabel = yearLabel;
        mMonthLabel = monthLabel;
        mDayLabel = dayLabel;
    }

    public void setRange(int startYear, int endYear) {
        mStartYear = startYear;
        mEndYear = endYear;
    }

    public void setSelectedItem(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        mListener = listener;
    }

    @Override
    protected void addWheels(ViewGroup wheels) {
        mYearWheel = addWheel(wheels, mStartYear, mEndYear, mYear, mYearLabel);
        mMonthWheel = addWheel(wheels, 1, 12, mMonth, mMonthLabel);
        mDayWheel = addWheel(wheels, 1, 31, mDay, mDayLabel);
        android.widget.NumberPicker.OnValueChangeListener daysOfMonth = new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                setDaysOfMonth();
            }
        };
        mYearWheel.setOnValueChangedListener(daysOfMonth);
        mMonthWheel.setOnValueChangedListener(daysOfMonth);
        setDaysOfMonth();
    }

    private void setDaysOfMonth() {
        Calendar month = new GregorianCalendar(mYearWheel.getValue(), mMonthWheel.getValue() - 1, 1);
        mDayWheel.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit() {
        mListener.onDatePicked(String.valueOf(mYearWheel.getValue()),
                String.format(Locale.US, "%02d", mMonthWheel.getValue()),
                String.format(Locale.US, "%02d", mDayWheel.getValue()));
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
