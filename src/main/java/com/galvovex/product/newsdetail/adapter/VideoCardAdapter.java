/*
 * Turns a list of string maps into cover-and-title cards for a RecyclerView of related videos. The
 * constructor reads the gray-mode flag and theme color from the ReaderApplication singleton.
 * createCardHolder pads each card by layoutType, and bindCard loads the picSmall cover with Glide
 * and puts the title in the view that layout uses, through bindCardText. Taps are passed on by
 * position to an optional ItemClickListener, and setCards swaps the whole list and refreshes it.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.video.SpannableBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频下的相关推荐列表适配器
 *
 */
public class VideoCardAdapter extends RecyclerView.Adapter {

    /**
     * Gets the adapter position that was captured when the card was bound.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private Context context;
    private ArrayList<HashMap<String, String>> cards = null;
    private ItemClickListener clickListener;
    /**
     * Holds the gray-mode flag (turnGray == 1); when it is true, covers get a gray color filter.
     */
    private boolean nightMode = false;
    /**
     * Stays empty unless uiConfig gives a theme color; it is parsed only when a title has a
     * non-empty origin sign.
     */
    private String themeColor = "";
    /**
     * 2 means title below the image with wider padding; any other value puts the title on the card
     * with 1dp padding.
     */
    private int layoutType = 1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    /**
     * cards is kept by reference and getItemCount calls cards.size(), so a null list must not
     * reach the RecyclerView.
     */
    public VideoCardAdapter(Context context, int layoutType, ArrayList<HashMap<String, String>> cards) {
        this.context = context;
        this.cards = cards;
        this.layoutType = layoutType;
        // 灰色模式配置
        ReaderApplication application = ReaderApplication.getInstance();
        nightMode = (application.specialConfig.getTurnGray() == 1);
        // 主题色
        if (application.uiConfig != null && !StringUtils2.isEmpty(application.uiConfig.getThemeColor())) {
            themeColor = application.uiConfig.getThemeColor();
        }
    }

    public void setCards(ArrayList<HashMap<String, String>> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    /**
     * Inflated without a parent; only the padding differs: 7.5dp sides and 15dp top for layout 2,
     * 1dp on all sides otherwise.
     */
    public CardViewHolder createCardHolder(final ViewGroup viewGroup, int viewType) {
        View root = View.inflate(viewGroup.getContext(), R.layout.layout_card_video_item, null);
        if (this.layoutType == 2) {
            // 上下 布局
            root.setPadding(DensityUtil.dip2px(viewGroup.getContext(), 7.5f),
                    DensityUtil.dip2px(viewGroup.getContext(), 15f), DensityUtil.dip2px(viewGroup.getContext(), 7.5f), 0);
        } else {
            // 左右 布局
            root.setPadding(DensityUtil.dip2px(viewGroup.getContext(), 1f),
                    DensityUtil.dip2px(viewGroup.getContext(), 1f), DensityUtil.dip2px(viewGroup.getContext(), 1f), DensityUtil.dip2px(viewGroup.getContext(), 1f));
        }
        return new CardViewHolder(root);
    }

    public void bindCard(CardViewHolder holder, final int position) {
        HashMap<String, String> item = cards.get(position);
        String url = "";
        // The URL stays an empty string when picSmall is missing or empty; nflogo is set as the
        // error drawable.
        String src = MapUtils.getString(item, "picSmall");
        if (!StringUtils2.isEmpty(src)) {
            url = src;
        }
        Glide.with(context).load(url)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.nflogo)
                .into(holder.cover);
        if (nightMode) {
            holder.cover.setColorFilter(DrawableUtil.getGrayFilter());
        }
        String originSign = ""; // 原创标志
        String title = MapUtils.getString(item, "title");
        try {
            if (Integer.valueOf(MapUtils.getString(item, "copyRight")) == 1) { // 1为原创
                originSign = "";
            } else {
                originSign = "";
            }
        } catch (Exception e) {
        }
        // With an empty title both title views keep their earlier visibility and text.
        if (!TextUtils.isEmpty(title)) {
            if (layoutType == 2) {
                holder.title.setVisibility(View.GONE);
                holder.downTitle.setVisibility(View.VISIBLE);
                bindCardText(holder.downTitle, title, originSign, themeColor);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.downTitle.setVisibility(View.GONE);
                bindCardText(holder.title, title, originSign, themeColor);
            }
        }
        // The listener captures the position at bind time; a null clickListener makes taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });

    }

    /**
     * With a non-empty sign and title, the sign plus two spaces is put before the title and styled
     * in themeColor through SpannableBuilder; otherwise a non-empty title is set as plain text,
     * and a null view is ignored.
     */
    public void bindCardText(TextView textView, String title, String originSign, String themeColor) {
        if (textView != null) {
            if (!TextUtils.isEmpty(originSign) && !TextUtils.isEmpty(title)) {
                title = originSign + "  " + title;
                List<SpannableBuilder.LinkSpanItem> itemList = new ArrayList<>();
                itemList.add(new SpannableBuilder.LinkSpanItem(originSign, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        Color.parseColor(themeColor), Color.parseColor(themeColor), 5, false, true));
                textView.setText(SpannableBuilder.build(context, title, itemList));
            } else if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks its three views up once per inflated card so that binding does no further findViewById
     * calls.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {

        private final ImageView cover;
        private final TextView title;
        private final TextView downTitle;// 标题在图片下方时的控件

        public CardViewHolder(View root) {
            super(root);
            cover = (ImageView) root.findViewById(R.id.iv_card_video_item);
            title = (TextView) root.findViewById(R.id.tv_card_video_item);
            downTitle = (TextView) root.findViewById(R.id.tv_card_video_item_down);
        }
    }


}
