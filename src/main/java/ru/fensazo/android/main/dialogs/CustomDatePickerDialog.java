/*
 * Builds an AlertDialog.Builder that holds a Holo-themed date picker, preset to a given date and
 * capped at a maximum date, with the title and selection dividers tinted in one color. A
 * DatePickerDialog is created only to borrow its DatePicker, which is placed in a
 * CustomDialogBuilder. The positive button reports the picker's current date to the listener.
 */
package ru.fensazo.android.main.dialogs;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CustomDatePickerDialog {
    public static AlertDialog.Builder build(Context context, Date date, int colorRes, int text, int positiveButtonText, long datePickerMaxDate, DatePickerDialog.OnDateSetListener listener){
        // date must not be null; its time is copied into a calendar to read the year, month and
        // day.
        Calendar c= new GregorianCalendar();
        c.setTimeInMillis(date.getTime());
        Context themedContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog);
        DatePicker datePicker = new DatePickerDialog(themedContext, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).getDatePicker();
        datePicker.setMaxDate(datePickerMaxDate);
        @ColorInt int themeColor = ContextCompat.getColor(context, colorRes);
        String titleMsg = context.getString(text);

        // Divider tinting reads internal ids and a private field by reflection; any failure is
        // logged, and the builder is still returned with the default dividers.
        try {
            reflectPicker(datePicker, themeColor);

            Log.d("CustomDatePicker", "Success!");
        } catch (Exception err){
            Log.e("CustomDatePicker", "unable to change divider colour :'(", err);
        }
        return new CustomDialogBuilder(themedContext)
                .setTitle(titleMsg)
                .setTitleColor(themeColor)
                .setDividerColor(themeColor)
                .setCustomView(datePicker)
                .setPositiveButton(positiveButtonText, (dialog, which) -> {
                    // A null listener is allowed, and the click then reports nothing. The month
                    // passed on is 0-based, as in Calendar.
                    if(listener != null){
                        listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    }
                });
    }

    /**
     * Finds the month, day and year NumberPickers through the platform's internal id class and
     * replaces each one's private mSelectionDivider drawable with one shared ColorDrawable of the
     * given color. A missing id or field throws to the caller.
     */
    private static void reflectPicker(DatePicker datePicker, @ColorInt int dividerColor) throws Exception {
        Class<?> idClass = Class.forName("com.android.internal.R$id");
        NumberPicker monthPicker = datePicker.findViewById(idClass.getField("month").getInt(null));
        NumberPicker dayPicker = datePicker.findViewById(idClass.getField("day").getInt(null));
        NumberPicker yearPicker = datePicker.findViewById(idClass.getField("year").getInt(null));

        Class<?> numPickerClass = Class.forName("android.widget.NumberPicker");
        Field selectionDivider = numPickerClass.getDeclaredField("mSelectionDivider");
        ColorDrawable colorDrawable = new ColorDrawable(dividerColor);
        selectionDivider.setAccessible(true);
        selectionDivider.set(monthPicker, colorDrawable);
        selectionDivider.set(dayPicker, colorDrawable);
        selectionDivider.set(yearPicker, colorDrawable);
    }
}
