/*
 * Shows a cancelable logout confirmation dialog and passes the user's confirmation to the hosting
 * context. onAttach takes the host as the listener only when the host implements
 * ConfirmLogoutListener. onCreateDialog inflates the layout, sets the heading text, and wires
 * cancel to dismiss the dialog and confirm to call the listener's logout.
 */
package com.quavavia.enrollment.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.quavavia.enrollment.R;

public class ConfirmLogoutDialog extends DialogFragment {

    public static final String TAG = "ConfirmLogoutDialog";

    /**
     * Stays null when the host does not implement the interface, and then the confirm button does
     * nothing.
     */
    private ConfirmLogoutListener mListener;

    public static ConfirmLogoutDialog newInstance() {
        return new ConfirmLogoutDialog();
    }

    public interface ConfirmLogoutListener {
        void logout();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConfirmLogoutListener) {
            mListener = (ConfirmLogoutListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the back key cancel the dialog without either button being pressed.
        setCancelable(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_logout, null);
        dialog.setContentView(v);

        ((TextView) dialog.findViewById(R.id.heading)).setText(getString(R.string.mb_are_you_sure_logout));

        // getDialog returns the dialog built in this method, so cancel closes this same dialog.
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v1 -> getDialog().dismiss());
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v2 -> {
            if (mListener != null) {
                mListener.logout();
            }
        });

        return dialog;
    }

}
