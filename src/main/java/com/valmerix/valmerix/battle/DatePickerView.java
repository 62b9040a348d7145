/*
 * Builds a row of day, month and year pickers and keeps the day's upper limit tied to the chosen
 * month. Month names come from the default locale, German for a "de" language and English
 * otherwise, and the month picker holds a 0-based index into them. Both a user change of the month
 * (through the listener) and setDate refresh the day maximum from DAYS_IN_MONTH. Every setter
 * clamps its input into range instead of rejecting it.
 */
package com.valmerix.valmerix.battle;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Locale;

public final class DatePickerView {

    public NumberPicker dayPicker;
    public NumberPicker monthPicker;
    public NumberPicker yearPicker;

    public LinearLayout layout;

    public DatePickerView(Context context) {
        this(context, (byte) 0);
    }

    private DatePickerView(Context context, byte unused) {
        Locale locale = Locale.getDefault();
        String[] months = "de".equalsIgnoreCase(locale.getLanguage()) ? MONTHS_DE : MONTHS_EN;

        dayPicker = new NumberPicker(context);
        monthPicker = new NumberPicker(context);
        yearPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        // The month picker starts at index 0 (January), so the day range starts at 1 to 31.
        dayPicker.setMaxValue(DAYS_IN_MONTH[0]);
        monthPicker.setDisplayedValues(months);
        // The minimum stays at NumberPicker's default of 0, so the indexes 0 to 11 line up with
        // the twelve names and with DAYS_IN_MONTH.
        monthPicker.setMaxValue(11);
        yearPicker.setMinValue(1900);
        yearPicker.setMaxValue(2100);

        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                dayPicker.setMaxValue(DAYS_IN_MONTH[monthPicker.getValue()]);
                // After the maximum changes, a day past the new month's length is pulled back: day
                // 31 becomes 30 when switching to April (index 3).
                clampDay();
            }
        });
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Each of the three pickers gets weight 1, so together they split the row width equally.
        layout.addView(dayPicker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1));
        layout.addView(monthPicker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1));
        layout.addView(yearPicker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1));
    }

    private synchronized void clampDay() {
        if (dayPicker.getValue() <= 0) {
            dayPicker.setValue(1);
        } else {
            int dayMax = DAYS_IN_MONTH[monthPicker.getValue()];
            if (dayPicker.getValue() > dayMax) {
                dayPicker.setValue(dayMax);
            }
        }
    }

    private synchronized void setDay(int day) {
        int dayMax = DAYS_IN_MONTH[monthPicker.getValue()];
        if (day <= 0) {
            dayPicker.setValue(1);
        } else {
            if (day > dayMax) {
                dayPicker.setValue(dayMax);
            } else {
                dayPicker.setValue(day);
            }
        }
    }
    /**
     * Month 0 or less selects January (index 0), 13 selects December (index 11), and 5 selects
     * index 4 (May).
     */
    private synchronized void setMonth(int month) {
        if (month <= 0) {
            monthPicker.setValue(0);
        } else if (month > MONTHS_EN.length) {
            monthPicker.setValue(MONTHS_EN.length - 1);
        } else {
            monthPicker.setValue(month - 1);
        }
        // Done here so that setDay, which runs next in setDate, clamps against the new month's
        // length.
        dayPicker.setMaxValue(DAYS_IN_MONTH[monthPicker.getValue()]);
    }
    private synchronized void setYear(int year) {
        int minVal = yearPicker.getMinValue();
        int maxVal = yearPicker.getMaxValue();
        // Years outside 1900 to 2100 snap to the nearest bound, so 1850 becomes 1900.
        if (year < minVal) {
            yearPicker.setValue(minVal);
        } else if (year > maxVal) {
            yearPicker.setValue(maxVal);
        } else {
            yearPicker.setValue(year);
        }
    }
    /**
     * month is 1-based, while the picker stores it 0-based. The month is set first, so the day is
     * clamped to the new month's length.
     */
    public final synchronized void setDate(int day, int month, int year) {
        // Example: setDate(31, 2, 2023) sets the month index to 1, clamps day 31 to 29, and keeps
        // 2023 because it lies within 1900 to 2100.
        setMonth(month);
        setDay(day);
        setYear(year);
    }


    private static final String[] MONTHS_EN = {
            "January", "February", "March",
            "April", "May", "June",
            "July", "August", "September",
            "October", "November", "December",
    };
    private static final String[] MONTHS_DE = {
            "Januar", "Februar", "März",
            "April", "Mai", "Juni",
            "Juli", "August", "September",
            "Oktober", "November", "Dezember",
    };
    /**
     * February allows 29 days in every year; the chosen year plays no part in the day limit.
     */
    private static final short[] DAYS_IN_MONTH = {
            31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
}
