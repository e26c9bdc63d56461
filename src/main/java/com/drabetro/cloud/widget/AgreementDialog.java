/*
 * Builds its whole view in code in the constructor. A card holds a vertical column (message,
 * button row, single button), with a close mark laid over the card's top end corner. The window is
 * made transparent and four fifths of the screen wide, so only the card shows. Fields expose each
 * part, some under two names, so callers can set text, visibility and click actions after
 * construction.
 */
package com.drabetro.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cnhubei.R;

/**
 * A centred notice card: a close mark, a message, and either a cancel and a confirm button or a
 * single button. Callers set the texts and the buttons' actions.
 */
public class AgreementDialog extends Dialog {

    private final TextView messageView;
    private final TextView closeButton;
    private final LinearLayout buttonsLayout;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final TextView singleButton;

    public AgreementDialog(Context context) {
        super(context);
        // The title feature must be requested before setContentView, which runs at the end of the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP);
        int themeColor = TemplateManager.getThemeColor(context);

        FrameLayout card = new FrameLayout(context);
        card.setBackground(ShapeUtils.createRectangleGradientDrawable(padding, Color.WHITE));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // All spacing is a multiple of one dimension. With p pixels, the column has 2p at the
        // sides and bottom and 3p on top, and the extra top room clears the close mark.
        content.setPadding(padding * 2, padding * 3, padding * 2, padding * 2);
        card.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        closeButton = new TextView(context);
        closeButton.setText("\u00D7");
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        closeButton.setTextColor(context.getResources().getColor(R.color.color_999999));
        closeButton.setPadding(padding, padding / 2, padding, padding / 2);
        // The close mark sits in the frame over the column, pinned top and end, so it overlays the
        // message rather than pushing it down.
        card.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageView.setTextColor(context.getResources().getColor(R.color.color_333333));
        messageView.setGravity(Gravity.CENTER);
        content.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonsLayout = new LinearLayout(context);
        buttonsLayout.setPadding(0, padding * 2, 0, 0);
        cancelButton = button(context, R.string.cancel, context.getResources().getColor(R.color.color_666666),
                context.getResources().getColor(R.color.color_f4f4f4), padding);
        confirmButton = button(context, R.string.confirm, Color.WHITE, themeColor, padding);
        // Width 0 with weight 1 splits the row evenly between cancel and confirm, with half a
        // padding on each side of each button. Confirm gets a copy of the params, so the two
        // buttons do not share one params object.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        half.setMargins(padding / 2, 0, padding / 2, 0);
        buttonsLayout.addView(cancelButton, half);
        buttonsLayout.addView(confirmButton, new LinearLayout.LayoutParams(half));
        content.addView(buttonsLayout);

        singleButton = button(context, R.string.confirm, Color.WHITE, themeColor, padding);
        // Only the pair shows at first. Nothing here switches to the single button, so a caller
        // who wants it must show it and hide buttonsLayout.
        singleButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams single = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        single.topMargin = padding * 2;
        content.addView(singleButton, single);

        setContentView(card);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent window background makes the card's own drawable the visible shape.
            // Width is four fifths of the screen (for example, 864 pixels on a display 1080 pixels
            // wide), and height follows the content.
            getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Text and fill colours come from the caller. The padding adds vertical room only, since width
     * comes from the layout params the caller adds the button with.
     */
    private static TextView button(Context context, int textRes, int textColor, int fillColor, int padding) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setTextColor(textColor);
        button.setPadding(0, padding, 0, padding);
        button.setBackground(ShapeUtils.createRectangleGradientDrawable(padding * 2, fillColor));
        return button;
    }

    public TextView getMessageView() {
        return messageView;
    }

    /**
     * getContentView, getCloseView, getCancelView and getConfirmView return the same views as the
     * getters just above them.
     */
    public TextView getContentView() {
        return messageView;
    }

    public TextView getCloseButton() {
        return closeButton;
    }

    public TextView getCloseView() {
        return closeButton;
    }

    public LinearLayout getButtonsLayout() {
        return buttonsLayout;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getCancelView() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public TextView getConfirmView() {
        return confirmButton;
    }

    public TextView getSingleButton() {
        return singleButton;
    }
}
