// Stands in for AndroidPicker's DatePicker (cn.addapp.pickers): a dialog with year, month and day
// NumberPickers kept inside setRangeStart..setRangeEnd; confirm delivers the date.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends ConfirmPicker {
    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;
    private int selectedYear, selectedMonth, selectedDay;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private OnYearMonthDayPickListener onYearMonthDayPickListener;
    private OnWheelListener onWheelListener;

    public DatePicker(Activity activity) {
        super(activity);
    }

    public void setTopPadding(int topPadding) {
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener onYearMonthDayPickListener) {
        this.onYearMonthDayPickListener = onYearMonthDayPickListener;
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return String.valueOf(selectedMonth);
    }

    public String getSelectedDay() {
        return String.valueOf(selectedDay);
    }

    @Override
    View makeCenterView() {
        LinearLayout wheels = new LinearLayout(activity);
        yearPicker = new NumberPicker(activity);
        monthPicker = new NumberPicker(activity);
        dayPicker = new NumberPicker(activity);
        for (NumberPicker picker : new NumberPicker[] {yearPicker, monthPicker, dayPicker}) {
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        update();
        // Unlike AndroidPicker, which skips a listener that was never set, these wheel handlers
        // throw NullPointerException if setOnWheelListener was never called.
        yearPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            read();
            onWheelListener.onYearWheeled(yearPicker.getValue() - yearPicker.getMinValue(), getSelectedYear());
        });
        monthPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            read();
            onWheelListener.onMonthWheeled(monthPicker.getValue() - monthPicker.getMinValue(), getSelectedMonth());
        });
        dayPicker.setOnValueChangedListener((picker, oldValue, newValue) -> {
            read();
            onWheelListener.onDayWheeled(dayPicker.getValue() - dayPicker.getMinValue(), getSelectedDay());
        });
        return wheels;
    }

    @Override
    void onSubmit() {
        read();
        onYearMonthDayPickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }

    /** Takes the wheels' values as the selection, then brings it and the wheels back into the range. */
    private void read() {
        selectedYear = yearPicker.getValue();
        selectedMonth = monthPicker.getValue();
        selectedDay = dayPicker.getValue();
        update();
    }

    private void update() {
        selectedYear = set(yearPicker, startYear, endYear, selectedYear);
        boolean first = selectedYear == startYear;
        boolean last = selectedYear == endYear;
        selectedMonth = set(monthPicker, first ? startMonth : 1, last ? endMonth : 12, selectedMonth);
        int days = new GregorianCalendar(selectedYear, selectedMonth - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        selectedDay = set(dayPicker, first && selectedMonth == startMonth ? startDay : 1,
                last && selectedMonth == endMonth ? endDay : days, selectedDay);
    }

    private static int set(NumberPicker picker, int min, int max, int value) {
        value = Math.max(min, Math.min(max, value));
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setValue(value);
        return value;
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
