/*
 * Fills a RecyclerView with a list of leaders, optionally preceded by one header row showing a
 * column's top and banner items. The header exists only while topList is non-empty;
 * getItemViewType, getItemCount and onBindViewHolder all apply that check, and leader positions
 * then shift by one. The header widget is built once, on the first header bind, in one of three
 * styles chosen from the application's carouselStyle. Each leader row loads a rounded avatar with
 * Glide and opens a detail screen on tap.
 */
package com.galvovex.product.politicalSituation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.politicalSituation.ui.PoliticalSituationArticleNewActivity;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.widget.NewHeaderBanner;
import com.galvovex.product.widget.NewHeaderView;
import com.galvovex.product.widget.recyclerHeaderView.RecyclerHeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the raw adapter type, so onBindViewHolder tells holders apart with instanceof.
 */
public class PSListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * View type codes: getItemViewType returns headerType for position 0 when a header is shown
     * and listType for everything else.
     */
    int headerType = 0, listType = 1;
    private Column column;

    /**
     * Header widget built on the first header bind and then kept; once set, later header binds add
     * nothing to the container.
     */
    private View headerView;
    /**
     * 0 inflates the list row layout, any other value the card layout; 1 also turns on the bottom
     * divider handling.
     */
    private int style = 0;
    private int parentColumnId;
    /**
     * Set once in the constructor, true when specialConfig.getTurnGray() returns 1; false when the
     * application or its specialConfig is null.
     */
    private boolean grayMode = false;

    private LayoutInflater inflater;
    List<PSLeaderInfoBean> leaders = new ArrayList<>();
    private ArrayList<HashMap<String, String>> topList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> bannerList = new ArrayList<>();
    private String columnName;
    private ReaderApplication app;

    /**
     * The lists are stored by reference, so edits the caller makes to them show after the next
     * notifyDataSetChanged.
     */
    public PSListAdapter(Context context, List<PSLeaderInfoBean> leaders, Column column, ArrayList<HashMap<String, String>> bannerList,
                         ArrayList<HashMap<String, String>> topList, int style, String columnName, int parentColumnId) {
        this.leaders = leaders;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.column = column;
        this.bannerList = bannerList;
        this.topList = topList;
        this.style = style;
        this.columnName = columnName;
        this.parentColumnId = parentColumnId;

        app = ReaderApplication.getInstance();
        if (app != null && app.specialConfig != null) {
            grayMode = app.specialConfig.getTurnGray() == 1;
        }
    }

    /**
     * Each setter swaps the reference and redraws every row; a new topList also changes whether
     * the header row exists, but an already built header widget is kept.
     */
    public void setColumn(Column column) {
        this.column = column;
        notifyDataSetChanged();
    }

    public void setLeaders(List<PSLeaderInfoBean> leaders) {
        this.leaders = leaders;
        notifyDataSetChanged();
    }

    public void setLists(ArrayList<HashMap<String, String>> bannerList, ArrayList<HashMap<String, String>> topList) {
        this.bannerList = bannerList;
        this.topList = topList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The header container is inflated without a parent; list rows inflate against the
        // RecyclerView without attaching, with style choosing list or card layout.
        if (viewType == headerType) {
            View view2 = View.inflate(context, R.layout.layout_ps_header_viewpager, null);
            return new HeaderViewHolder(view2);
        } else if (viewType == listType) {
            if (style == 0) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ps_item_list, viewGroup, false);
                return new ListViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ps_item_card, viewGroup, false);
                return new ListViewHolder(view);
            }

        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            if (headerView == null) {
                // topCount starts at the column's configured count and is capped by the items
                // actually returned: a topCount of 5 with three entries in topList passes 3 on,
                // and a null topList gives 0.
                int topCount = column.topCount;
                if (topList == null) {
                    topCount = 0;
                } else if (topList != null && topList.size() < topCount) {
                    //返回列表的数量 跟接口设定的数量不相等
                    topCount = topList.size();
                }

                // carouselStyle 6 or 7 picks NewHeaderBanner, 8 picks RecyclerHeaderLayout and
                // anything else NewHeaderView. Each is given the column id as a number and as a
                // string, topCount, and the theme color when getTurnGray() is 0 or the fixed color
                // #999999 otherwise. Each then receives topList and bannerList.
                if (app != null && (app.carouselStyle == 6 || app.carouselStyle == 7)) {
                    NewHeaderBanner headerBanner = new NewHeaderBanner(context, column.columnId, column.getColumnName(), "" + column.columnId,
                            topCount, column, app.specialConfig.getTurnGray() == 0 ? app.uiConfig.getThemeColor() : "#999999", app.specialConfig.getTurnGray());
                    headerBanner.bindData(topList);
                    headerBanner.setDataList(bannerList);
                    headerView = headerBanner;
                } else if (app != null && app.carouselStyle == 8) {
                    RecyclerHeaderLayout recyclerHeaderLayout = new RecyclerHeaderLayout(context, column.columnId, column.getColumnName(), "" + column.columnId,
                            topCount, column, app.specialConfig.getTurnGray() == 0 ? app.uiConfig.getThemeColor() : "#999999", app.specialConfig.getTurnGray());
                    recyclerHeaderLayout.bindData(topList);
                    recyclerHeaderLayout.setArticleList(bannerList);
                    headerView = recyclerHeaderLayout;
                } else {
                    NewHeaderView newHeaderView = new NewHeaderView(context, column.columnId, column.getColumnName(), "" + column.columnId,
                            topCount, column, app.specialConfig.getTurnGray() == 0 ? app.uiConfig.getThemeColor() : "#999999", app.specialConfig.getTurnGray());
                    newHeaderView.setHeaderData(topList);
                    newHeaderView.setSecondaryData(bannerList);
                    headerView = newHeaderView;
                }
                ((HeaderViewHolder) viewHolder).layout_ps_top_viewpager.addView(headerView);
            }
        } else if (viewHolder instanceof ListViewHolder) {
            if (leaders == null) {
                return;
            }
            // the header occupies the first position
            int index = position;
            // With a header shown, position 3 reads leaders[2]; without one it reads leaders[3].
            if (topList != null && topList.size() > 0) {
                index = position - 1;
            }
            final PSLeaderInfoBean leader = leaders.get(index);
            // A null entry leaves the row's views as they were.
            if (leader == null) {
                return;
            }
            ListViewHolder holder = (ListViewHolder) viewHolder;
            // Concatenation shows the text null for a missing name, while a missing duty shows as
            // an empty line.
            holder.tv_name.setText("" + leader.getName());
            holder.tv_info.setText(leader.getDuty() == null ? "" : leader.getDuty());
            String icon = leader.getIcon();
            // Avatars load as center-cropped bitmaps, with the default leader image as placeholder
            // and error image and every variant kept in the disk cache; setResource swaps the
            // plain bitmap for a drawable whose corners are rounded by 5 dp converted to pixels.
            if (!StringUtils2.isEmpty(icon)) {
                Glide.with(context).load(icon).asBitmap().centerCrop().placeholder(R.drawable.images_album_default_ps_leader1).error(R.drawable.images_album_default_ps_leader1).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(holder.img_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // super sets the plain bitmap first, and the rounded drawable then
                        // replaces it on the same ImageView.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(DensityUtil.dpToPx(context, 5f));
                        ((ListViewHolder) viewHolder).img_head.setImageDrawable(circularBitmapDrawable);
                    }
                });
            } else {
                // Without an icon URL, the default image resource goes through the same Glide
                // pipeline, so it is cropped and rounded just like a downloaded avatar.
                Glide.with(context).load(Integer.valueOf(R.drawable.images_album_default_ps_leader1)).asBitmap().centerCrop().placeholder(R.drawable.images_album_default_ps_leader1).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(holder.img_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(DensityUtil.dpToPx(context, 5f));
                        ((ListViewHolder) viewHolder).img_head.setImageDrawable(circularBitmapDrawable);
                    }
                });
            }
            if (grayMode) {
                holder.img_head.setColorFilter(DrawableUtil.getGrayFilter());
            }

            // leader is final, so the listener captures this row's entry; every bind installs a
            // fresh listener in place of the old one.
            holder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLeaderDetail(leader);
                }
            });

            // In card style, the divider is hidden for the last rowCount positions, where rowCount
            // is the leader count (minus one with a header) modulo 3, or 3 when that remainder is
            // 0.
            if (style == 1) {
                if (topList != null && topList.size() > 0) {
                    if (leaders != null && leaders.size() > 1) {
                        // With a header and 7 leaders, i = 6 % 3 = 0, so rowCount is 3 and the
                        // divider shows only for positions below 7 - 3 = 4.
                        int i = (leaders.size() - 1) % 3;
                        int rowCount = i == 0 ? 3 : i;
                        if (position < leaders.size() - rowCount) {
                            holder.line_botttom.setVisibility(View.VISIBLE);
                        } else {
                            holder.line_botttom.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // One leader or none hides the divider.
                        holder.line_botttom.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (leaders != null && leaders.size() > 0) {
                        // Without a header, 7 leaders give i = 1 and rowCount 1, so the divider
                        // shows for positions below 6.
                        int i = leaders.size() % 3;
                        int rowCount = i == 0 ? 3 : i;
                        if (position < leaders.size() - rowCount) {
                            holder.line_botttom.setVisibility(View.VISIBLE);
                        } else {
                            holder.line_botttom.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        holder.line_botttom.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } else if (viewHolder instanceof BlankViewHolder) {
            // Shows the error layout and sends refresh taps to refreshListener. The listener is
            // read at tap time, so one set after binding is still used.
            BlankViewHolder holder = (BlankViewHolder) viewHolder;
            holder.layout_error.setVisibility(View.VISIBLE);
            holder.btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }


    /**
     * Optional; while null, refresh taps do nothing.
     */
    RefreshListener refreshListener;

    public interface RefreshListener {
        void onRefresh();
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Reports the click with the leader id and column name, then opens the detail activity with
     * the parent column id and name, the column and the leader. The column and the bean go in as
     * Serializable extras, so both types must be serializable.
     */
    protected void openLeaderDetail(PSLeaderInfoBean bean) {
        EventSubmitUtil.getInstance(app).reportArticleClick("" + bean.getId(), columnName);
        Intent intent = new Intent(context, PoliticalSituationArticleNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("parentColumnId", parentColumnId);
        bundle.putString("parentColumnName", columnName);
        bundle.putSerializable("column", column);
        bundle.putSerializable("leaderInfo", bean);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount: a header exists only for a non-empty topList, and then only at
        // position 0.
        if (topList != null && topList.size() > 0) {
            if (position == 0) {
                return headerType;
            }
            return listType;
        }

        return listType;
    }

    @Override
    public int getItemCount() {
        // leaders must be non-null here; 3 top items and 5 leaders give 6 items, the first being
        // the header.
        if (topList != null && topList.size() > 0) {
            return leaders.size() + 1;
        }
        return leaders.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.layout_ps_top_viewpager)
        LinearLayout layout_ps_top_viewpager;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @Bind fields from itemView through the matching
            // ViewBinder.
            ButterKnife.bind(this, itemView);
        }
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.pslist_username)
        TextView tv_name;
        @Bind(R.id.pslist_info)
        TextView tv_info;
        @Bind(R.id.pslist_photo)
        ImageView img_head;

        @Bind(R.id.pslist_goinfo)
        LinearLayout pslist_goinfo;
        @Bind(R.id.layout_ps_item_content)
        LinearLayout layout_content;
        @Nullable
        @Bind(R.id.line_ps_card_bottom)
        View line_botttom;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.layout_error)
        LinearLayout layout_error;
        @Bind(R.id.btn_refresh)
        Button btn_refresh;

        protected BlankViewHolder() {
            super(null);
        }
    }
}
