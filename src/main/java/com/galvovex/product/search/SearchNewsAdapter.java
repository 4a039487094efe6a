/*
 * Fills a ListView with search results, each one a map of string fields. A row shows the title
 * with optional keyword highlighting, the first tag as a colored badge, a thumbnail and the
 * formatted publish time. Layout choice, theme color, gray mode, image ratio and the Wi-Fi rule
 * for images all come from ReaderApplication settings. Highlight words are set separately and only
 * take effect on the next getView.
 */
package com.galvovex.product.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.KeywordHighlighter;
import com.galvovex.product.view.SelfadaptionRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchNewsAdapter extends BaseAdapter {
    private Context context;
    private ReaderApplication app;
    private List<String> highlightWords = null;
    /**
     * Public and replaced by reference in setNewsList; getCount and getView index into it
     * directly.
     */
    public ArrayList<HashMap<String, String>> newsList = new ArrayList<HashMap<String, String>>();
    private boolean grayMode = false;

    static class ViewHolder {

        @Bind(R.id.news_item_title)
        TextView newsItemTitle;
        @Bind(R.id.tv_newsitem_tag)
        TextView tagView;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.news_item_image)
        ImageView imageView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public SearchNewsAdapter(Context context, ArrayList<HashMap<String, String>> newsList) {
        this.context = context;
        this.newsList = newsList;
        // The context must be an Activity. Gray mode is read once here, so a later change to
        // turnGray doesn't reach an existing adapter.
        app = (ReaderApplication) ((Activity) context).getApplication();
        grayMode = app.specialConfig.getTurnGray() == 1;
    }

    public void setNewsList(ArrayList<HashMap<String, String>> newsList) {
        this.newsList = newsList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids don't stay stable when the list changes.
        return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, View, ViewGroup)
     */
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder = null;

        //视图优化:复用 已有的View对象
        if (contentView == null || contentView.getTag() == null) {
            // The layout is chosen only when a new row is inflated. A recycled row keeps the
            // layout it was inflated with, so a change to newsListStyle reaches only new rows.
            if (app.globalConfig.getNewsListStyle() == 0) {
                contentView = LayoutInflater.from(context).inflate(R.layout.search_listview_item, parent, false);
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.search_listview_item_right, parent, false);
            }

            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        //新闻设置Item

        HashMap<String, String> c = newsList.get(position);

        String title = MapUtils.getString(c,"title");
        String publishtime = MapUtils.getString(c,"publishtime");
        publishtime = DateUtil.formatTime(publishtime);
        // Highlighted titles pass through Html.fromHtml, so the highlighter's output is rendered
        // as HTML; with no words the plain title is shown.
        if (highlightWords != null && highlightWords.size() > 0) {
            String highlightTitle = KeywordHighlighter.highlightKeywords(highlightWords, title);
            holder.newsItemTitle.setText(Html.fromHtml(highlightTitle));
        } else {
            holder.newsItemTitle.setText(title);
        }
        //设置tag
        String tag = MapUtils.getString(c,"tag");
        //设置单个tag
        if (!StringUtils.isBlank(tag) && tag.contains(";")) {
            // Only the part before the first ';' is shown. Example: "A;B" shows "A", while ";B"
            // splits into ["", "B"], leaving an empty tag, so the badge is hidden.
            String[] tags = tag.split(";");
            if (tags != null && tags.length > 0)
                tag = tags[0];
        }

        // A blank theme color falls back to a fixed red, and gray mode overrides both with grey.
        String color =StringUtils.isBlank(app.uiConfig.getThemeColor())?"#D24844":app.uiConfig.getThemeColor();
        if (grayMode){
            color = "#999999";
        }

        Drawable roundDrawable = DrawableUtil.createRoundDrawable(
                Color.parseColor(color),
                Color.parseColor(color),
                3
                ,0,0,4);
        holder.tagView.setBackgroundDrawable(roundDrawable);
        holder.tagView.setTextColor(Color.WHITE);

        if (StringUtils.isBlank(tag)) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(tag);
        }

        //设置article的图片
        String thumbnail = NewsListAdapter.getThumbnailUrl(c);
        // A blank thumbnail URL hides the image view entirely.
        if (!StringUtils.isBlank(thumbnail)) {
            holder.imageView.setVisibility(View.VISIBLE);
            //处理图片比例 适配不同屏幕
            if (app.imageRatioType == 0) {
                ((SelfadaptionRoundImageView) holder.imageView).setRatio(app.ratioType0);
            } else if (app.imageRatioType == 1) {
                ((SelfadaptionRoundImageView) holder.imageView).setRatio(app.ratioType1);
            } else {
                ((SelfadaptionRoundImageView) holder.imageView).setRatio(app.ratioOtherType);
            }
            // Images are skipped only on a live non-Wi-Fi connection; with no connection Glide is
            // still asked, so a cached copy can appear.
            boolean showImages = true;
            if (app.connStateHelper.connState && !app.connStateHelper.isWifi)
                showImages = false;

            if (showImages)
                Glide.with(context).load(thumbnail).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.nflogo).into(holder.imageView);
            else
                holder.imageView.setImageResource(R.drawable.nflogo);
            // The gray filter is set only in gray mode; that flag is fixed for the adapter's life,
            // so every thumbnail it binds is treated the same way.
            if (grayMode){
                holder.imageView.setColorFilter(DrawableUtil.getGrayFilter());
            }
        } else {
            //没有图
            holder.imageView.setVisibility(View.GONE);
        }

        holder.time.setText(publishtime);


        return contentView;
    }

    /**
     * Doesn't refresh the list; call notifyDataSetChanged afterwards so the visible rows are
     * highlighted again.
     */
    public void setHighlightWords(List<String> mHighlightWords) {
        this.highlightWords = mHighlightWords;
    }
}
