/*
 * Shows a swipeable, full-screen gallery of one or more images, with a page counter, a title and a
 * button that saves the current image. readArguments turns the launch extras into imageEntries,
 * and initEvents then builds the pager over that list, so the list must be filled first. Swipe
 * gestures close the activity with direction-specific animations unless the touch falls on the
 * text panel. Saving runs on a worker thread and reports back through messageHandler, which shows
 * a toast on the thread that created the activity. EventBus registration in initViews is paired
 * with unregistration in onDestroy.
 */
package com.galvovex.product.newsdetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.newsdetail.bean.DetailResponse.ImagesEntity;
import com.galvovex.product.newsdetail.fragments.ImageViewerFragment;
import com.galvovex.product.newsdetail.model.ImageSaveTask;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.widget.HackyViewPager;
import com.galvovex.product.widget.TypefaceTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each page is an ImageViewerFragment built from the matching entry of imageEntries, so pager
 * positions and list indexes are the same numbers.
 */
public class TopicImageViewActivity extends CommentBaseActivity implements ViewPager.OnPageChangeListener {
    @Bind(R.id.text_image_scrollview)
    LinearLayout textImageScrollview;
    private SharedPreferences sharedPreferences;
    /**
     * Overlay view handed to readApp.enableNightMode when night mode is on; it is created here and
     * not taken from the layout.
     */
    private View nightModeMask;
    @Bind(R.id.imageview_contair)
    FrameLayout contair;
    private String logTag = "TopicImageViewActivity";
    @Bind(R.id.tv_page_header)
    TextView tvPageHeade;
    @Bind(R.id.test_line_height)
    TypefaceTextView test_line_height;
    @Bind(R.id.test_line_height_layout)
    LinearLayout test_line_height_layout;
    @Bind(R.id.line5_scrollview)
    ScrollView line5_scrollview;
    @Bind(R.id.tv_img_detail_title)
    TextView tvImgDetailTitle;
    @Bind(R.id.tv_img_detail_title2)
    TextView tvImgDetailTitle2;
    @Bind(R.id.image_viewpager)
    HackyViewPager imageViewpager;
    @Bind(R.id.tv_img_detail_content)
    TextView tvImgDetailContent;
    @Bind(R.id.imageview_chose_firstnum)
    TextView firstNum;
    @Bind(R.id.imageview_chose_secondtnum)
    TextView secondNum;
    @Bind(R.id.imageview_chose_firstnum2)
    TextView firstNum2;
    @Bind(R.id.imageview_chose_secondtnum2)
    TextView secondNum2;
    /**
     * Backing list for the pager, counters and saving; filled only by readArguments, and stays
     * null if no extras arrive.
     */
    private ArrayList<ImagesEntity.ImagearrayEntity> imageEntries;
    private ImagePagerAdapter pagerAdapter;
    @Bind(R.id.collect_layout)
    View collect_layout;
    @Bind(R.id.comment_list_layout)
    View comment_list_layout;
    @Bind(R.id.empty_layout)
    RelativeLayout empty_layout;

    @Bind(R.id.image_view_bottom)
    LinearLayout bottomLinearLayout;
    @Bind(R.id.image_view_bottom2)
    RelativeLayout bottomLinearLayout2;

    @Bind(R.id.save_img_btn)
    TextView saveImgBtn;
    @Bind(R.id.lldetail_back)
    LinearLayout llDetailBack;

    @Bind(R.id.lldetail_more)
    LinearLayout topMore;

    // 评论列表界面元素
    @Bind(R.id.tv_detailed_comment_num)
    TextView commentNumText;
    @Bind(R.id.img_btn_commont_viewer)
    View imgBtnCommontViewer;
    @Bind(R.id.img_btn_detail_share)
    View imgBtnDetailShare;
    @Bind(R.id.img_btn_detail_collect)
    View imgBtnDetailCollect;
    @Bind(R.id.img_detail_praise)
    View imgDetailPraise;
    @Bind(R.id.tv_detail_praise_num)
    TextView tvDetailPraiseNum;
    @Bind(R.id.img_btn_comment_publish)
    View imgBtnCommentPublish;
    @Bind(R.id.img_btn_detail_speak)
    View imgBtnCommentSpeak;

    // 收藏和赞的取消按钮
    @Bind(R.id.img_detail_praise_cancle)
    ImageButton imgDetailPraiseCancle;
    @Bind(R.id.img_btn_detail_collect_cancle)
    ImageButton imgBtnDetailCollectCancle;
    private Window window;
    private WindowManager.LayoutParams windowParams;

    @Bind(R.id.layout_error)
    View layoutError;
    @Bind(R.id.layout_error_404)
    LinearLayout layout_error_404;


    /**
     * 专题数据
     */
    private boolean isTopic = false;
    private String topicTitle = "";
    private String topicImageUrl = "";
    private boolean enabled = true;
    private boolean loading = false;
    private int count = 0;

    /**
     * Pager index to open on, read from "topicImgPosition" and defaulting to 0.
     */
    private int startPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_image_view;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
    }


    @Override
    protected void readArguments(Bundle extras) {
        // With no extras the method returns before imageEntries is created, so the defaults above
        // stay in place.
        if (extras == null)
            return;
        // 是否为专题
        isTopic = extras.getBoolean("isTopic", false);
        topicTitle = extras.getString("topicTitle", "");
        topicImageUrl = extras.getString("topicImageUrl", "");

        // 专题数据
        imageEntries = new ArrayList<>();
        // Unchecked cast of the serializable extra; a missing key gives null, which the topic
        // branch treats like an empty list.
        ArrayList<String> topicList = (ArrayList<String>) extras.getSerializable("topicArrayList");
        startPosition = extras.getInt("topicImgPosition", 0);
        // 如果是专题，初始化数据集合
        if (isTopic) {
            // A null or empty URL list leaves imageEntries empty, so the pager has zero pages and
            // the counters read "1" and "/0".
            if (topicList != null && topicList.size() > 0) {
                for (String url : topicList) {
                    imageEntries.add(new ImagesEntity.ImagearrayEntity(url));
                }
            }
            // 非专题，用单张图片地址封装数据
        } else {
            // A single image is wrapped as {"imageUrl": url} and parsed by objectFromData, so it
            // reaches the entry through the same JSON path as server data and only the URL is set.
            JSONObject topicImageObject = new JSONObject();
            try {
                topicImageObject.put("imageUrl", topicImageUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imageEntries.add(ImagesEntity.ImagearrayEntity.objectFromData(topicImageObject.toString()));
        }
    }

    @Override
    protected String getTitleText() {
        return "图集";
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected boolean isToolbarHidden() {
        return false;
    }

    @Override
    public boolean onSwipeLeft(float x, float y) {
        return false;
    }

    /**
     * Only on the first page does a right swipe close the screen; on any other page it returns
     * false and the pager handles the swipe.
     */
    @Override
    public boolean onSwipeRight(float x, float y) {
        if (imageViewpager.getCurrentItem() == 0) {
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSwipeUp(float x, float y) {
        // A position equal to the entry count is the slot onPageSelected treats as the
        // related-news page, and that page never closes on a vertical swipe.
        if (imageViewpager.getCurrentItem() == imageEntries.size())
            return false;

        View v = textImageScrollview;
        // Swipes that start on the text panel return false so the panel can scroll; anywhere else
        // the activity closes and slides upward.
        if (isTouchInside(v, x, y)) {
            return false;
        } else {
            finish();
            overridePendingTransition(R.anim.dont_move, R.anim.top_out);
            return true;
        }
    }

    @Override
    public boolean onSwipeDown(float x, float y) {
        // With no images the gesture is consumed (true) without closing anything.
        if (imageEntries != null && imageEntries.size() > 0) {
            if (imageViewpager.getCurrentItem() == imageEntries.size())
                return false;

            View v = textImageScrollview;
            if (isTouchInside(v, x, y)) {
                return false;
            } else {
                finish();
                overridePendingTransition(R.anim.dont_move, R.anim.bottom_out);
                return true;
            }
        }
        return true;
    }

    //是否在某个view的区域内
    private boolean isTouchInside(View v, float x, float y) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return !(x < left
                || x > left + v.getWidth()
                || y < top
                || y > top + v.getHeight());
    }

    @Override
    protected void initViews() {

        // Events 注册
        EventBus.getDefault().register(this);

        window = getWindow();

        windowParams = window.getAttributes();

        sharedPreferences = getSharedPreferences("readerMsg", Context.MODE_PRIVATE);

        // 应用主题颜色
        applyThemeColors();
        /*
        * 夜间模式下添加遮罩层
        * */
        nightModeMask = new View(this);
        nightModeMask.setId(R.id.view_nightmode_mask);
        // Integer.MIN_VALUE is 0x80000000, which as an ARGB color is black at half opacity.
        nightModeMask.setBackgroundColor(Integer.MIN_VALUE);
        if (readApp.nightMode)
            readApp.enableNightMode(this, nightModeMask);



    }

    /**
     * Caps the title at five visible lines. Longer titles swap to a scroll view whose height is
     * derived from the hidden measuring view.
     */
    private void adjustTitleHeight() {
        // 图集标题最多显示5行，超出折叠
        tvImgDetailTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the check runs once, after layout, when
                // getLineCount is valid. Returning false cancels that frame so the changed
                // visibilities are drawn on the next pass.
                tvImgDetailTitle.getViewTreeObserver().removeOnPreDrawListener(this);

                if (tvImgDetailTitle.getLineCount() > 5) {
                    tvImgDetailTitle.setVisibility(View.GONE);
                    line5_scrollview.setVisibility(View.VISIBLE);
                    test_line_height.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            test_line_height.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);

                            ViewGroup.LayoutParams layoutParams = line5_scrollview.getLayoutParams();
                            int test_line_height_height = test_line_height.getHeight();
                            // Scroll height equals the measuring view's height minus 15dp.
                            // Example: 200px at density 3 gives 200 − 45 = 155px.
                            layoutParams.height = test_line_height_height - AppUtils.dipToPx(context, 15.0F);


                            line5_scrollview.setLayoutParams(layoutParams);

                            test_line_height_layout.setVisibility(View.GONE);
                            return false;
                        }
                    });
                } else {
                    tvImgDetailTitle.setVisibility(View.VISIBLE);
                    line5_scrollview.setVisibility(View.GONE);
                    test_line_height_layout.setVisibility(View.GONE);
                }

                return false;
            }
        });
    }

    private void applyThemeColors() {


        // Color.parseColor throws IllegalArgumentException if themeColor is not a valid color
        // string, so the base class must supply one before initViews runs.
        Drawable CommentNumStyle = DrawableUtil.createShapeDrawable(Color.parseColor(themeColor), Color.parseColor(themeColor), 0, 0.0F, 0.0F,
                40.0F);
        this.commentNumText.setBackgroundDrawable(CommentNumStyle);
        this.commentNumText.setTextColor(Color.WHITE);

        this.firstNum.setTextColor(Color.parseColor(themeColor));
        this.secondNum.setTextColor(Color.parseColor(themeColor));
        this.firstNum2.setTextColor(Color.parseColor(themeColor));
        this.secondNum2.setTextColor(Color.parseColor(themeColor));

        // In gray mode the cancel icons for praise and collect are tinted with the theme color
        // instead of keeping their drawable colors.
        if (grayMode) {
            this.imgDetailPraiseCancle.setImageDrawable(DrawableUtil.tintDrawable(getResources().getDrawable(R.drawable.great_cancel_button), Color.parseColor(themeColor)));
            this.imgBtnDetailCollectCancle.setImageDrawable(DrawableUtil.tintDrawable(getResources().getDrawable(R.drawable.toolbar_new_cancle_collect), Color.parseColor(themeColor)));

        }

    }

    ;

    /**
     * Also re-run when the error layout is tapped, which builds a fresh adapter over the current
     * imageEntries.
     */
    @Override
    protected void initEvents() {
        setupPager(startPosition);

        bottomLinearLayout.setVisibility(View.GONE);
        bottomLinearLayout2.setVisibility(View.VISIBLE);
    }

    /**
     * Offscreen limit equals the image count, so every page's fragment stays alive once created.
     * Example: 10 images keep up to 10 pages on each side of the current one.
     */
    private void setupPager(int startPosition) {
        pagerAdapter = new ImagePagerAdapter();
        imageViewpager.setAdapter(pagerAdapter);

        // 设置预留页面数量
        imageViewpager.setOffscreenPageLimit(imageEntries.size());
        imageViewpager.addOnPageChangeListener(this);
        // 设置起始位置
        imageViewpager.setCurrentItem(startPosition);
        tvImgDetailTitle.setText(topicTitle);
        tvImgDetailTitle2.setText(topicTitle);
        tvImgDetailContent.setText("");
        firstNum.setText(String.valueOf(startPosition + 1));
        secondNum.setText("/" + imageEntries.size());
        firstNum2.setText(String.valueOf(startPosition + 1));
        secondNum2.setText("/" + imageEntries.size());

        adjustTitleHeight();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String msg) {
        // Any error reported through the view callbacks only reveals empty_layout; msg is not
        // displayed.
        this.empty_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // 更新图片位置文字
        if (isTopic) {
            firstNum2.setText(String.valueOf(i + 1));
            secondNum2.setText("/" + imageEntries.size());
            return;
        } else {
            // When the index equals the count (one past the last image), the header switches to
            // "相关新闻" and both bottom bars and the more button are hidden.
            if (i == imageEntries.size()) {
                tvPageHeade.setText("相关新闻");
                tvPageHeade.setVisibility(View.VISIBLE);
                bottomLinearLayout.setVisibility(View.GONE);
                bottomLinearLayout2.setVisibility(View.GONE);
                topMore.setVisibility(View.GONE);
                return;
            } else {
                bottomLinearLayout.setVisibility(View.VISIBLE);
                bottomLinearLayout2.setVisibility(View.VISIBLE);
                topMore.setVisibility(View.VISIBLE);
                tvPageHeade.setVisibility(View.GONE);
            }
        }

        // Each entry's summary becomes the description text for its page. Both counter pairs are
        // refreshed so whichever bar is visible stays in step.
        tvImgDetailContent.setText(imageEntries.get(i).getSummary());
        firstNum.setText(String.valueOf(i + 1));
        secondNum.setText("/" + imageEntries.size());
        firstNum2.setText(String.valueOf(i + 1));
        secondNum2.setText("/" + imageEntries.size());

    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Events 注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * ButterKnife binds every listed id to this method. Only the back, save, title2/content and
     * error ids have cases; clicks on the other listed views do nothing here.
     */
    @OnClick({R.id.layout_error, R.id.lldetail_back, R.id.img_btn_detail_share, R.id.img_btn_detail_collect, R.id.img_btn_detail_collect_cancle, R.id.img_detail_praise, R.id.img_detail_praise_cancle, R.id.img_btn_commont_viewer, R.id.save_img_btn, R.id.tv_img_detail_title2, R.id.tv_img_detail_content})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lldetail_back:
                finish();
                break;

            case R.id.save_img_btn:
                saveCurrentImage();

                break;

            case R.id.tv_img_detail_title2:
            case R.id.tv_img_detail_content:
                onTitleClick();
                break;

            case R.id.layout_error:
                // Rebuilds the pager as a retry after an error.
                initEvents();
                break;
        }

    }

    /**
     * Called for taps on the second title and the content text; it has an empty body here.
     */
    public void onTitleClick() {

    }

    /**
     * The URL comes from the pager's current index, so that index must be a valid position in
     * imageEntries. The task runs on a new Thread, and its callbacks fire there, so they post
     * messages rather than touching the UI directly.
     */
    private void saveCurrentImage() {
        ImageSaveTask imageSaveTask = new ImageSaveTask(context,
                imageEntries.get(imageViewpager.getCurrentItem()).getImageUrl(),
                new ImageSaveTask.ImageSaveCallback() {
                    @Override
                    public void onSaveSuccess(Bitmap bitmap) {
                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_SAVE_OK;
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onSaveFailed() {
                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_SAVE_FAILED;
                        messageHandler.sendMessage(message);
                    }

                    @Override
                    public void onAlreadySaved() {
                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_ALREADY_EXISTS;
                        messageHandler.sendMessage(message);
                    }
                });
        new Thread(imageSaveTask).start();
    }

    /**
     * Message codes shared by the save callbacks and messageHandler; each code maps to one toast.
     */
    private final int MSG_SAVE_OK = 0;
    private final int MSG_SAVE_FAILED = 1;
    private final int MSG_ALREADY_EXISTS = 2;
    /**
     * Created during field initialization with the no-argument constructor, so it binds to the
     * looper of the thread constructing the activity, normally the main thread where toasts may be
     * shown.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_OK:
                    ToastUtil.showShort(context, "保存成功");
                    break;
                case MSG_ALREADY_EXISTS:
                    ToastUtil.showShort(context, "图片已存在");
                    break;
                case MSG_SAVE_FAILED:
                    ToastUtil.showShort(context, "下载失败");
                    break;
            }
        }
    };

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ImagePagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            // Page count equals the entry count, so indexes from 0 to size−1 are the only
            // positions the adapter produces.
            return imageEntries.size();
        }

        @Override
        public Fragment getItem(int position) {
            ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
            Bundle bundle = new Bundle();
            // The entry is passed whole as a serializable argument under "imgEntity"; the fragment
            // reads its image from it.
            bundle.putSerializable("imgEntity", imageEntries.get(position));
            imageViewerFragment.setArguments(bundle);
            return imageViewerFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments already attached report POSITION_NONE, so a notifyDataSetChanged destroys
            // and recreates them instead of keeping stale pages. Others use the default result.
            if (((Fragment) object).isAdded()) {
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }
    }
}
