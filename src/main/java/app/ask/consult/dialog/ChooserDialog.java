/*
 * Builds platform AlertDialogs from static methods. Both return the dialog shown, or null when the
 * activity is missing or finishing, so callers must allow for getting no dialog.
 */
package app.ask.consult.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Small dialogs of the ask and consult forms: a choice between two options (for example camera
 * or album) and a notice with one button.
 */
public class ChooserDialog {

    public interface OnOptionClickListener {
        void onClickOption(int index);
    }

    /**
     * Offers first (index 0) and second (index 1); with showCancel a cancel button closes the
     * dialog without a choice.
     */
    public static AlertDialog show(Activity activity, String first, String second, boolean showCancel,
                                   final OnOptionClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{first, second}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes before the listener runs, so the listener may open
                        // another dialog or finish the activity. which is 0 for first and 1 for
                        // second, matching the order of the item array.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClickOption(which);
                        }
                    }
                });
        if (showCancel) {
            // A null click listener means the cancel button only dismisses, and the option
            // listener is never called.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // A back press also closes the dialog with no call to the listener.
        builder.setCancelable(true);
        return builder.show();
    }

    /** Shows message with a single confirm button. */
    public static AlertDialog show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
