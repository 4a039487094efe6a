/*
 * Builds a dialog with an optional title, a message or custom content view, and up to two buttons.
 * The setters store values in the builder, and create() reads them once to inflate a new layout
 * and dialog. Later setter calls do not change a dialog that was already created. Button clicks go
 * to the supplied DialogInterface.OnClickListener, which gets the dialog and the button constant,
 * and the dialog itself is not dismissed by the click.
 */
package com.galvovex.product.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.widget.TypefaceTextView;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class CustomDialogBuilder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        /**
         * These are DialogInterface.OnClickListener, resolved through Dialog's inheritance of that
         * interface.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private TextView positiveButton;
        private TextView negativeButton;
        private TextView titleView;
        private TextView messageView;
        private View splitView;
        private LinearLayout contentLayout;
        private ImageView checkboxImage;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * Set the positive button text and its listener
         *
         * @param positiveButtonText
         * @return
         */
        public CustomDialogBuilder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            // A null text hides this button in create(); an empty string still shows it.
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }


        /**
         * Set the negative button text and its listener
         *
         * @param negativeButtonText
         * @return
         */
        public CustomDialogBuilder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }


        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            // Each call inflates a fresh layout and dialog with the MyUpdateVersionDialog style,
            // and rebinds the view fields to that layout.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.MyUpdateVersionDialog);
            View layout = inflater.inflate(R.layout.dialog_custom_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //set the dialog title
            titleView = (TypefaceTextView) layout.findViewById(R.id.title);
            splitView = (View) layout.findViewById(R.id.split);
            contentLayout = (LinearLayout) layout.findViewById(R.id.content);
            messageView = (TextView) layout.findViewById(R.id.message);
            checkboxImage =(ImageView)layout.findViewById(R.id.img_checkbox);
            positiveButton = (TypefaceTextView) layout.findViewById(R.id.positiveButton);
            negativeButton = (TypefaceTextView) layout.findViewById(R.id.negativeButton);

            // When the title is blank, both the title and its divider are hidden.
            if (!StringUtils.isBlank(title)) {
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
                splitView.setVisibility(View.GONE);
            }
            // set the positive dialog button
            if (positiveText != null) {
                // Only a null text hides the button, so an empty string shows an empty button.
                positiveButton.setText(positiveText);

                // Without a listener the button shows but clicks do nothing, not even closing the
                // dialog.
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener must dismiss the dialog itself if it should close.
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            // set the negative dialog button
            if (negativeText != null) {
                negativeButton.setText(negativeText);

                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // set the dialog message
            if (message != null) {
                // message takes priority; contentView is used only when message is null.
                messageView.setText(message);


            } else if (contentView != null) {
                //no message, if content not null, the content set into the content area
                contentLayout.removeAllViews();
                // Any placeholder children in the content area are removed first, so only the
                // supplied view shows.
                contentLayout.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // set the dialog content
            dialog.setContentView(layout);

            return dialog;
        }

    }
}
