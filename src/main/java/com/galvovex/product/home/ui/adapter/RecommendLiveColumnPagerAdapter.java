/*
 * Builds the pages of a looping pager of recommended columns, choosing one of five page layouts by
 * layoutStyle. Styles 1 and 2 place one or two images straight on the page, each with its own
 * click handler. Styles 3 to 5 cut the column list into fixed-size chunks per page and hand each
 * chunk to the inner grid adapter, which renders and wires each cell. Every click goes through the
 * same rule: style index 206 with non-empty params launches a mini program, and anything else
 * opens the column through FragmentFactory. The gray and night display flags are read once at
 * construction and shared by the pager and grid code, and the page count comes from the caller's
 * itemCount rather than from the list size.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.MiniProgramLauncher;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.ui.NoScrollGridView;
import com.galvovex.product.view.SelfadaptionRoundImageView;
import com.galvovex.product.widget.RollViewPager.RecommendLiveLoopPagerAdapter;
import com.galvovex.product.widget.RollViewPager.RecommendRollPagerView;

import java.util.ArrayList;

/**
 * The superclass receives the pager view and calls createItemView for each page it needs;
 * getItemCount and getCount below report how many pages exist.
 */
public class RecommendLiveColumnPagerAdapter extends RecommendLiveLoopPagerAdapter {

    /**
     * The constructor replaces this with the caller's list and does not copy it, so both sides see
     * later changes to that list.
     */
    private ArrayList<Column> columns = new ArrayList<>();
    private Context context;
    private int layoutStyle;
    private ReaderApplication app;
    /**
     * grayMode and nightMode are fixed for the adapter's lifetime; a change in the app's settings
     * only shows after a new adapter is built.
     */
    private boolean grayMode = false;
    private String themeColor;
    private int itemCount;
    /**
     * Working index used only by layout style 2 to find the first of the two columns on a page; it
     * is a field, not a local, so it keeps its value between calls.
     */
    private int columnIndex = 0;
    private boolean nightMode = false;

    /**
     * itemCount is taken as given and not checked against columns.size(); the caller must pass the
     * page count that matches how the chosen style splits the list.
     */
    public RecommendLiveColumnPagerAdapter(RecommendRollPagerView viewPager, Context context, int layoutStyle, ArrayList<Column> columns, int itemCount) {
        super(viewPager);
        this.context = context;
        this.layoutStyle = layoutStyle;
        this.columns = columns;
        this.app = ReaderApplication.getInstance();
        this.itemCount = itemCount;
        // getTurnGray() drives two flags. A value of 1 turns grayMode on and sets themeColor to
        // "#999999". A value of 0 keeps grayMode off and uses the theme colour. Any other value,
        // such as 2, leaves grayMode off but still picks "#999999".
        this.grayMode = (app.specialConfig.getTurnGray() == 1);
        this.themeColor = (app.specialConfig.getTurnGray() == 0 ? app.uiConfig.getThemeColor() : "#999999");
        this.nightMode = app.nightMode;
    }

    /**
     * Inflates a fresh view for the page at position on every call, without reusing old views. It
     * fills that view according to layoutStyle and returns it; for a style other than 1 to 5 it
     * returns null.
     */
    @Override
    public View createItemView(ViewGroup container, final int position) {
        View view = null;
        switch (layoutStyle) {
            case 1://1图1列
                view = LayoutInflater.from(context).inflate(R.layout.recommend_livecolumn_one, container, false);
                SelfadaptionRoundImageView one_item_image = (SelfadaptionRoundImageView) view.findViewById(R.id.item_one_image);
                one_item_image.setRatio(3.108F);
                // When position is past the end of the list, the page keeps its inflated layout
                // with no image set and no click listener attached.
                if (columns != null && columns.size() > 0) {
                    // When the column at this slot is null, the image is left unloaded, but the
                    // listener is still attached so a tap shows the data-error toast instead of
                    // opening anything.
                    if (position < columns.size()) {
                        final Column column = columns.get(position);
                        if (column != null) {
                            String imageUrl = column.getColumnImage();
                            if (!StringUtils2.isEmpty(imageUrl)) {
                                // Both branches load the same URL with centre-crop, cross-fade,
                                // full disk caching and the default image on error; gray mode only
                                // adds one extra bitmap transformation.
                                if (grayMode) {
                                    Glide.with(context).load(imageUrl).centerCrop().crossFade().bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.b(context)}).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(one_item_image);
                                } else {
                                    Glide.with(context).load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(one_item_image);
                                }
                            } else {
                                one_item_image.setImageResource(R.drawable.default_image);
                            }
                        }
                        // The listener captures the final column of this page, so each page opens
                        // its own column even though the adapter builds many pages.
                        one_item_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (column == null) {
                                    ToastUtil.showShort(context, "栏目数据错误");
                                    return;
                                }

                                // style 206 opens a mini program when its parameters are present
                                if (column.getColumnStyleIndex() == 206) {
                                    if (!StringUtils2.isEmpty(column.getXcxParams())) {
                                        MiniProgramLauncher.launchMiniProgram(context, column.getXcxParams());
                                        return;
                                    }
                                }

                                // Reached for every style other than 206, and also for style 206
                                // when its params are empty, so such a column falls back to the
                                // normal column screen.
                                FragmentFactory.openColumn(context, column);
                            }
                        });
                    }
                }
                break;
            case 2: //1图2列
                view = LayoutInflater.from(context).inflate(R.layout.recommend_livecolumn_two, container, false);
                SelfadaptionRoundImageView two_item_image1 = (SelfadaptionRoundImageView) view.findViewById(R.id.item_two_image1);
                SelfadaptionRoundImageView two_item_image2 = (SelfadaptionRoundImageView) view.findViewById(R.id.item_two_image2);

                two_item_image1.setRatio(1.768F);
                two_item_image2.setRatio(1.768F);
                // Each page shows two consecutive columns: position 0 takes indexes 0 and 1,
                // position 1 takes 2 and 3, and position 2 takes 4 and 5. For positions above 2
                // the field is not reassigned and keeps whatever value the previous call left in
                // it.
                if (position == 0) {
                    columnIndex = position;
                } else if (position == 1) {
                    columnIndex = 2;
                } else if (position == 2) {
                    columnIndex = 4;
                }

                // The bounds check stops an out-of-range read; with 3 columns, page 1 fills the
                // first image from index 2 and leaves the second image empty because index 3 fails
                // the later check.
                if (columnIndex < columns.size()) {
                    final Column column = columns.get(columnIndex);
                    if (column != null) {
                        String imageUrl = column.getColumnImage();
                        if (!StringUtils2.isEmpty(imageUrl)) {
                            if (grayMode) {
                                Glide.with(context).load(imageUrl).centerCrop().crossFade().bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.b(context)}).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(two_item_image1);
                            } else {
                                Glide.with(context).load(imageUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(two_item_image1);
                            }
                        } else {
                            two_item_image1.setImageResource(R.drawable.default_image);
                        }
                        two_item_image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (column == null) {
                                    ToastUtil.showShort(context, "栏目数据错误");
                                    return;
                                }

                                if (column.getColumnStyleIndex() == 206) {
                                    if (!StringUtils2.isEmpty(column.getXcxParams())) {
                                        MiniProgramLauncher.launchMiniProgram(context, column.getXcxParams());
                                        return;
                                    }
                                }

                                FragmentFactory.openColumn(context, column);
                            }
                        });
                    }
                }

                // Advances to the second slot of the pair. For example, position 1 sets 2 above,
                // and this makes it 3 for the right-hand image.
                columnIndex = columnIndex + 1;
                if (columnIndex < columns.size()) {
                    final Column column2 = columns.get(columnIndex);
                    if (column2 != null) {
                        String imageUrl2 = column2.getColumnImage();

                        if (!StringUtils2.isEmpty(imageUrl2)) {
                            if (grayMode) {
                                Glide.with(context).load(imageUrl2).centerCrop().crossFade().bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.b(context)}).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(two_item_image2);
                            } else {
                                Glide.with(context).load(imageUrl2).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.default_image).into(two_item_image2);
                            }
                        } else {
                            two_item_image2.setImageResource(R.drawable.default_image);
                        }
                        two_item_image2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (column2 == null) {
                                    ToastUtil.showShort(context, "栏目数据错误");
                                    return;
                                }

                                if (column2.getColumnStyleIndex() == 206) {
                                    if (!StringUtils2.isEmpty(column2.getXcxParams())) {
                                        MiniProgramLauncher.launchMiniProgram(context, column2.getXcxParams());
                                        return;
                                    }
                                }

                                FragmentFactory.openColumn(context, column2);
                            }
                        });
                    }
                }

                break;
            case 3://1图3列
                view = LayoutInflater.from(context).inflate(R.layout.recommend_livecolumn_three, container, false);
                NoScrollGridView gridView3 = (NoScrollGridView) view.findViewById(R.id.recommend_livecolumn_grid);

                if (columns != null && columns.size() > 0) {
                    MyRecommentLiveItemGridViewAdapter myRecommentItemGridViewAdapterThree = new MyRecommentLiveItemGridViewAdapter();

                    // When the whole list fits in one row of three, every page gets the same full
                    // list. Longer lists are cut into pages of up to six columns, which is two
                    // rows of three.
                    int size = columns.size();
                    if (size <= 3) {
                        myRecommentItemGridViewAdapterThree.setColumns(columns);
                    } else {
                        // A new list is built for each call, so each page's grid adapter owns its
                        // own slice of the columns.
                        ArrayList<Column> tempColumn3 = new ArrayList<>();
                        if (position == 0) {
                            tempColumn3.clear();
                            // Chunk for page 0. With 8 columns, page 0 gets indexes 0 to 5 and
                            // page 1 gets 6 and 7. A position of 3 or more matches no branch and
                            // leaves the grid empty.
                            for (int posCount = 0; posCount < 6; posCount++) {
                                if (posCount < size) {
                                    tempColumn3.add(columns.get(posCount));
                                }
                            }
                        } else if (position == 1) {
                            tempColumn3.clear();
                            // Page 1 covers indexes 6 to 11; the posCount < size check lets a
                            // short list end partway through the chunk without an index error.
                            for (int posCount = 6; posCount < 12; posCount++) {
                                if (posCount < size) {
                                    tempColumn3.add(columns.get(posCount));
                                }
                            }
                        } else if (position == 2) {
                            tempColumn3.clear();
                            // Page 2 covers indexes 12 to 17, so this layout shows at most 18
                            // columns across three pages.
                            for (int posCount = 12; posCount < 18; posCount++) {
                                if (posCount < size) {
                                    tempColumn3.add(columns.get(posCount));
                                }
                            }
                        }
                        // When the list has more than three columns, this hands the grid only this
                        // page's slice; an empty slice makes the grid adapter report zero items.
                        myRecommentItemGridViewAdapterThree.setColumns(tempColumn3);
                    }
                    gridView3.setAdapter(myRecommentItemGridViewAdapterThree);
                }

                break;
            case 4: //1图4列
                view = LayoutInflater.from(context).inflate(R.layout.recommend_livecolumn_three, container, false);
                NoScrollGridView gridView4 = (NoScrollGridView) view.findViewById(R.id.recommend_livecolumn_grid);
                // Same grid layout as style 3, but set to four columns, so a full page of eight
                // fills two rows.
                gridView4.setNumColumns(4);
                if (columns != null && columns.size() > 0) {
                    MyRecommentLiveItemGridViewAdapter myRecommentItemGridViewAdapterFour = new MyRecommentLiveItemGridViewAdapter();

                    int size = columns.size();
                    // Same chunking as style 3 with pages of eight: page 0 gets indexes 0 to 7,
                    // page 1 gets 8 to 15, page 2 gets 16 to 23. A list of four or fewer is shown
                    // whole on every page.
                    if (size <= 4) {
                        myRecommentItemGridViewAdapterFour.setColumns(columns);
                    } else {
                        ArrayList<Column> tempColumn4 = new ArrayList<>();

                        if (position == 0) {
                            tempColumn4.clear();
                            for (int posCount = 0; posCount < 8; posCount++) {
                                if (posCount < size) {
                                    tempColumn4.add(columns.get(posCount));
                                }
                            }
                        } else if (position == 1) {
                            tempColumn4.clear();
                            for (int posCount = 8; posCount < 16; posCount++) {
                                if (posCount < size) {
                                    tempColumn4.add(columns.get(posCount));
                                }
                            }
                        } else if (position == 2) {
                            tempColumn4.clear();
                            for (int posCount = 16; posCount < 24; posCount++) {
                                if (posCount < size) {
                                    tempColumn4.add(columns.get(posCount));
                                }
                            }
                        }
                        myRecommentItemGridViewAdapterFour.setColumns(tempColumn4);
                    }
                    // Runs only when the list is non-null and non-empty; otherwise the grid is
                    // left without an adapter and shows nothing.
                    gridView4.setAdapter(myRecommentItemGridViewAdapterFour);
                }

                break;
            case 5: //1图5列
                view = LayoutInflater.from(context).inflate(R.layout.recommend_livecolumn_three, container, false);
                NoScrollGridView gridView5 = (NoScrollGridView) view.findViewById(R.id.recommend_livecolumn_grid);
                // Five cells per row, so a full page of ten columns is two rows of five.
                gridView5.setNumColumns(5);
                if (columns != null && columns.size() > 0) {
                    MyRecommentLiveItemGridViewAdapter myRecommentItemGridViewAdapterFive = new MyRecommentLiveItemGridViewAdapter();

                    int size = columns.size();
                    if (size <= 5) {
                        myRecommentItemGridViewAdapterFive.setColumns(columns);
                    } else {
                        ArrayList<Column> tempColumn5 = new ArrayList<>();

                        if (position == 0) {
                            tempColumn5.clear();
                            // Pages of ten: page 0 gets indexes 0 to 9, page 1 gets 10 to 19, page
                            // 2 gets 20 to 29. With 12 columns, page 1 receives only indexes 10
                            // and 11.
                            for (int posCount = 0; posCount < 10; posCount++) {
                                if (posCount < size) {
                                    tempColumn5.add(columns.get(posCount));
                                }
                            }
                        } else if (position == 1) {
                            tempColumn5.clear();
                            for (int posCount = 10; posCount < 20; posCount++) {
                                if (posCount < size) {
                                    tempColumn5.add(columns.get(posCount));
                                }
                            }
                        } else if (position == 2) {
                            tempColumn5.clear();
                            for (int posCount = 20; posCount < 30; posCount++) {
                                if (posCount < size) {
                                    tempColumn5.add(columns.get(posCount));
                                }
                            }
                        }
                        // A list of five or fewer takes the branch above and skips this slicing,
                        // so every page then repeats the same columns.
                        myRecommentItemGridViewAdapterFive.setColumns(tempColumn5);
                    }
                    gridView5.setAdapter(myRecommentItemGridViewAdapterFive);
                }
                break;
        }
        // This view is returned to the looping superclass, which decides when and where the page
        // is shown.
        return view;
    }

    /**
     * Reports the constructor's itemCount unchanged; the number of columns is not consulted.
     */
    @Override
    protected int getItemCount() {
        return itemCount;
    }

    /**
     * Returns the same value as getItemCount, so the two counts always agree.
     */
    @Override
    public int getCount() {
        return itemCount;
    }

    /**
     * Grid adapter for one page of styles 3 to 5. It reads context, grayMode and nightMode from
     * the enclosing pager adapter and renders one cell per column in its slice.
     */
    class MyRecommentLiveItemGridViewAdapter extends BaseAdapter {
        private ArrayList<Column> columns;

        /**
         * Must be called before the grid uses this adapter; until then getCount returns 0, so the
         * grid asks for no views.
         */
        public void setColumns(ArrayList<Column> columns) {
            this.columns = columns;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which keeps the grid from calling getView before
            // setColumns has run.
            return columns == null ? 0 : columns.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the column at this index; it relies on setColumns having been called,
            // because the grid only asks for indexes below getCount.
            return columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the recycled cell when the grid passes one back. The ViewHolder stored in the
            // tag avoids looking up the child views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.recommend_liveitem_grid_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The column is captured as final so the click listener below opens the same column
            // shown in this cell, even after the view is recycled for another position.
            final Column column = columns.get(position);
            if (column != null) {
                String imageUrl = column.getColumnImage();
                // A blank URL skips loading altogether. Otherwise the load depends on two flags:
                // when connState is set, the image loads only if isWifi is also set, and otherwise
                // the default image is shown. When connState is clear, the image loads anyway.
                if (!StringUtils.isBlank(imageUrl)) {
                    //图片是否显示
                    if (ReaderApplication.getInstance().connStateHelper.connState) {
                        if (ReaderApplication.getInstance().connStateHelper.isWifi) {
                            Glide.with(context).load(imageUrl).error(R.drawable.default_image).into(holder.homeServiceGriditemImage);
                        } else {
                            holder.homeServiceGriditemImage.setImageResource(R.drawable.default_image);
                        }
                    } else {
                        Glide.with(context).load(imageUrl).error(R.drawable.default_image).into(holder.homeServiceGriditemImage);
                    }
                } else {
                    holder.homeServiceGriditemImage.setVisibility(View.VISIBLE);
                }

                // grayMode and nightMode never change after construction, so these settings are
                // applied the same way to every cell, including recycled ones, and never need to
                // be cleared.
                if (grayMode) {
                    holder.homeServiceGriditemImage.setColorFilter(DrawableUtil.getGrayColorFilter());
                }
                if (nightMode) {
                    holder.homeServiceGriditemTitle.setTextColor(context.getResources().getColor(R.color.night_999999));
                }
                holder.homeServiceGriditemTitle.setText(column.getColumnName());
            }
            // A listener is set on every bind, replacing the one left by a recycled view. A null
            // column gets the data-error toast, and any other column follows the same 206
            // mini-program rule used for the pager images.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (column != null) {
                        if (column.getColumnStyleIndex() == 206) {
                            if (!StringUtils2.isEmpty(column.getXcxParams())) {
                                MiniProgramLauncher.launchMiniProgram(context, column.getXcxParams());
                                return;
                            }
                        }

                        FragmentFactory.openColumn(context, column);
                    } else {
                        ToastUtil.showShort(context, "栏目数据错误");
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.home_service_griditem_image)
            ImageView homeServiceGriditemImage;
            @Bind(R.id.home_service_griditem_title)
            TextView homeServiceGriditemTitle;
            @Bind(R.id.select_mode)
            ImageView selectMode;
            @Bind(R.id.recommend_livethree_item)
            LinearLayout itemLayout;

            ViewHolder(View view) {
                // Binding needs the freshly inflated cell, so a holder is made only when
                // convertView was null and is then stored in its tag.
                ButterKnife.bind(this, view);
            }
        }
    }
}
