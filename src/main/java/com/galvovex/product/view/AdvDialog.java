/*
 * Builds and returns a 280dp-wide advert dialog in one of two forms: a picture ad with a title, a
 * Glide-loaded image and an action button, or a text ad with a title and content that is shown
 * short or in a scroll view depending on its line count. The builder constructor reads the theme
 * colour and the grey-mode flag from the application once, and show() uses them to style the
 * button and image. show() wires the action button, the close button and an optional seconds
 * countdown to one shared Timer field. Each of them cancels and clears that timer before it
 * dismisses the dialog or hands the click to the ActionListener.
 */
package com.galvovex.product.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.RoundCornerTransform;
import com.galvovex.product.util.StringUtils2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片图文类广告弹窗
 */
public class AdvDialog extends Dialog {

    public AdvDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class AdvDialogBuilder {
        private Context context;
        /**
         * Holds the dialog from the latest show call; the click handlers and the countdown tick
         * read this field when they run, so they act on the newest dialog.
         */
        private AdvDialog dialog;

        private ImageView pictureImage;
        private ImageView wordImage;
        private TextView pictureTitle;
        private TextView pictureButton;
        private TextView wordTitle;
        private TextView wordButton;
        private LinearLayout pictureLayout;
        private LinearLayout wordLayout;
        private TextView countdownText;
        private CardView pictureCard;

        private TextView wordContent;
        private TextView wordContentShort;
        private ScrollView wordScroll;
        private ImageView closeButton;
        /**
         * Stays null when no application instance exists, and the defaults below are then kept.
         */
        private ReaderApplication app = null;

        /**
         * Parsed with Color.parseColor in show(), so any replacement from uiConfig must be a
         * colour string that parseColor accepts.
         */
        private String themeColor = "#D24844";
        private String emptyText = "";
        /**
         * Switches the image to a grey colour filter in show().
         */
        private boolean grayEnabled = false;
        private boolean adEnabled = false;
        /**
         * Seconds left before the dialog closes itself; show() sets it and each timer tick
         * decrements it.
         */
        private int countdown = 3;
        /**
         * 0 selects the picture layout; any other value selects the text layout.
         */
        private int adType = 0;
        /**
         * For picture ads, 0 makes the button close the dialog, and any other value sends the
         * click to actionListener instead.
         */
        private int actionType = 0;

        public AdvDialogBuilder(Context context) {
            this.context = context;
            // With no application instance, or no theme colour in uiConfig, the defaults stay and
            // show() uses them.
            app = ReaderApplication.getInstance();
            if (app != null) {
                // 背景主题配色
                if (app.uiConfig != null && !StringUtils2.isEmpty(app.uiConfig.getThemeColor())) {
                    themeColor = app.uiConfig.getThemeColor();
                }
                // 是否灰色显示
                if (app.specialConfig != null) {
                    // Only a turnGray value of exactly 1 enables grey mode; any other value leaves
                    // it off.
                    grayEnabled = app.specialConfig.getTurnGray() == 1 ? true : false;
                }
                // 是否夜间显示
                adEnabled = app.nightMode;
            }
        }

        /**
         * 创建广告弹窗
         */
        public AdvDialog show(int adType, int actionType, String imagePath, String actionUrl, String tv_one, String tv_two, int countdown) {
            // Creates the dialog but does not display it, so the caller must call show() on the
            // result. The context must be an Activity because it is cast for the window manager
            // and for runOnUiThread. The countdown starts before this method returns, so the
            // dialog should be displayed right away.
            this.countdown = countdown;
            this.adType = adType;
            this.actionType = actionType;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // 1.创建弹窗
            dialog = new AdvDialog(context, R.style.MyUpdateVersionDialog);
            // 2.加载自定义布局
            View view = inflater.inflate(R.layout.layout_adv_dialog, null);
            // 3.添加布局
            WindowManager wm = ((Activity) context).getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);// 取得窗口属性
            // The width is fixed at 280dp converted to pixels, whatever the screen size; the
            // height matches the parent.
            int screenwidth = DensityUtil.dip2px(context, 280);
            dialog.addContentView(view, new ViewGroup.LayoutParams(screenwidth, ViewGroup.LayoutParams.MATCH_PARENT));

            // Back-key and outside-touch cancels do not stop the timer. The tick keeps counting to
            // zero, finds the dialog no longer showing, and then only cancels itself.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // 图片类广告-对应控件
            pictureTitle = (TextView) view.findViewById(R.id.tv_adv_pic_title);
            pictureImage = (ImageView) view.findViewById(R.id.img_adv_pic);
            pictureButton = (TextView) view.findViewById(R.id.bt_adv_pic_into);
            // 图文类广告-对应控件
            wordTitle = (TextView) view.findViewById(R.id.tv_adv_word_title);
            wordImage = (ImageView) view.findViewById(R.id.img_adv_word);
            wordButton = (TextView) view.findViewById(R.id.bt_adv_word_into);
            // 对应布局
            pictureLayout = (LinearLayout) view.findViewById(R.id.layout_adv_pic);
            wordLayout = (LinearLayout) view.findViewById(R.id.layout_adv_word);
            // 倒计时
            countdownText = (TextView) view.findViewById(R.id.tv_adv_time);
            // 卡片切圆角
            pictureCard = (CardView) view.findViewById(R.id.cardview_adv_pic);
            // 图文内容及关闭按钮
            wordContent = (TextView) view.findViewById(R.id.tv_adv_word_content);
            wordContentShort = (TextView) view.findViewById(R.id.tv_adv_word_content_short);
            wordScroll = (ScrollView) view.findViewById(R.id.scrollView_adv_word);
            closeButton = (ImageView) view.findViewById(R.id.img_adv_close);

            // 默认图片类广告展示
            pictureLayout.setVisibility(View.VISIBLE);
            wordLayout.setVisibility(View.GONE);
            if (adType == 0) {
                pictureLayout.setVisibility(View.VISIBLE);
                wordLayout.setVisibility(View.GONE);
            } else {
                pictureLayout.setVisibility(View.GONE);
                wordLayout.setVisibility(View.VISIBLE);
            }

            // 图片类广告
            if (android.os.Build.VERSION.SDK_INT < 21) {
                pictureCard.setUseCompatPadding(false);
                pictureCard.setPreventCornerOverlap(false);
                // 圆角处理
                RoundCornerTransform rControl = new RoundCornerTransform(context, DensityUtil.dip2px(context, 8));
                rControl.setCornerFlags(false, false, true, true);
                // Only picture ads load imagePath. The memory cache is skipped, the disk cache
                // keeps both source and result, and the logo drawable is shown while loading and
                // on error.
                if (adType == 0) {
                    Glide.with(context).load(imagePath).asBitmap().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.nflogo).error(R.drawable.nflogo).transform(rControl).into(pictureImage);
                }
            } else {
                // On API 21 and later the card clips the corners, so the image only gets a 300ms
                // cross-fade.
                if (adType == 0) {
                    Glide.with(context).load(imagePath).crossFade(300).placeholder(R.drawable.nflogo)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(pictureImage);
                }
            }

            // 灰色显示
            if (grayEnabled) {
                if (adType == 0) {
                    pictureImage.setColorFilter(DrawableUtil.getGrayFilter());
                } else {
                    wordImage.setColorFilter(DrawableUtil.getGrayFilter());
                }
            }

            // 图片类广告
            if (adType == 0) {
                // String concatenation turns a null tv_one into the text "null" instead of
                // failing.
                pictureTitle.setText("" + tv_one);
                // Reads the theme color from the themeColor field, which keeps its default when
                // uiConfig or its theme color is missing. Color.parseColor throws on a malformed
                // value.
                Drawable drawable = DrawableUtil.createRoundDrawable(Color.parseColor(themeColor), // 渐变起始颜色
                        Color.parseColor(themeColor), // 渐变终止颜色
                        0, 0, 0, DensityUtil.dip2px(context, 4));
                pictureButton.setBackgroundDrawable(drawable);
                //如果actionType=0，那么直接关闭弹窗。反之就需要有一个点击事件响应（比如根据提供的action跳转）
                if (actionType == 0) {
                    pictureButton.setText("我知道了");
                } else {
                    pictureButton.setText("点击前往");
                }
                //点击事件
                pictureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timer is stopped first, so a later tick cannot dismiss or relabel
                        // the dialog. When actionType is nonzero the dialog stays open with its
                        // countdown frozen at the last value shown.
                        if (AdvDialogBuilder.this.timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (actionType == 0) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else{
                            //点击了广告，交给监听处理
                            if (actionListener != null){
                                // The listener is read at click time, so setActionListener may be
                                // called after show(). With no listener set, the click only stops
                                // the countdown, and dismissing is left to the listener.
                                actionListener.onConfirm();
                            }
                        }

                    }
                });
            } else {
                //图文类广告
                wordTitle.setText("" + tv_one);
                wordContent.setText("" + tv_two);
                // The line count is only known after layout. This listener then shows the short
                // view for up to three lines, or the scroll view with the full text for more; it
                // is never removed, so it runs again on every layout pass.
                wordContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int lineCount = wordContent.getLineCount();
                        // For example, a content text that wraps to 5 lines shows wordScroll,
                        // while one that fits in 3 lines shows wordContentShort.
                        if (lineCount > 3) {
                            wordContentShort.setVisibility(View.GONE);
                            wordScroll.setVisibility(View.VISIBLE);
                        } else {
                            wordContentShort.setVisibility(View.VISIBLE);
                            wordScroll.setVisibility(View.GONE);
                            wordContentShort.setText("" + tv_two);
                        }
                    }
                });
                // The theme colour is passed as both gradient ends, so the button background is
                // one solid colour.
                Drawable drawable = DrawableUtil.createRoundDrawable(Color.parseColor(themeColor), // 渐变起始颜色
                        Color.parseColor(themeColor), // 渐变终止颜色
                        0, 0, 0, DensityUtil.dip2px(context, 4));
                wordButton.setBackgroundDrawable(drawable);
                wordButton.setText("我知道了");
                // Text ads always close on click, whatever actionType is.
                wordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AdvDialogBuilder.this.timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // 图文类广告仅仅提示或者提示无需点击后的处理
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

            }


            // 广告关闭按钮
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button always stops the countdown and dismisses, for both ad
                    // types.
                    if (AdvDialogBuilder.this.timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // 倒计时展示
            startCountdown(countdown);

            // The caller still has to display this dialog.
            return dialog;
        }

        /**
         * Shared by startCountdown, the tick and all three click handlers; null means no countdown
         * is running. The checks and the clearing after show() all run on the UI thread.
         */
        Timer timer = null;
        /**
         * Shows i, then decrements the countdown field once a second and dismisses the dialog when
         * it reaches zero. It expects countdown to already equal i, as show() arranges.
         */
        public void startCountdown(final int i) {
            //倒计时
            if (countdownText == null || i == 0) {
                // A countdown of 0 starts no timer and never dismisses the dialog by itself; the
                // label keeps the visibility it has in the layout.
                return;
            }
            countdownText.setVisibility(View.VISIBLE);
            // With i = 3 the label reads 3s, then 2s after one second, 1s after two, and at three
            // seconds the dialog is hidden and closed. A negative i shows that value once and
            // closes after the first tick.
            countdownText.setText(i + "s");
            TimerTask task = new TimerTask() {
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // TimerTask runs on the Timer's own thread, so the work is posted to
                            // the UI thread before it touches the views or the shared fields.
                            countdown--;
                            if (countdown <= 0) {
                                if (countdownText !=  null){
                                    countdownText.setVisibility(View.GONE);
                                }
                                if (AdvDialogBuilder.this.timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                // If the dialog was already cancelled or never shown, the count
                                // only stops and nothing is dismissed.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                if (countdownText != null){
                                    countdownText.setVisibility(View.VISIBLE);
                                    countdownText.setText(countdown + "s");
                                }
                            }
                        }
                    });
                }
            };
            timer = new Timer();
            // The first tick comes one second after scheduling and later ticks come every second,
            // matching the label set above.
            timer.schedule(task, 1000, 1000);
        }

        ActionListener actionListener;

        /**
         * Called only for picture ads whose actionType is nonzero, after the countdown has been
         * stopped.
         */
        public interface ActionListener {
            void onConfirm();
        }

        public void setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
        }
    }

}
