/*
 * Wraps a date picker in a custom-styled dialog: updateDate sets the picker and shows the dialog,
 * cancel dismisses it, and the confirm button hands the dialog and picker to the callback.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.drabetro.cnhubei.R;

/**
 * 日期选择
 */
public class DatePickerDialog {

    private Dialog dialog;
    private DatePicker datePicker;
    /**
     * Defaults to a no-op so confirm is harmless before setCallback; the confirm button does not
     * dismiss, so the callback has to call dismiss to close the dialog.
     */
    private DatePickerCallback callback = new DatePickerCallback() {
        @Override
        public void onCertain(Dialog dialog, DatePicker datePicker) {

        }
    };

    public DatePickerDialog(Context context) {
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_datepicker, null);
        dialog = new Dialog(context, R.style.custom_dialog);
        datePicker = (DatePicker) view.findViewById(R.id.alertdialog_datepicker);
        // hide the second field of the picker
        ((ViewGroup) datePicker.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        dialog.setContentView(view);
        view.findViewById(R.id.alertdialog_datepicker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.alertdialog_datepicker_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCertain(dialog, datePicker);
                }
            }
        });
    }

    /**
     * month is 1-based here and converted to the picker's 0-based index, so month 3 becomes index
     * 2; the null argument sets no date-change listener. The dialog is shown only if it is not
     * already showing.
     */
    public void updateDate(int year, int month, int day) {
        datePicker.init(year, month - 1, day, null);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCallback(DatePickerCallback callback) {
        this.callback = callback;
    }

    public interface DatePickerCallback {

        void onCertain(Dialog dialog, DatePicker datePicker);

    }

}
