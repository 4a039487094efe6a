/*
 * Builds a dialog asking the user to type the characters shown in a generated captcha image.
 * Builder.create() sizes the dialog to the screen width minus 50dp, tints the confirm button with
 * the theme color and draws a first captcha; tapping the image or the refresh icon replaces it.
 * The confirm button compares the input with the current captcha code. On a match it dismisses the
 * dialog and then calls the OnVerifiedListener.
 */
package com.galvovex.product.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.CaptchaGenerator;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;

public class VerificationCodeDialog extends Dialog {
    public VerificationCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        /**
         * Replaced on each refresh, so the confirm check always compares against the image
         * currently shown.
         */
        CaptchaGenerator captchaGenerator;
        private OnVerifiedListener listener;

        private EditText codeInput;
        private ImageView codeImage, refreshImage;
        private Button okButton;

        /**
         * Default color string, used when the application UI config has no theme color; the
         * constructor overrides it otherwise.
         */
        private String themeColor = "#D24844";
        private String placeholder = "";

        private ReaderApplication app;

        public Builder(Context context) {
            this.context = context;
            app = ReaderApplication.getInstance();
            if (!(app == null || app.uiConfig == null || StringUtils2.isBlank(app.uiConfig.getThemeColor()))) {
                themeColor = app.uiConfig.getThemeColor();
            }
        }

        /**
         * Has effect only after create() has assigned the input view.
         */
        public void clearInput(){
            if(codeInput!=null) codeInput.setText("");
        }

        public void setOnVerifiedListener(OnVerifiedListener listener){
            this.listener = listener;
        }

        /**
         * The context must be an Activity, because its window manager is read through a cast; any
         * other context type throws ClassCastException.
         */
        public VerificationCodeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final VerificationCodeDialog dialog = new VerificationCodeDialog(context, R.style.MyUpdateVersionDialog);
            View layout = inflater.inflate(R.layout.layout_verification_code, null);

            // set width for dialog
            WindowManager windowManager = ((Activity) context).getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            // For example, on a 1080px wide screen where 50dp converts to 150px, the dialog is
            // 930px wide.
            int dialogWidth = outMetrics.widthPixels - DensityUtil.dipToPx(context, 50);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            codeInput = layout.findViewById(R.id.edit_vf_code);
            codeImage = layout.findViewById(R.id.img_vf_code);
            refreshImage = layout.findViewById(R.id.img_vf_refresh);
            okButton = layout.findViewById(R.id.bt_vf_ok);
            // parseColor throws on a string it cannot parse, so a configured theme color must be a
            // valid color string.
            okButton.setBackgroundColor(Color.parseColor(themeColor));

            refreshCaptcha();

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The input is trimmed, and both sides are lowercased, so the check ignores
                    // case and surrounding spaces: " aB3 " matches a code of "AB3".
                    String code = codeInput.getText().toString().trim().toLowerCase();
                    String originCode = captchaGenerator.getCode().toLowerCase();
                    if (!StringUtils2.isBlank(code)) {
                        // On a mismatch the input is cleared and a short toast is shown, but the
                        // captcha is not refreshed, so the user retries the same image. Blank
                        // input only shows a different toast.
                        if (code.equals(originCode)) {
                            // Dismissed before the listener runs, so the listener sees a closed
                            // dialog.
                            dialog.dismiss();
                            if(listener!=null) listener.onVerified();
                        }
                        else{
                            codeInput.setText("");
                            ToastUtil.showShort(context, "验证码输入有误");
                        }
                    }
                    else {
                        ToastUtil.showShort(context, "请输入图形验证码");
                    }
                }
            });
            codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCaptcha();
                }
            });
            refreshImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCaptcha();
                }
            });
            return dialog;
        }

        /**
         * Creates a new generator and shows its bitmap, so the previous code stops matching at
         * once.
         */
        private void refreshCaptcha(){
            captchaGenerator = CaptchaGenerator.create();
            Bitmap captchaBitmap = captchaGenerator.getBitmap();
            if(codeImage!=null) codeImage.setImageBitmap(captchaBitmap);
        }

        /**
         * Called once per successful check, after the dialog is dismissed.
         */
        public interface OnVerifiedListener{
            public void onVerified();
        }
    }
}
