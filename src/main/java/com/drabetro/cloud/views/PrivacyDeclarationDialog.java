/*
 * Shows a one-time, non-cancelable privacy consent dialog at the bottom of the screen and
 * remembers acceptance in a stored boolean flag. When the flag is already set, showDeclaration
 * skips the dialog and calls the listener directly. Accepting saves the flag, calls initThirdSDK
 * when the application is CmsCloudApplication, and then calls the listener; exiting finishes the
 * activity. Two links in the consent line open PrivacyActivity, using agreement data that
 * fetchAgreement loads and caches in a static field.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.drabetro.cloud.activities.PrivacyActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cnhubei.R;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.ctmediacloud.util.XmlUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用户隐私声明对话框
 */
public class PrivacyDeclarationDialog {

/**
 * Cached for the life of the process once fetchAgreement succeeds, and null until then.
 */
private static AgreementEntity agreement;

    public static void showDeclaration(Context context, final View.OnClickListener clickListener) {
        // The listener gets null here but the pressed button view from btn_continue, so it must
        // not rely on its argument.
        if (XmlUtils.getInstance(context).getKeyBooleanValue("USER_AGREEMENT_PRIVACY", false)) {
            if (clickListener != null)
                clickListener.onClick(null);
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_declaration_layout, null);
        dialog.setContentView(view);
        // Back presses and outside taps are blocked, so the dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View declarationLayout = view.findViewById(R.id.declaration_layout);
        float radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_6DP);
        declarationLayout.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, Color.WHITE));
        View layout = view.findViewById(R.id.btn_layout);
        float[] arrayF = {0, 0, 0, 0, radius, radius, radius, radius};
        layout.setBackground(ShapeUtils.createRectangleGradientDrawable(arrayF, context.getResources().getColor(R.color.color_f2f2f2)));

        TextView message = (TextView) view.findViewById(R.id.declaration_msg);
        // app_name fills both placeholders of declaration_message, and the result is parsed as
        // HTML; the scrolling movement method lets a long message scroll inside the TextView.
        message.setText(Html.fromHtml(String.format(context.getString(R.string.declaration_message),
                context.getString(com.drabetro.cnhubei.R.string.app_name), context.getString(com.drabetro.cnhubei.R.string.app_name))));
        message.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Exit finishes the host activity, and the cast requires context to be an Activity.
        view.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        });
        view.findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                XmlUtils.getInstance(context).saveKey("USER_AGREEMENT_PRIVACY", true);
                // SDK setup runs only when context is an Activity whose application is
                // CmsCloudApplication, and only after the flag is saved.
                if (context instanceof Activity) {
                    Application application = ((Activity) context).getApplication();
                    if (application instanceof CmsCloudApplication)
                        ((CmsCloudApplication) application).initThirdSDK();
                }
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });

        TextView read = (TextView) view.findViewById(R.id.declaration_read);
        SpannableString text = new SpannableString(context.getString(R.string.user_agreement_privacy));
        // The offsets are fixed: [7, 11) and [12, 16) each cover four characters and must match
        // where the two link phrases sit in user_agreement_privacy, or the wrong text becomes
        // coloured and clickable.
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4a90e2)), 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // With no cached agreement, a tap only starts the fetch; fetchAgreement opens the
                // page itself on success.
                if (agreement == null) {
                    fetchAgreement(context);
                    return;
                }
                Intent intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("agreementEntity", agreement);
                intent.putExtra("agreementType", PrivacyActivity.AgreementType.USER_AGREEMENT);
                context.startActivity(intent);
            }

            // Not calling super skips ClickableSpan's default link colour and underline, so the
            // ForegroundColorSpan above supplies the colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 7, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_4a90e2)), 12, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Unlike the first link, this one never fetches and passes the static agreement as
                // it stands at tap time.
                Intent intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("agreementEntity", agreement);
                intent.putExtra("agreementType", PrivacyActivity.AgreementType.PRIVACY_AGREEMENT);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 12, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        read.setText(text);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links do
        // not respond.
        read.setMovementMethod(LinkMovementMethod.getInstance());

        ViewGroup.LayoutParams p = view.getLayoutParams();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(p);

        // Bottom gravity, full width and wrap-content height, with a transparent window background
        // so only the rounded layouts are drawn.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Success caches the result for later taps and opens the user agreement page; failure shows
     * the error text as a toast.
     */
    private static void fetchAgreement(final Context context) {
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, new CmsSubscriber<AgreementEntity>(context) {
            @Override
            public void onSuccess(AgreementEntity agreementEntity) {
                agreement = agreementEntity;
                Intent intent = new Intent(context, PrivacyActivity.class);
                intent.putExtra("agreementEntity", agreement);
                intent.putExtra("agreementType", PrivacyActivity.AgreementType.USER_AGREEMENT);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(context, error);
            }

        });
    }

    /**
     * Keeps only the scheme and host of the fixed base address, drops its path, and appends the
     * static third-party information page. The address is a literal, so the catch only turns the
     * checked exception into an unchecked one.
     */
    public static String getPrivacyUrl() {
        URL url = null;
        try {
            url = new URL("http://api.news.example/v2/");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        String host = url.getHost();
        return url.getProtocol() + "://" + host + "/static/thirdpartyinformation.html ";
    }
}
