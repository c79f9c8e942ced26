/*
 * Shows a date picker that starts at a given date, blocks dates after today, and reports the
 * chosen date to a target fragment. newInstance puts the date in the fragment arguments so it
 * survives recreation. The listener comes from the target fragment, either when the target is set
 * or when the dialog is built. OK and Cancel get localized labels but keep the picker's own button
 * handling.
 */
package com.quavavia.enrollment.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quavavia.enrollment.R;

import java.util.Date;

public class DatePickerDialogFragment extends AppCompatDialogFragment {

    /**
     * Bundle keys under which newInstance stores the initial date and onCreateDialog reads it
     * back.
     */
    public final static String MONTH_KEY = "monthKey";
    public final static String DAY_OF_MONTH_KEY = "dayOfMonthKey";
    public final static String YEAR_KEY = "yearKey";


    DatePickerDialog.OnDateSetListener mListener;

    /**
     * Arguments come in month, day, year order, but they are passed to DatePickerDialog as year,
     * month, day. The month uses DatePickerDialog's zero-based numbering, so January is 0.
     */
    public static DatePickerDialogFragment newInstance(int month, int dayOfMonth, int year) {
        DatePickerDialogFragment frag = new DatePickerDialogFragment();
        // The style must be set before the dialog is created, so it is set here at construction.
        frag.setStyle(DialogFragment.STYLE_NORMAL, R.style.MaximusDatePicker);
        Bundle args = new Bundle();
        args.putInt(YEAR_KEY, year);
        args.putInt(MONTH_KEY, month);
        args.putInt(DAY_OF_MONTH_KEY, dayOfMonth);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void setTargetFragment(@Nullable Fragment fragment, int requestCode) {
        super.setTargetFragment(fragment, requestCode);
        // mListener is set here, and again in onCreateDialog from the target that a recreated
        // dialog gets back. Without a matching target fragment it stays null and the chosen date
        // is not reported.
        if (fragment instanceof DatePickerDialog.OnDateSetListener){
            mListener = (DatePickerDialog.OnDateSetListener) fragment;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getTargetFragment() instanceof DatePickerDialog.OnDateSetListener) {
            mListener = (DatePickerDialog.OnDateSetListener) getTargetFragment();
        }

        // A null mListener still builds the dialog, but the chosen date then reaches no one.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(),mListener,
                getArguments().getInt(YEAR_KEY), getArguments().getInt(MONTH_KEY),
                getArguments().getInt(DAY_OF_MONTH_KEY));

        // The current time becomes the upper limit, so later days cannot be picked.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        // Passing the dialog as its own click listener keeps DatePickerDialog's handling, where OK
        // reports the date to mListener. Only the labels are replaced.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.mb_ok), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.mb_cancel), dialog);

        return dialog;
    }
}
