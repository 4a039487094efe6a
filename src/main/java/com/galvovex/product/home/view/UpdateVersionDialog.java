/*
 * Builds the app update dialog from a fixed layout through a Builder. The setters store the title,
 * message, button texts and listeners, and the checkbox row visibility. create() inflates the
 * layout, binds its views to builder fields, tints it gray when the app's special config asks for
 * it and wires the buttons. A button without text is hidden, and hiding the checkbox row also
 * makes the dialog non-cancelable.
 */
package com.galvovex.product.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.DrawableUtil;

public class UpdateVersionDialog extends Dialog {


    public UpdateVersionDialog(Context context, int theme) {
        super(context, theme);
    }



    /**
     * Collects settings until create() runs; it also holds the inflated views, so getCheckBox()
     * returns null before create() and refers to the newest dialog after repeated calls.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText,negativeText;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener,negativeListener;
        private TextView titleView,positiveButton,negativeButton,messageView;
        private LinearLayout contentLayout,checkLayout,topBgLayout;
        private ImageView checkBox;
        private View topIcon,topIconBg;
        private ReaderApplication app;

        /**
         * Compared with 0, which is View.VISIBLE; View.GONE (8), View.INVISIBLE (4) or any other
         * value hides the checkbox row.
         */
        private int checkVisibility;

        public Builder(Context context) {
            this.context = context;
            app = ReaderApplication.getInstance();
        }


        public Builder setMessage(String message ) {
            this.message = message;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }




        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText=text;
            this.positiveListener = listener;
            return this;
        }


        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText=text;
            this.negativeListener = listener;
            return this;
        }
        public ImageView getCheckBox(){
            return checkBox;
        }

        public void setCheckVisibility(int visibility){
            this.checkVisibility=visibility;
        }
        public UpdateVersionDialog create() {


            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final UpdateVersionDialog dialog = new UpdateVersionDialog(context, R.style.MyUpdateVersionDialog);
            View layout = inflater.inflate(R.layout.dialog_updateversion_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
            titleView = layout.findViewById(R.id.title);
            contentLayout =  layout.findViewById(R.id.content);
            messageView =  layout.findViewById(R.id.message);
            checkLayout =  layout.findViewById(R.id.check_layout);
            checkBox =  layout.findViewById(R.id.img_checkbox);
            positiveButton = layout.findViewById(R.id.positiveButton);
            negativeButton = layout.findViewById(R.id.negativeButton);

            topIcon = layout.findViewById(R.id.view_update_top_icon);
            topIconBg = layout.findViewById(R.id.view_update_top_icon_bg);
            topBgLayout = (LinearLayout) layout.findViewById(R.id.layout_update_top_bg);

            // In gray mode (getTurnGray() equal to 1), the gray filter goes on the top background,
            // icon, icon background, positive button background and checkbox, and the negative
            // text turns #808080; a null app or special config skips it.
            if(app !=null&&app.specialConfig !=null&& app.specialConfig.getTurnGray()==1) {
                topBgLayout.getBackground().setColorFilter(DrawableUtil.getGrayFilter());
                topIcon.getBackground().setColorFilter(DrawableUtil.getGrayFilter());
                topIconBg.getBackground().setColorFilter(DrawableUtil.getGrayFilter());
                positiveButton.getBackground().setColorFilter(DrawableUtil.getGrayFilter());
                negativeButton.setTextColor(Color.parseColor("#808080"));
                checkBox.setColorFilter(DrawableUtil.getGrayFilter());
            }


            // A null title shows as empty text.
            titleView.setText(title);

            if (checkVisibility==0){
                checkLayout.setVisibility(View.VISIBLE);
            }else {
                // With the checkbox row hidden, neither back press nor outside taps close the
                // dialog, so only code such as a button listener can close it.
                dialog.setCancelable(false);
                checkLayout.setVisibility(View.GONE);
            }

            // set the confirm button
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                // With text but no listener the button shows yet does nothing on click; neither
                // button dismisses the dialog by itself.
                if (positiveListener != null) {
                    positiveButton
                            .setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener gets the dialog and BUTTON_POSITIVE, so it can
                                    // dismiss the dialog itself.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
            	positiveButton.setVisibility( View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                 
                // Wired the same way as the positive button, but it passes BUTTON_NEGATIVE.
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        	negativeListener.onClick(dialog,
                                                    DialogInterface.BUTTON_NEGATIVE);


                                        }
                                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
            	negativeButton.setVisibility( View.GONE);
            }
            // set the content message
            if (message != null) {
            	// A null message leaves the message view untouched.
            	messageView.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
            	contentLayout.removeAllViews();
            	contentLayout.addView(contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
