/*
 * Shows a date picker made of three NumberPicker wheels for year, month and day, starting on
 * today's date. Whenever the year or month wheel moves, updateDays works out the length of that
 * month and caps the day wheel to it. The confirm view passes the three values to the listener set
 * with setBirthdayListener, zero-padded and followed by the suffixes given to the constructor.
 * Either button dismisses the window. setDate may be called after construction to start on another
 * date.
 */
package com.telrito.home.mvp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrito.home.R;

import java.util.Calendar;

/**
 * 底部弹出的日期选择框(年、月、日三个滚轮), 确定后把选中的年月日交给 OnBirthListener
 */
public class ChangeDatePopwindow extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private NumberPicker mYear, mMonth, mDay;
    private TextView mSure, mCancel;
    //年、月、日后面跟的字(ChangeDatePopwindow2 用 年/月/日)
    private final String mYearSuffix, mMonthSuffix, mDaySuffix;
    private OnBirthListener onBirthListener;

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    /**
     * The public form passes empty suffixes, so values reach the listener as bare numbers, a month
     * of 5 as "05".
     */
    public ChangeDatePopwindow(Context context, String title) {
        this(context, title, "", "", "");
    }

    protected ChangeDatePopwindow(Context context, String title, String yearSuffix, String monthSuffix, String daySuffix) {
        super(context);
        mYearSuffix = yearSuffix;
        mMonthSuffix = monthSuffix;
        mDaySuffix = daySuffix;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_change_date, null);
        TextView mTitle = (TextView) view.findViewById(R.id.change_date_title);
        // A null title hides the title view with INVISIBLE, so the view still keeps its space in
        // the layout.
        if (title == null) {
            mTitle.setVisibility(View.INVISIBLE);
        } else {
            mTitle.setText(title);
        }
        mYear = (NumberPicker) view.findViewById(R.id.change_date_year);
        mMonth = (NumberPicker) view.findViewById(R.id.change_date_month);
        mDay = (NumberPicker) view.findViewById(R.id.change_date_day);
        mSure = (TextView) view.findViewById(R.id.change_date_sure);
        mCancel = (TextView) view.findViewById(R.id.change_date_cancel);
        mYear.setMinValue(1900);
        mYear.setMaxValue(2100);
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        // Only the day's minimum is fixed here; its maximum depends on the month and comes from
        // updateDays.
        mDay.setMinValue(1);
        mYear.setFormatter(formatter(mYearSuffix));
        mMonth.setFormatter(formatter(mMonthSuffix));
        mDay.setFormatter(formatter(mDaySuffix));
        Calendar calendar = Calendar.getInstance();
        mYear.setValue(calendar.get(Calendar.YEAR));
        mMonth.setValue(calendar.get(Calendar.MONTH) + 1);
        // updateDays must run before the day is set, so that the day wheel already spans this
        // month's days when today's day, up to 31, is placed on it.
        updateDays();
        mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
        // Only the year and month wheels get the listener, since only they change how many days
        // the month has.
        mYear.setOnValueChangedListener(this);
        mMonth.setOnValueChangedListener(this);
        mSure.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Outside-touchable together with a background drawable lets a tap outside close the
        // window, while focusable lets it take key events such as back.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
    }

    /**
     * Each wheel shows its numbers exactly as formatValue will later hand them to the listener.
     */
    private static NumberPicker.Formatter formatter(final String suffix) {
        return new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatValue(value, suffix);
            }
        };
    }

    //月、日补足两位, 如 1 -> "01"
    private static String formatValue(int value, String suffix) {
        // A month of 5 with suffix 月 becomes "05月" and 12 stays "12"; four-digit years are never
        // padded.
        return (value < 10 ? "0" + value : "" + value) + suffix;
    }

    /**
     * 设置默认显示的日期, 如 ("2018", "1", "1")
     */
    public void setDate(String year, String month, String day) {
        // Integer.parseInt accepts padded text, so "01" gives 1, while non-numeric text throws
        // NumberFormatException. The steps keep the constructor's order: month before updateDays,
        // day after it.
        mYear.setValue(Integer.parseInt(year));
        mMonth.setValue(Integer.parseInt(month));
        updateDays();
        mDay.setValue(Integer.parseInt(day));
    }

    //按年月更新当月天数
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, and the day is set to 1 so the month cannot roll
        // over into the next one, as February with day 31 would.
        calendar.clear();
        calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
        // Lowering the maximum also pulls a larger current value down: moving to February in a
        // non-leap year gives 28, so a day of 31 drops to 28; a leap year gives 29.
        mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Called for the year and month wheels only; the day wheel has no listener.
        updateDays();
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both end in dismiss(); only the confirm view, with a listener set,
        // reports a date.
        if (v == mSure && onBirthListener != null) {
            onBirthListener.onClick(formatValue(mYear.getValue(), mYearSuffix),
                    formatValue(mMonth.getValue(), mMonthSuffix),
                    formatValue(mDay.getValue(), mDaySuffix));
        }
        dismiss();
    }
}
