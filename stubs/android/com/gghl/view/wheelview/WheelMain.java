/*
 * Stand-in for the wheel date picker (com.gghl.view.wheelview, served by no registry): the year,
 * month and day wheels of the `timepicker` layout, as framework NumberPickers.
 */
package com.gghl.view.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.obterio.androids.R;

import java.util.Calendar;
import java.util.Locale;

public class WheelMain {

    /** The screen height the caller measured (the wheels size themselves). */
    public int screenheight;

    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public WheelMain(View view) {
        year = (NumberPicker) view.findViewById(R.id.year);
        month = (NumberPicker) view.findViewById(R.id.month);
        day = (NumberPicker) view.findViewById(R.id.day);
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        year.setOnValueChangedListener(fitDays);
        month.setOnValueChangedListener(fitDays);
    }

    /** month counts from 0, as Calendar.MONTH does. */
    public void initDateTimePicker(int y, int m, int d) {
        year.setMinValue(1990);
        year.setMaxValue(Math.max(y, Calendar.getInstance().get(Calendar.YEAR)) + 1);
        year.setValue(y);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(m + 1);
        day.setMinValue(1);
        fitDays();
        day.setValue(d);
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The chosen date as yyyy-MM-dd. */
    public String getTime() {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
    }

    public String getyear() {
        return String.valueOf(year.getValue());
    }

    /** The chosen month, from 1. */
    public String getmouth() {
        return String.valueOf(month.getValue());
    }
}
