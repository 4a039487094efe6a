/*
 * Builds a dialog that cannot be closed with Back, whose message carries two tappable links
 * opening the configured service terms and privacy policy pages in LinkWebViewActivity. Callers
 * set the button texts and listeners on the nested Builder and then call create(). create()
 * inflates the layout, tints the positive button and both links with the theme color from the
 * application's UI config (or a color resource), appends the link text and wires the buttons. The
 * link handlers read the page addresses from the shared application instance only when tapped, so
 * configuration present at tap time is what counts.
 */
package com.galvovex.product.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.widget.TypefaceTextView;

/**
 * Adds nothing to Dialog but the themed constructor; every view and listener is set up in
 * Builder.create().
 */
public class ServiceProtocolDialog extends Dialog {

    public ServiceProtocolDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects button texts and listeners, then builds the dialog. The view fields are reassigned
     * on each create() call, so they refer to the views of the most recently built dialog.
     */
    public static class Builder {
        private Context context;
        private String message, positiveText, negativeText;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private TextView titleView, messageView, positiveButton, negativeButton;
        private View splitView;
        private TextView serviceProtocolView;
        private LinearLayout contentLayout;
        private ImageView checkBox;
        /**
         * Taken once in the constructor and may be null; every use below checks it before reading
         * uiConfig or specialConfig.
         */
        private ReaderApplication app;

        public Builder(Context context) {
            this.context = context;
            app = ReaderApplication.getInstance();
        }

        /**
         * A null text hides the positive button in create(); a null listener leaves the button
         * visible but a tap does nothing.
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Same rules as the positive button: null text hides it, and a null listener makes a tap
         * do nothing.
         */
        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }


        /**
         * Reads the setter values once, so setters must be called first; later setter calls do not
         * change an already built dialog.
         */
        public ServiceProtocolDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ServiceProtocolDialog dialog = new ServiceProtocolDialog(context, R.style.MyUpdateVersionDialog);
            // Inflated without a parent, so its layout parameters come from the addContentView
            // call below.
            View layout = inflater.inflate(R.layout.dialog_serviceprotcol_layout, null);

            dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView = ((TypefaceTextView) layout.findViewById(R.id.title));
            splitView = layout.findViewById(R.id.split);
            contentLayout = (LinearLayout) layout.findViewById(R.id.content);
            messageView = ((TextView) layout.findViewById(R.id.message));
            checkBox = ((ImageView) layout.findViewById(R.id.img_checkbox));
            positiveButton = ((TypefaceTextView) layout.findViewById(R.id.positiveButton));
            negativeButton = ((TypefaceTextView) layout.findViewById(R.id.negativeButton));
            serviceProtocolView = (TextView) layout.findViewById(R.id.service_protocol);

            // With cancel disabled, Back does not close the dialog; only a button listener that
            // dismisses the passed dialog does.
            dialog.setCancelable(false);

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // configured theme color must be a valid color string such as # followed by six hex
            // digits.
            if(app!=null&&app.uiConfig!=null&&!StringUtils.isBlank(app.uiConfig.getThemeColor())){
                positiveButton.setTextColor(Color.parseColor(app.uiConfig.getThemeColor()));
            }else{
                positiveButton.setTextColor(context.getResources().getColor(R.color.theme_color));
            }
            String str1 = "《服务协议》";
            SpannableString spannableString1 = new SpannableString(str1);
            // Opens the service terms page when tapped. If any link in the config chain is missing
            // or the web path is blank, the tap does nothing.
            ClickableSpan clickableSpanProtcol = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (app != null && app.specialConfig != null && app.specialConfig.getServiceTerms()!=null && !StringUtils.isBlank(app.specialConfig.getServiceTerms().getWebPath())) {
                        Intent intent = new Intent(context
                                , LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        // isScore is stored as a boolean while bottomBar and isHasShare are the
                        // string "false"; Bundle values must be read back with the type they were
                        // put with.
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", app.specialConfig.getServiceTerms().getWebPath());
                        bundle.putString("title", app.specialConfig.getServiceTerms().getTitle());
                        bundle.putString("bottomBar", "false");
                        bundle.putString("isHasShare", "false");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }

                // Runs on each draw, so the link takes the theme color (or the resource color) and
                // has no underline, unlike the default span look.
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (app != null&&app.uiConfig!=null&&!StringUtils.isBlank(app.uiConfig.getThemeColor())) {
                        ds.setColor(Color.parseColor(app.uiConfig.getThemeColor()) );
                    }else {
                        ds.setColor(context.getResources().getColor(R.color.theme_color));
                    }
                    ds.setUnderlineText(false);
                }
            };

            // The span runs from 0 to str1.length(), which is 6 for this text, so every character
            // of the first link is tappable. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge out of the span.
            spannableString1
                    .setSpan(clickableSpanProtcol, 0, str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append adds to whatever the message view already holds, so the text reads: first
            // link, connector, second link, then the service_protcolstr resource.
            messageView.append(spannableString1);
            // Without LinkMovementMethod the view would not route touches to the ClickableSpans.
            // The transparent highlight hides the background flash on press.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));


            // Plain connector text placed between the two links, carrying no span.
            String str2 = "\u548C";
            messageView.append(str2);

            String str3 = "《隐私政策》";
            SpannableString spannableString2 = new SpannableString(str3);
            // Same behavior as the first span, but for the privacy policy entry of specialConfig.
            ClickableSpan clickableSpanPrivate = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (app != null && app.specialConfig != null && app.specialConfig.getPrivacyPolicy()!=null && !StringUtils.isBlank(app.specialConfig.getPrivacyPolicy().getWebPath())) {
                        Intent intent = new Intent(context
                                , LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isScore", false);
                        bundle.putString("URL", app.specialConfig.getPrivacyPolicy().getWebPath());
                        bundle.putString("title", app.specialConfig.getPrivacyPolicy().getTitle());
                        bundle.putString("bottomBar", "false");
                        bundle.putString("isHasShare", "false");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    if (app != null&&app.uiConfig!=null&&!StringUtils.isBlank(app.uiConfig.getThemeColor())) {
                        ds.setColor(Color.parseColor(app.uiConfig.getThemeColor()) );
                    }else {
                        ds.setColor(context.getResources().getColor(R.color.theme_color));
                    }
                    ds.setUnderlineText(false);
                }
            };

            spannableString2
                    .setSpan(clickableSpanPrivate, 0, str3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageView.append(spannableString2);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            // Trailing text added after the second link; it is plain and not clickable.
            messageView.append(context.getResources().getString(R.string.service_protcolstr));

            if (positiveText != null) {
                positiveButton.setText(positiveText);
                if (positiveListener != null) {
                    // The listener gets the dialog and BUTTON_POSITIVE. The button does not
                    // dismiss the dialog itself, so the listener must call dismiss().
                    positiveButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            if (negativeText != null) {
                negativeButton.setText(negativeText);
                if (negativeListener != null) {
                    // Mirrors the positive button, passing BUTTON_NEGATIVE.
                    negativeButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }

            if (message != null) {
                messageView.setText(message);
            } else if (contentView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
            }
            dialog.setContentView(layout);
            // The dialog is returned unshown; the caller must call show().
            return dialog;
        }
    }
}
