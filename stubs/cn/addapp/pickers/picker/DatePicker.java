// Stand-in for cn.addapp.pickers (picker.DatePicker), written from the app's callers: linked
// year / month / day columns kept within the range; OK reports "yyyy", "MM", "dd".
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    private int startYear = 2010, startMonth = 1, startDay = 1;
    private int endYear = 2030, endMonth = 12, endDay = 31;
    private int selectedYear = startYear, selectedMonth = startMonth, selectedDay = startDay;
    private OnYearMonthDayPickListener onDatePickListener;

    // Values now shown while the dialog is open, and the first value of the month / day columns.
    private int curYear, curMonth, curDay, minMonth, minDay;
    private NumberPicker monthColumn, dayColumn;

    public DatePicker(Activity activity) {
        super(activity);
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

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        curYear = clamp(selectedYear, startYear, endYear);
        curMonth = selectedMonth;
        curDay = selectedDay;
        NumberPicker yearColumn = addColumn(row, 1);
        monthColumn = addColumn(row, 1);
        dayColumn = addColumn(row, 1);
        fill(yearColumn, numbers(startYear, endYear, "年"), curYear - startYear);
        refresh();
        yearColumn.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                curYear = startYear + newVal;
                curDay = minDay + dayColumn.getValue();
                refresh();
            }
        });
        monthColumn.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                curMonth = minMonth + newVal;
                curDay = minDay + dayColumn.getValue();
                refresh();
            }
        });
    }

    /** Refills the month and day columns for the year (and month) now shown. */
    private void refresh() {
        minMonth = curYear == startYear ? startMonth : 1;
        int maxMonth = curYear == endYear ? endMonth : 12;
        curMonth = clamp(curMonth, minMonth, maxMonth);
        fill(monthColumn, numbers(minMonth, maxMonth, "月"), curMonth - minMonth);
        minDay = curYear == startYear && curMonth == startMonth ? startDay : 1;
        int maxDay = curYear == endYear && curMonth == endMonth ? endDay : daysInMonth(curYear, curMonth);
        curDay = clamp(curDay, minDay, maxDay);
        fill(dayColumn, numbers(minDay, maxDay, "日"), curDay - minDay);
    }

    @Override
    protected void onSubmit() {
        curDay = minDay + dayColumn.getValue();
        setSelectedItem(curYear, curMonth, curDay);
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(curYear), fillZero(curMonth), fillZero(curDay));
        }
    }

    private static List<String> numbers(int from, int to, String label) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + label);
        }
        return list;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    private static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String fillZero(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
