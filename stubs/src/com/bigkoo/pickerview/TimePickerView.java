// Stand-in for the Android-PickerView library, which Maven Central does not serve: only the members this app calls.
// It hands on to the platform DatePickerDialog / TimePickerDialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library, which draws its own scrolling wheels, show() opens the platform
 * DatePickerDialog or TimePickerDialog, so the look and the buttons come from the platform.
 */
public class TimePickerView {
    public enum Type { YEAR_MONTH_DAY, HOURS_MINS, YEAR_MONTH }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder b;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        b = builder;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public void show() {
        final Calendar c = (Calendar) date.clone();
        AlertDialog dialog;
        if (b.type == Type.HOURS_MINS) {
            dialog = new TimePickerDialog(b.context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    c.set(Calendar.HOUR_OF_DAY, hour);
                    c.set(Calendar.MINUTE, minute);
                    c.set(Calendar.SECOND, 0);
                    b.listener.onTimeSelect(c.getTime(), null);
                }
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        } else {
            DatePickerDialog d = new DatePickerDialog(b.context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The library's YEAR_MONTH picker shows no day wheel, but the platform date
                    // dialog still offers a day, so this stub discards the picked day and always
                    // reports the 1st.
                    c.set(year, month, b.type == Type.YEAR_MONTH ? 1 : day);
                    b.listener.onTimeSelect(c.getTime(), null);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (b.start != null) d.getDatePicker().setMinDate(b.start.getTimeInMillis());
            if (b.end != null) d.getDatePicker().setMaxDate(b.end.getTimeInMillis());
            dialog = d;
        }
        DialogInterface.OnClickListener buttons = (DialogInterface.OnClickListener) dialog;
        if (b.submitText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, b.submitText, buttons);
        if (b.cancelText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, b.cancelText, buttons);
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar start, end;
        private Type type = Type.YEAR_MONTH_DAY;
        private String cancelText, submitText;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        // The platform pickers label their own fields.
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
