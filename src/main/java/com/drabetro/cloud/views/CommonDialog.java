/*
 * Builds a themed dialog from an inflated layout: the Builder collects button labels and
 * listeners, and create() inflates the layout, wires the buttons and body, and returns the dialog
 * without showing it. A button with a null label is hidden, and one with a label but no listener
 * is shown with no click handler from create(). For the body, message wins over contentView;
 * contentView replaces the content container's children only when message is null. Button
 * listeners receive the dialog and the matching DialogInterface button constant, as AlertDialog
 * callbacks do.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cnhubei.R;

/**
 * Only forwards the theme to Dialog; every piece of layout and wiring is done by Builder.create().
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {

        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private android.content.DialogInterface.OnClickListener positiveListener;
        private android.content.DialogInterface.OnClickListener negativeListener;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        //设置按钮
        public Builder setNegativeButton(String negativeText, android.content.DialogInterface.OnClickListener listener) {
            // A null label makes create() hide the cancel button; a null listener leaves it
            // visible but inert.
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Same rules as the negative button: null text hides it, null listener leaves it without a
         * handler.
         */
        public Builder setPositiveButton(String positiveText, android.content.DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            // Inflated with no parent, so the root's XML layout params are not applied; the next
            // line supplies full width and wrap-content height instead.
            View layout = inflater.inflate(R.layout.integarl_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    // The handler only forwards the click; it does not dismiss, so the listener
                    // must call dismiss() on the dialog it receives if it should close.
                    layout.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    layout.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Installs the same inflated layout as the dialog's whole content after the buttons
            // and body were filled in.
            dialog.setContentView(layout);
            // The caller still has to call show().
            return dialog;
        }
    }
}
