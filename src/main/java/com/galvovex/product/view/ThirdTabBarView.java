/*
 * Builds a row of column-title tabs in navLayout, one per Column, styles each by night mode, theme
 * color and gray setting, and reports a tapped tab's position to the supplied
 * OnColumnClickListener. The five-argument setup stores its arguments and inflates the container.
 * It then pads titles in fillTitleItems, and renderTitles creates the tabs, moves a slide bar to
 * the starting tab and estimates text width to center or left-align the row. setAdjust must
 * precede setup, since initViews and renderTitles read hideLeftAndRight. setCurrentIndex then
 * swaps selected styling between tabs, and reset clears everything for another setup.
 */
package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ThirdTabBarView extends LinearLayout{

	 private RelativeLayout upImageContainer;
	    protected String                  tag                   = "ThirdTabBarView";
	    protected Context                 context;

	    /**
	     * Shared by every instance: when true, the next setScaledImage copies the slide bar
	     * bitmap's size into the static cache below and clears the flag.
	     */
	    public static boolean             recordBitmapSize      = false;
	    /**
	     * Fallback size that setScaledImage uses when the slide bar bitmap reports a zero width or
	     * height.
	     */
	    private static int                cachedBitmapWidth     = 0;
	    private static int                cachedBitmapHeight    = 0;

	    // 标签布局
	    protected ImageButton             arrowLeft;
	    protected ImageButton             arrowRight;
	    protected ImageView               slideBar              = null;
	    /**
	     * One map per column holding its padded name under the key ItemText; fillTitleItems
	     * rebuilds it and renderTitles reads it.
	     */
	    protected ArrayList<HashMap<String, String>> titleItems = new ArrayList<HashMap<String, String>>();

	    // 布局 & 数据成员
	    private View                      mContentView          = null;
	    private LinearLayout              navLayout;
	    private FrameLayout               columnListFrame       = null;
	    private HorizontalScrollView      scrollView;
	    private ArrayList<Column>      columns;
	    private BaseActivity.OnColumnClickListener columnClickListener;
	    /**
	     * Sized to the column count in setup. renderTitles stores each tab's inflated item at its
	     * position, which is also the item's view id.
	     */
	    private View[]                    tabViews;
	    private TextView                  selectedTextView;

	    // 标签长度
	    private int                       curIndex              = -1;
	    /**
	     * Screen width minus the estimated tab width and two arrow widths; its sign picks centered
	     * or left gravity.
	     */
	    private float                     remainingWidth;
	    private int                       screenWidth           = 0;
	    private float                     columnsWidth          = 0f;
	    /**
	     * Taken from the first tab rendered and kept while non-zero, like spaceWidth and
	     * tabHeight, so later renders reuse those first measurements.
	     */
	    private float                     curTextSize           = 0f;
	    private int                       tabLen                = 0;
	    private TextView                  measureView;
	    /**
	     * Characters of all padded titles rendered so far. It only grows in renderTitles, and only
	     * reset returns it to zero.
	     */
	    public int                        charCount             = 0;
	    private float                     textTotalWidth        = 0f;
	    private int                       spaceWidth            = 0;
	    private int                       totalSpaceWidth       = 0;
	    /**
	     * Tab text size plus twice the top padding plus 30 px; also the height the slide bar
	     * bitmap is scaled to.
	     */
	    private int                       tabHeight             = 0;
	    private int                       titleSpacing          = 0;
	    private int                       slidePointAdjust      = 0;

	    // 滑动条位移 & 动画
	    private TranslateAnimation        animation;
	    /**
	     * Where the last slide animation ended; the next TranslateAnimation starts from here.
	     */
	    private int                       slideOffsetX          = 0;
	    /**
	     * Slide animation duration in milliseconds.
	     */
	    private int                       slideSpeed            = 250;

	    private int                       defaultIndex          = 0;
	    private int                       currentIndex          = 0;
	    private int                       lastIndex             = 0;
	    private Bitmap                    bitmap;

	    // 回调接口
	    protected OnColumnTitleSwitchListener onColumnTitleSwitchListener;

	    private TextView currentTextView;
	    
		private ReaderApplication app;
	    
		
	    public void setup(Context context, ArrayList<Column> cateDatas, int currentIndex, BaseActivity.OnColumnClickListener l) {
	    	
	        this.context = context;
	        app = ReaderApplication.getInstance();
	        // The delegate reads these settings again, and its false argument leaves
	        // highlightSelectedItem off.
	        isGrayTheme = app.specialConfig.getTurnGray() == 1 ? true : false;
	        isNight = app.nightMode;
	        setup(context, cateDatas, false, currentIndex, l);
	        
	    }

	        /**
	         * The order matters: tabViews must be sized and navLayout inflated before renderTitles
	         * fills them. curIndex seeds both currentIndex, which positions the slide bar, and
	         * defaultIndex; flag turns on highlightSelectedItem.
	         */
	        @SuppressWarnings("deprecation")
	        public void setup(Context context, ArrayList<Column> arrayList,
	                          boolean flag, int curIndex, BaseActivity.OnColumnClickListener l) {
	        	
	            this.context = context;
	            app = ReaderApplication.getInstance();
		        isGrayTheme = app.specialConfig.getTurnGray() == 1 ? true : false;
		        isNight = app.nightMode;
		        this.highlightSelectedItem = flag;
	            this.currentIndex = curIndex;
	            this.defaultIndex = curIndex;
	            this.columns = arrayList;
	            this.columnClickListener = l;

	            this.tabViews = new View[arrayList.size()];

	            // init
	            initViews();

	            // fill data
	            fillTitleItems(arrayList);
	            renderTitles();

	        }

	        /**
	         * hideLeftAndRight picks the non-scrolling layout, where scrollView stays null and
	         * moveSlideBar skips scrolling. slideBar is hidden right after lookup, so both layouts
	         * must contain it.
	         */
	        private void initViews() {

	            if (hideLeftAndRight == true) {
	                mContentView = LayoutInflater.from(context).inflate(
	                        R.layout.third_column_list_no_scroll, null);
	                addView(mContentView);
	            } else {
	                mContentView = LayoutInflater.from(context).inflate(
	                        R.layout.third_column_list, null);
	                addView(mContentView);
	                scrollView = ((HorizontalScrollView) mContentView
	                        .findViewById(R.id.horizontalview));
	            }

	            arrowLeft = (ImageButton) mContentView
	                    .findViewById(R.id.arrow_left);
	            arrowRight = (ImageButton) mContentView
	                    .findViewById(R.id.arrow_right);
	            columnListFrame = (FrameLayout) mContentView
	                    .findViewById(R.id.frame_column_list);
	            slideBar = (ImageView) mContentView.findViewById(R.id.column_slide_bar_dif);
	            slideBar.setVisibility(View.GONE);
	            navLayout = (LinearLayout) mContentView
	                    .findViewById(R.id.layout_webnav);
	            upImageContainer = (RelativeLayout) mContentView.findViewById(R.id.rl_imageView_up);

	        }

	        /**
	         * Centers short titles with spaces: one character gets six on each side, two get five,
	         * three get three, and longer ones get none, so a two-character name becomes twelve
	         * characters. Blank names pass through unpadded and null becomes empty. A null or
	         * empty list leaves titleItems as it was.
	         */
	        private void fillTitleItems(ArrayList<Column> columns) {

	            if (columns != null && columns.size() != 0) {

	                titleItems.clear();

	                for (int i = 0; i < columns.size(); i++) {

	                    String name = columns.get(i).getColumnName();

	                    if (!StringUtils.isBlank(name)) {

	                        switch (name.length()) {
	                            case 1:
	                                name = "      " + name + "      ";
	                                break;
	                            case 2:
	                                name = "     " + name + "     ";
	                                break;
	                            case 3:
	                                name = "   " + name + "   ";
	                                break;
	                            default:
	                                break;
	                        }

	                    }

	                    HashMap<String, String> map = new HashMap<String, String>();
	                    map.put("ItemText", name == null ? "" : name);
	                    titleItems.add(map);
	                }
	            }
	            // Read even when no titles were filled; renderTitles compares the width estimate
	            // against it.
	            screenWidth = context.getApplicationContext().getResources()
	                    .getDisplayMetrics().widthPixels;

	        }

	        /**
	         * Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 1.5 gives
	         * 4.5 + 0.5 = 5 px.
	         */
	        public int dpToPx(float dp) {
	            return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	        }

	        public void setAdjust(boolean hideLeftAndRight) {
	            this.hideLeftAndRight = hideLeftAndRight;
	        }
	        boolean                   hideLeftAndRight = false;

	        /**
	         * Builds one tab per title item and appends it to navLayout. It needs setup's state:
	         * app, context, tabViews sized to at least titleItems, and currentIndex within range,
	         * since the child at currentIndex is read after the loop.
	         */
	        public void renderTitles() {

	            for (int i = 0; i < titleItems.size(); i++) {

	                int count = titleItems.size();
	                String name = titleItems.get(i).get("ItemText").toString();

	                LinearLayout.LayoutParams layoutParams = null;

	                View view = LayoutInflater.from(context).inflate(
	                        R.layout.third_column_title_view_item, null);
	                view.setId(i);
	                TextView textView = (TextView) view
	                        .findViewById(R.id.text_c_title_item_name);
	                textView.setText(name);
	                if(app.nightMode){
	                	textView.setBackgroundResource(R.drawable.border_bg_textview_cornner_night);
	                
	                }else{
	                	textView.setBackgroundResource(R.drawable.border_bg_textview_cornner_white);
	                }
	                
	                // The style color falls back to this default, is replaced by a non-blank theme
	                // color, and gray mode overrides both.
	                String color = "#D24844";
	                
	                if (!StringUtils.isBlank(app.uiConfig.getThemeColor())) {

	                    color = app.uiConfig.getThemeColor();
	                }

	                if (isGrayTheme) {
	                    color = "#999999";
	                }

	                // The filled style follows selectedIndex, not currentIndex; reset and
	                // setCurrentIndex are what change it.
	                if (i == this.selectedIndex) {
	                   textView.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(Color.parseColor(color),
                               0, 0, 0, 0, dpToPx(4)));
	                   textView.setTextColor(Color.WHITE);
	                } else {
	                	textView.setBackgroundDrawable(app.nightMode?DrawableUtil.createRoundedDrawable(
								getResources().getColor(R.color.night_1E1E1E),
								getResources().getColor(R.color.night_666666),3, 0, 0, 4):DrawableUtil.createRoundedDrawable(
										getResources().getColor(R.color.tab_bg),
	                                    0, 0, 0, 0, dpToPx(4)));					
						textView.setTextColor(getResources().getColor(R.color.text_color_999));

	                }
					// When the flag is on, this replaces the style chosen above for every tab,
					// selected or not, with either a bordered night style or a white one with
					// theme-colored text.
					if(highlightSelectedItem){
						if(app.nightMode){
							textView.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
									getResources().getColor(R.color.night_1E1E1E),
									getResources().getColor(R.color.night_666666),3, 0, 0, 4));
		                   textView.setTextColor(getResources().getColor(R.color.text_color_999));
						}else{
							textView.setBackgroundDrawable(DrawableUtil.createRoundedDrawable(
								Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"),
								3, 0,0, 4));
							textView.setTextColor(Color.parseColor(color));
						}
						
					}

	                // measure text length
	                charCount = charCount + name.length();
	                // Only the first tab's measurements are stored, and the width estimate assumes
	                // all tabs share them.
	                if (curTextSize == 0) {
	                    curTextSize = textView.getTextSize();
	                }
	                if (spaceWidth == 0) {
	                    spaceWidth = textView.getPaddingLeft() * 2;
	                }

	                if (tabHeight == 0) {
	                    tabHeight = (int) ((textView.getTextSize()
	                            + textView.getPaddingTop() * 2) + 30);
	                }

	                this.tabViews[i] = view;

	                // Captured as a final copy so each listener reports its own tab's position.
	                final int position = i;
	                view.setOnClickListener(new OnClickListener() {

	                    @Override
	                    public void onClick(View v) {

	                        columnClickListener.onColumnClick(position);
	                    }
	                });

	                // Equal weights spread tabs over the fixed-width layout; otherwise each tab
	                // wraps its text inside the scroll view.
	                if (hideLeftAndRight == true) {
	                    layoutParams = new LinearLayout.LayoutParams(
	                            0, LayoutParams.MATCH_PARENT);
	                    layoutParams.weight = 1;
	                } else {
	                    layoutParams = new LinearLayout.LayoutParams(
	                            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	                }
	                navLayout.addView(view, layoutParams);

	            }

	            lastIndex = currentIndex;
	            selectedTextView = (TextView) navLayout.getChildAt(currentIndex)
	                    .findViewById(R.id.text_c_title_item_name);
	            // Measured outside a layout pass so getMeasuredWidth returns a value before the
	            // tabs are laid out.
	            selectedTextView.measure(100, 100);
	            currentTextView = selectedTextView;
	            initFinished = true;
	            LogUtil.debug("mCurrentIndex: "
	                    + currentIndex);
	            // The slide bar's target x is the sum of the measured widths of all tabs before
	            // currentIndex; for currentIndex 2 the loop adds tab 1 then tab 0. Index 0 just
	            // sizes the bar and resets the offset.
	            if (currentIndex > 0) {
	                int measureWidth = 0;
	                for (int i = 1; i <= currentIndex; i++) {
	                    measureView = (TextView) navLayout.getChildAt(currentIndex
	                            - i).findViewById(R.id.text_c_title_item_name);
	                    measureView.measure(100, 100);
	                    measureWidth = measureWidth + measureView.getMeasuredWidth();
	                }
	                moveSlideBar(selectedTextView.getMeasuredWidth(), measureWidth, -1);
	            } else {

	                setScaledImage(slideBar, selectedTextView.getMeasuredWidth(),
	                        tabHeight);
	                slideOffsetX = 0;
	            }

	            // Estimated width is the first tab's text size times total characters, plus
	            // padding per tab. With a 40 px size, three 12-character titles and 20 px padding,
	            // 1440 + 60 = 1500; on a 1080 px screen with 30 px arrows the remainder is -480,
	            // so the row aligns left.
	            textTotalWidth = curTextSize * charCount;
	            totalSpaceWidth = spaceWidth * titleItems.size();
	            columnsWidth = textTotalWidth + totalSpaceWidth;
	            LogUtil.debug("WordSize:"
	                    + curTextSize 
	                    + ",SpaceWidth: "
	                    + spaceWidth
	                    + ",clumnWidth:" + columnsWidth);

	            remainingWidth = screenWidth - columnsWidth
	                    - (getImageWidth(arrowLeft) * 2);
	            if (remainingWidth >= 0) {
	                navLayout.setGravity(Gravity.CENTER);
	            } else {
	                navLayout.setGravity(Gravity.LEFT);
	            }

	        }

	        /**
	         * Resizes the bar to newWidth by tabHeight, animates it from the previous offset to
	         * measureWidth, and keeps it there after the animation. It then scrolls so the tab
	         * sits about two bar widths from the left edge: measureWidth 300 and newWidth 100
	         * scroll to 100, and any negative result clamps to 0. A tagIndex outside tabViews,
	         * such as -1, skips redrawing a tab.
	         */
	        public void moveSlideBar(int newWidth, int measureWidth, int tagIndex) {

	            setScaledImage(slideBar, newWidth, tabHeight);
	            mContentView.invalidate();
	            animation = new TranslateAnimation(slideOffsetX, measureWidth, 0, 0);
	            animation.setDuration(slideSpeed);
	            animation.setFillAfter(true);
	            slideBar.startAnimation(animation);
	            slideOffsetX = measureWidth;
	            int newX = measureWidth - 2 * newWidth;
	            newX = (newX <= 0 ? 0 : newX);
	            if (scrollView != null) {
	                scrollView.scrollTo(newX, scrollView.getScrollY());
	            }
	            if (tagIndex >= 0 && tagIndex < tabViews.length) {
	                tabViews[tagIndex].invalidate();
	            }
	        }

	        /**
	         * Needs the view to hold a BitmapDrawable. Scales the source by newWidth and newHeight
	         * over its own size, so a 10 by 5 bitmap scaled to 120 by 60 uses 12 on both axes,
	         * then shows the scaled copy and keeps it in the bitmap field.
	         */
	        public void setScaledImage(ImageView view, int newWidth, int newHeight) {

	            // Raising zero to one keeps the width scale above zero.
	            if (newWidth == 0) {
	                newWidth = 1;
	            }

	            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();

	            float widthScale = (float) newWidth / (float) (bitmap.getWidth());
	            float heightScale = (float) newHeight / (float) (bitmap.getHeight());
	            LogUtil.debug("newWidth===" + newWidth + "newHeight==="
	                    + newHeight + "widthScale===" + widthScale
	                    + "heightScale===" + heightScale);
	            Matrix matrix = new Matrix();
	            matrix.reset();
	            matrix.postScale(widthScale, heightScale);
	            int imageW = 0;
	            int imageH = 0;

	            imageW = bitmap.getWidth();
	            imageH = bitmap.getHeight();
	            LogUtil.debug("imageW===" + imageW + ",imageH==="
	                    + imageH);
	            // The static cache stands in when the source reports a zero dimension.
	            if (imageW == 0 || imageH == 0) {
	                imageW = cachedBitmapWidth;
	                imageH = cachedBitmapHeight;
	            }

	            if (recordBitmapSize == true) {
	                cachedBitmapHeight = bitmap.getHeight();
	                cachedBitmapWidth = bitmap.getWidth();
	                LogUtil.debug("h===" + cachedBitmapHeight
	                        + ",w===" + cachedBitmapWidth);
	                recordBitmapSize = false;
	            }
	            this.bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageW, imageH, matrix,
	                    true);

	            view.setImageBitmap(this.bitmap);

	        }

	        /**
	         * Returns 0 when the view has no BitmapDrawable or the lookup throws, since every
	         * exception is caught.
	         */
	        public int getImageWidth(ImageView view) {

	            int bitmapWidth= 0;
	            try {
	                bitmapWidth = ((BitmapDrawable) (view.getDrawable())).getBitmap()
	                        .getWidth();
	            } catch (Exception e) {

	                String s = e.getMessage();
	            }
	            return bitmapWidth ;

	        }

	    public interface OnColumnTitleSwitchListener {
	    }

	    public void setOnColumnTitleSwitchListener(
	            OnColumnTitleSwitchListener onColumnTtileSwitchListener) {
	        this.onColumnTitleSwitchListener = onColumnTtileSwitchListener;
	    }

	    public ThirdTabBarView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	    public ThirdTabBarView(Context context) {
	        super(context);
	    }

	    private boolean initFinished = false;


	    /**
	     * Moves the selected look from selectedIndex to index by swapping the two tabs' background
	     * drawables and setting white and grey text. It touches neither the slide bar nor
	     * currentIndex, and both indexes must name existing tabs.
	     */
	    public void setCurrentIndex(int index){
	    	
	    	
	        Drawable tagBgO, tagBgN;

	        View fl = navLayout.getChildAt(selectedIndex);
	        TextView textViewOld = (TextView) fl
	                .findViewById(R.id.text_c_title_item_name);
	        tagBgO = textViewOld.getBackground();

	        fl = navLayout.getChildAt(index);
	        TextView textViewNew = (TextView) fl
	                .findViewById(R.id.text_c_title_item_name);
	        tagBgN = textViewNew.getBackground();

	        textViewNew.setTextColor(Color.WHITE);
	        textViewOld
	                .setTextColor(getResources().getColor(R.color.text_color_999));

	        textViewOld.setBackgroundDrawable(tagBgN);
	        textViewNew.setBackgroundDrawable(tagBgO);
	        selectedIndex = index;
	    
	    }
	    
	    /**
	     * The character count, the selected tab and the slide bar's offset are reset. Width caches
	     * and tabViews stay as they were for the next setup.
	     */
	    public void reset(){
	        charCount = 0;
	        selectedIndex = 0;
	        slideOffsetX = 0;
	       // Removing every child detaches the inflated layout, so setup has to run again before
	       // setCurrentIndex or renderTitles can be used.
	       removeAllViews();
	        
	    }
	 
		private boolean           isGrayTheme;
		/**
		 * Index of the tab shown as selected: renderTitles styles by it, setCurrentIndex moves it
		 * and reset returns it to 0.
		 */
		int selectedIndex = 0;
		/**
		 * Set from setup's flag; when true, renderTitles gives every tab the bordered style.
		 */
		private boolean highlightSelectedItem = false;
		private boolean           isNight;
}
