// Stand-in for com.tsongkha:spinnerdatepicker's DatePicker: a FrameLayout around a spinner-mode android.widget.DatePicker. Months are zero-based.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

public class DatePicker extends FrameLayout {

    private final android.widget.DatePicker picker;

    /** spinnerTheme (0 for none) is laid over the context's theme for the spinners. */
    public DatePicker(Context context, int spinnerTheme, boolean showDaySpinner) {
        super(context);
        Context spinnerContext = spinnerTheme != 0 ? new ContextThemeWrapper(context, spinnerTheme) : context;
        // The framework's Widget.DatePicker style selects spinner mode without a calendar view.
        picker = new android.widget.DatePicker(spinnerContext, null, 0, android.R.style.Widget_DatePicker);
        if (!showDaySpinner) {
            View day = picker.findViewById(getResources().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(GONE);
            }
        }
        addView(picker);
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        picker.updateDate(year, monthOfYear, dayOfMonth);
    }

    public void setMinDate(long minDate) {
        picker.setMinDate(minDate);
    }

    public void setMaxDate(long maxDate) {
        picker.setMaxDate(maxDate);
    }

    /** Sets the date and the listener told of each later change. */
    void init(int year, int monthOfYear, int dayOfMonth, android.widget.DatePicker.OnDateChangedListener listener) {
        picker.init(year, monthOfYear, dayOfMonth, listener);
    }
}
