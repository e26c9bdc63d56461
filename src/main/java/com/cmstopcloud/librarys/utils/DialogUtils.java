/*
 * Each getInstance call makes a new DialogUtils that holds the given context, and every dialog is
 * built with it, so it must be an activity context that is still alive. AlertDialog-based dialogs
 * dismiss themselves on a button press. The rounded card dialog dismisses itself only when no
 * listener is given; otherwise the listener has to dismiss it.
 */
package com.cmstopcloud.librarys.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's dialogs: confirmations with one or two buttons that report which was pressed, a
 * two-choice picker and a progress dialog. The create methods return the dialog unshown; the
 * show methods show it.
 */
public class DialogUtils {
    private static final String DEFAULT_POSITIVE = "确定";
    private static final String DEFAULT_NEGATIVE = "取消";

    private final Context context;

    public interface OnAlertDialogListener {
        void onNegativeClick(Dialog dialog, View view);

        void onPositiveClick(Dialog dialog, View view);
    }

    public interface OnAlertDialogOptionListener {
        /** index 0 for the first option, 1 for the second. */
        void onClickOption(int index);
    }

    private DialogUtils(Context context) {
        this.context = context;
    }

    public static DialogUtils getInstance(Context context) {
        // No caching: every call returns a new instance bound to its context.
        return new DialogUtils(context);
    }

    /** Two buttons; null button texts fall back to "确定" and "取消", a null title shows none. */
    public Dialog createAlertDialog(String title, String message, String positive, String negative,
                                    final OnAlertDialogListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The click handlers must reach the dialog, but it exists only after create. This
        // one-element array lets them read it once holder[0] is set below.
        final AlertDialog[] holder = new AlertDialog[1];
        builder.setPositiveButton(TextUtils.isEmpty(positive) ? DEFAULT_POSITIVE : positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // which is the AlertDialog button constant, so getButton returns the pressed
                    // button as the view.
                    listener.onPositiveClick(holder[0], holder[0].getButton(which));
                }
            }
        });
        builder.setNegativeButton(TextUtils.isEmpty(negative) ? DEFAULT_NEGATIVE : negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onNegativeClick(holder[0], holder[0].getButton(which));
                }
            }
        });
        // Must be set before the dialog is shown, or the click handlers would read null.
        holder[0] = builder.create();
        return holder[0];
    }

    /** One button, reported as positive; pressing back reports negative. */
    public Dialog createAlertDialogSingleButton(String title, String message, String button,
                                                final OnAlertDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        final AlertDialog[] holder = new AlertDialog[1];
        builder.setPositiveButton(TextUtils.isEmpty(button) ? DEFAULT_POSITIVE : button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPositiveClick(holder[0], holder[0].getButton(which));
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    // A cancel, such as the back key, has no button, so the view passed is null.
                    listener.onNegativeClick(holder[0], null);
                }
            }
        });
        holder[0] = builder.create();
        return holder[0];
    }

    /** Asks the user to go and verify the account: a message with two buttons. */
    public Dialog createToVerifiedAlertDialog(String message, String positive, String negative,
                                              OnAlertDialogListener listener) {
        // Same dialog as createFilletAlertDialog; only the name differs.
        return createFilletAlertDialog(message, positive, negative, listener);
    }

    /** A message with two buttons on a rounded white card. */
    public Dialog createFilletAlertDialog(String message, String positive, String negative,
                                          final OnAlertDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // dp converts with the display density, so at density 3 the corner radius is 30 px.
        background.setCornerRadius(dp(10));
        card.setBackground(background);
        card.setMinimumWidth(dp(270));

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#222222"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(dp(20), dp(24), dp(20), dp(24));
        card.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The separator is 1 px high at every density, not 1 dp.
        card.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        final TextView negativeView = button(TextUtils.isEmpty(negative) ? DEFAULT_NEGATIVE : negative, "#666666");
        final TextView positiveView = button(TextUtils.isEmpty(positive) ? DEFAULT_POSITIVE : positive, "#2589ff");
        // Both buttons have width 0 and weight 1, so they split the row evenly around the 1 px
        // divider.
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, dp(48), 1));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, dp(48), 1));
        card.addView(buttons);

        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener the dialog stays open until the listener dismisses it; without
                // one a press only closes it.
                if (listener != null) {
                    listener.onNegativeClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick(dialog, v);
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(card);
        // The window's own background is cleared so the rounded corners of the card show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** Shows a two-button confirmation from string resources. */
    public Dialog showFiveAlertDialog(int messageRes, int positiveRes, int negativeRes, OnAlertDialogListener listener) {
        // All three arguments must be valid string resource ids, because getString throws for an
        // unknown id.
        Dialog dialog = createFilletAlertDialog(context.getString(messageRes), context.getString(positiveRes),
                context.getString(negativeRes), listener);
        dialog.show();
        return dialog;
    }

    /** Shows a picker of two options, and a cancel entry when showCancel. */
    public Dialog showAlertDialogOption(String first, String second, boolean showCancel,
                                        final OnAlertDialogOptionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // which is the option's position: 0 for first and 1 for second.
        builder.setItems(new CharSequence[]{first, second}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClickOption(which);
                }
            }
        });
        if (showCancel) {
            // The cancel entry only closes the picker; the listener is not called.
            builder.setNegativeButton(DEFAULT_NEGATIVE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** A spinner with an optional message; it stays until dismissed, back does not close it. */
    public Dialog createProgressDialog(String message) {
        Dialog dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(dp(24), dp(20), dp(24), dp(20));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(dp(8));
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, dp(10), 0, 0);
            content.addView(text);
        }
        dialog.setContentView(content);
        // Neither back nor an outside touch closes it, so the caller must dismiss it when the work
        // ends.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    /** Shows the warning that playing uses mobile data: go on with ok, stop with cancel. */
    public static Dialog showIsWifi(Context context, String title, String message,
                                    DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Not cancelable, so the user must pick a button. A null cancel listener still lets the
        // negative button close the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(DEFAULT_POSITIVE, ok)
                .setNegativeButton(DEFAULT_NEGATIVE, cancel)
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog showIsWifi(Context context, String title, String message, DialogInterface.OnClickListener ok) {
        // Without a cancel listener, the negative button only closes the dialog.
        return showIsWifi(context, title, message, ok, null);
    }

    private TextView button(String text, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private int dp(float value) {
        // Same rounding as DensityUtil.dip2px: value times density plus 0.5, truncated.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
