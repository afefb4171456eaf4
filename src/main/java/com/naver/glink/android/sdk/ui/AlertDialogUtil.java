/*
 * Shows a message in an AlertDialog hosted by a DialogFragment tagged "alert". showAlert passes no
 * listener and gets an OK button alone. showConfirm passes one and gets OK plus Cancel, with the
 * listener running on OK. The message travels in the fragment's arguments and the listener in a
 * field set before show.
 */
package com.naver.glink.android.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Alerts and confirmations as dialog fragments.
 */
public class AlertDialogUtil {

    public interface DialogClickListener extends DialogInterface.OnClickListener {
    }

    public static void showAlert(FragmentManager fragmentManager, String message) {
        show(fragmentManager, message, null);
    }

    /**
     * The listener runs when the user confirms; cancel only closes the dialog.
     */
    public static void showConfirm(FragmentManager fragmentManager, String message,
                                   DialogClickListener listener) {
        show(fragmentManager, message, listener);
    }

    private static void show(FragmentManager fragmentManager, String message,
                             DialogClickListener listener) {
        AlertFragment fragment = new AlertFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        // Set before show, so onCreateDialog can read it when the dialog is built.
        fragment.listener = listener;
        fragment.show(fragmentManager, "alert");
    }

    public static class AlertFragment extends DialogFragment {
        DialogClickListener listener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setMessage(getArguments().getString("message"))
                    .setPositiveButton(android.R.string.ok, listener);
            // Cancel appears only when a listener was given, that is only for confirmations; its
            // null listener just closes the dialog.
            if (listener != null) {
                builder.setNegativeButton(android.R.string.cancel, null);
            }
            return builder.create();
        }
    }
}
