/*
 * Adapter for a channel-management grid that shows two lists in one RecyclerView: a header, the
 * user's channels, a second header, then the remaining channels. getItemViewType maps each adapter
 * position onto these four sections. The click, long-press and touch listeners built in
 * onCreateViewHolder move Column entries between myChannels and otherChannels, or reorder them by
 * drag. They play a snapshot animation, notify the adapter of the move and report it through
 * ChannelChangeListener. editMode and the static selectedPosition are shared by every handler and
 * by onBindViewHolder. So listeners that move items must update selectedPosition before or
 * together with the list change, so that highlighting stays on the same Column.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.view.ItemMoveListener2;
import com.galvovex.product.util.StringUtils2;

import java.util.List;

/**
 * 栏目维护主要类
 */

public class BaseViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener2 {
    /**
     * Both come from the constructor's context; the inflater creates every row layout and context
     * resolves colors, drawables and dp sizes.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * Set on each accepted click on an other-channel item and compared against the next click for
     * the 500 ms skip window.
     */
    private long lastClickTime = 0;// 上次点击的时间
    /**
     * Set only on the delayed-notify path of the other-channel click handler and cleared when it
     * swallows a click.
     */
    private boolean skipNextClick = false;// 为true时跳过500ms内的下一次点击

    /**
     * Receives plain taps on a user channel outside edit mode, with the index into myChannels
     * rather than the adapter position.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Must be set before any click or move handler runs, since those call it without a null check.
     */
    private ChannelChangeListener channelChangeListener;
    /**
     * Drives drag reordering; startDrag is called from the long-press and touch listeners, and the
     * resulting moves come back through onItemMove.
     */
    private android.support.v7.widget.helper.ItemTouchHelper dragHelper;
    /**
     * Backs adapter positions 1..myChannels.size(); the adapter removes from and adds to these
     * lists directly, so the caller sees every change made here.
     */
    private List<Column> myChannels;
    /**
     * Backs the positions after the second header; index = position - myChannels.size() - 2.
     */
    private List<Column> otherChannels;
    /**
     * Toggled by enterEditMode and exitEditMode; while true, taps move channels between sections
     * instead of opening them, and onBindViewHolder shows the edit icons.
     */
    private boolean editMode;
    /**
     * Read once at construction, so a night-mode change after the adapter exists is not picked up.
     */
    private boolean nightMode = false;
    /**
     * Taken from the UI config, or the built-in fallback when that value is empty; used for the
     * selected channel's text and stroke and for the edit button.
     */
    private final String themeColor;
    /**
     * True when the special config's getTurnGray() returns 1; the edit button and the selected
     * bundled icon then use a fixed color in place of themeColor.
     */
    private final boolean grayTheme;
    /**
     * Created on the constructing thread's looper; used only to post the delayed notifyItemMoved.
     */
    private Handler handler = new Handler();
    /**
     * Time of the last ACTION_DOWN on a user channel in edit mode, and 0 after UP or CANCEL; a
     * MOVE more than 100 ms later starts a drag.
     */
    private long lastTouchTime;
    /**
     * Index into myChannels of the highlighted channel, or a negative value for none. It is
     * static, so every instance of this adapter shares it. The move handlers and onItemMove shift
     * it so it keeps pointing at the same Column.
     */
    public static int selectedPosition;

    /**
     * Callback for a tap on one of the user's channels while not editing.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Must be set before the user interacts with the grid, because the header subscribe click and
     * every move call this listener unguarded.
     */
    public void setOnChannelChangeListener(ChannelChangeListener listener) {
        this.channelChangeListener = listener;
    }

    /**
     * Keeps the caller's lists by reference, so later edits on either side are seen by both. The
     * theme settings are read once here from the application instance.
     */
    public BaseViewHolder(Context context, android.support.v7.widget.helper.ItemTouchHelper helper, List<Column> my, List<Column> other) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.dragHelper = helper;
        this.myChannels = my;
        this.otherChannels = other;
        grayTheme=ReaderApplication.getInstance().specialConfig.getTurnGray()==1;
        nightMode = ReaderApplication.getInstance().nightMode;
        if (!StringUtils2.isEmpty(ReaderApplication.getInstance().uiConfig.getThemeColor())) {
            themeColor = ReaderApplication.getInstance().uiConfig.getThemeColor();
        } else {
            themeColor = "#D24844";
        }
    }

    /**
     * Maps a position to a section. Example with myChannels.size() == 3: 0 is the header (type 0),
     * 1 to 3 are the user's channels (type 1), 4 is the other header (type 2), and 5 onward are
     * other channels (type 3).
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == (myChannels.size() + 1)) {
            return 2;
        } else if (position > 0 && position < (myChannels.size() + 1)) {
            return 1;
        } else {
            return 3;
        }
    }


    /**
     * Builds each holder type and attaches its listeners here, once per holder rather than per
     * bind. Each listener reads getAdapterPosition() when it fires, so it sees the current
     * position after earlier moves.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                View itemHeaderView = inflater.inflate(R.layout.item_my_channel_header, parent, false);
                final ManageHeaderHolder holder = new ManageHeaderHolder(itemHeaderView);
                if (nightMode) {
                    holder.subscribeLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_color_night));
                } else {
                    holder.subscribeLayout.setBackgroundColor(Color.WHITE);
                }
                // The subscribe row only forwards to ChannelChangeListener; the adapter does not
                // change any data for it.
                holder.subscribeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        channelChangeListener.onSubscribeClick();
                    }
                });
                holder.editButton.setTextColor(Color.parseColor(grayTheme ? "#999999" : themeColor));
                holder.editButton.setBackgroundDrawable(com.galvovex.product.util.DrawableUtil.createShapeDrawable(0, Color.parseColor(grayTheme ? "#999999" : themeColor), 2, 0, 0, 6));
                // Toggles edit mode for the attached children and swaps the button label to match.
                // onBindViewHolder uses the same rule when the header is rebound.
                holder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editMode) {
                            enterEditMode((RecyclerView) parent);
                            holder.editButton.setText(R.string.finish);
                        } else {
                            exitEditMode((RecyclerView) parent);
                            holder.editButton.setText("编辑");
                        }
                    }
                });
                return holder;
            case 1:
                View myChannelView = inflater.inflate(R.layout.item_my, parent, false);
                final ChannelItemHolder myChannelHolder = new ChannelItemHolder(myChannelView);
                if (nightMode) {
                    myChannelHolder.nameText.setBackgroundResource(R.drawable.bg_channel_shape_night);
                    myChannelHolder.nameText.setTextColor(context.getResources().getColor(R.color.night_999999));
                } else {
                    myChannelHolder.nameText.setBackgroundResource(R.drawable.bg_channel_shape);
                }
                // The edit icon and the name label share the same handler logic. In edit mode a
                // tap sends the channel to the front of the other list. Outside edit mode it
                // reports a plain tap as index position - 1.
                myChannelHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = myChannelHolder.getAdapterPosition();
                        if (editMode) {
                            RecyclerView rView = (RecyclerView) parent;
                            // myChannels.size() + 2 is the first other-channel position before
                            // removal. findViewByPosition returns null when that row is not laid
                            // out, and indexOfChild(null) is then -1, which selects the branch
                            // without animation.
                            View toView = rView.getLayoutManager().findViewByPosition((myChannels.size() + 1 + 1));
                            View fromView = rView.getLayoutManager().findViewByPosition(position);
                            if (rView.indexOfChild(toView) >= 0) {
                                int toX = 0, toY = 0;
                                GridLayoutManager gridLayoutManager = ((GridLayoutManager) rView.getLayoutManager());
                                int segment = gridLayoutManager.getSpanCount();
                                // When myChannels.size() - 1 is a multiple of the span count, the
                                // target coordinates come from the view at myChannels.size() + 1,
                                // the other header. Example: span 4 with 5 channels gives 4 % 4 ==
                                // 0.
                                if (((myChannels.size() - 1) % segment) == 0) {
                                    View targetView = rView.getLayoutManager().findViewByPosition(myChannels.size() + 1 + 1 - 1);
                                    toX = targetView.getLeft();
                                    toY = targetView.getTop();
                                } else {
                                    toX = toView.getLeft();
                                    toY = toView.getTop();
                                }
                                // Removing an item at or before the selected index shifts the
                                // selection down one. Example: selected 3, tapped position 2
                                // (index 1) makes it 2. This handler decrements even when position
                                // is 1, which is never moved.
                                if (selectedPosition > -1 && selectedPosition >= (position - 1)) {
                                    selectedPosition--;
                                }
                                // Position 1 is the fixed first channel: it is never moved out and
                                // never dragged.
                                if (position != 1) {
                                    BaseViewHolder.this.moveToOtherChannel(myChannelHolder);
                                    animateViewToTarget(rView, fromView, toX, toY);
                                }
                            } else {
                                if (selectedPosition > -1 && selectedPosition >= (position - 1)) {
                                    selectedPosition--;
                                }
                                if (position != 1)
                                    BaseViewHolder.this.moveToOtherChannel(myChannelHolder);
                            }
                        } else {
                            itemClickListener.onItemClick(v, position - 1);
                        }
                    }
                });
                // Same flow as the edit-icon handler. The difference is that here the
                // selectedPosition adjustment is also skipped for position 1.
                myChannelHolder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = myChannelHolder.getAdapterPosition();
                        if (editMode) {
                            RecyclerView rView = (RecyclerView) parent;
                            View toView = rView.getLayoutManager().findViewByPosition((myChannels.size() + 1 + 1));
                            View fromView = rView.getLayoutManager().findViewByPosition(position);
                            if (rView.indexOfChild(toView) >= 0) {
                                int toX = 0, toY = 0;
                                GridLayoutManager gridLayoutManager = ((GridLayoutManager) rView.getLayoutManager());
                                int segment = gridLayoutManager.getSpanCount();
                                if (((myChannels.size() - 1) % segment) == 0) {
                                    View targetView = rView.getLayoutManager().findViewByPosition(myChannels.size() + 1 + 1 - 1);
                                    toX = targetView.getLeft();
                                    toY = targetView.getTop();
                                } else {
                                    toX = toView.getLeft();
                                    toY = toView.getTop();
                                }
                                // Decrements only when the tapped item is movable and sits at or
                                // before the selected index, matching the removal done just below.
                                if (position != 1 && selectedPosition > -1 && selectedPosition >= (position - 1)) {
                                    selectedPosition--;
                                }
                                if (position != 1) {
                                    BaseViewHolder.this.moveToOtherChannel(myChannelHolder);
                                    animateViewToTarget(rView, fromView, toX, toY);
                                }
                            } else {
                                if (position != 1 && selectedPosition > -1 && selectedPosition >= (position - 1)) {
                                    selectedPosition--;
                                }
                                if (position != 1)
                                    BaseViewHolder.this.moveToOtherChannel(myChannelHolder);
                            }
                        } else {
                            itemClickListener.onItemClick(v, position - 1);
                        }
                    }
                });

                // A long press enters edit mode if needed and updates the header button text. It
                // then starts a drag for every channel except position 1. Returning true consumes
                // the event so no click follows.
                myChannelHolder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = myChannelHolder.getAdapterPosition();
                        if (!editMode) {
                            enterEditMode((RecyclerView) parent);
                            View view = ((RecyclerView) parent).getChildAt(0);
                            // The button text is changed only when child 0 is the header, i.e.
                            // position 0 is attached as the first child. Otherwise the header
                            // picks up the label when it is next bound.
                            if (view == ((RecyclerView) parent).getLayoutManager().findViewByPosition(0)) {
                                TextView tv = (TextView) view.findViewById(R.id.tv_btn_edit);
                                tv.setText(R.string.finish);
                            }
                        }
                        if (position != 1)
                            dragHelper.startDrag(myChannelHolder);
                        return true;
                    }
                });
                // Outside edit mode this listener does nothing. Returning false always lets click
                // and long-click handling proceed as normal.
                myChannelHolder.nameText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int position = myChannelHolder.getAdapterPosition();
                        if (editMode) {
                            switch (MotionEventCompat.getActionMasked(event)) {
                                case MotionEvent.ACTION_DOWN:
                                    lastTouchTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    lastTouchTime = 0L;
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    // A move more than 100 ms after the finger went down starts a
                                    // drag, so a short touch still reaches the click listener.
                                    if (System.currentTimeMillis() - lastTouchTime > 100 && position != 1)
                                        dragHelper.startDrag(myChannelHolder);
                                    break;
                            }
                        }

                        return false;
                    }
                });
                return myChannelHolder;
            case 2:
                final View itemCHeaderView = inflater.inflate(R.layout.item_other_channel_header, parent, false);
                final OtherHeaderHolder OtherChannelHeader = new OtherHeaderHolder(itemCHeaderView);
                if (nightMode) {
                    OtherChannelHeader.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_color_night));
                } else {
                    OtherChannelHeader.contentLayout.setBackgroundColor(Color.WHITE);
                }
                return OtherChannelHeader;
            case 3:
                View otherChannelView = inflater.inflate(R.layout.item_other, parent, false);
                final OtherItemHolder otherChannelHolder = new OtherItemHolder(otherChannelView);
                if (nightMode) {
                    otherChannelHolder.label.setBackgroundResource(R.drawable.bg_channel_shape_night);
                    otherChannelHolder.label.setTextColor(context.getResources().getColor(R.color.night_999999));
                } else {
                    otherChannelHolder.label.setBackgroundResource(R.drawable.bg_channel_shape);
                }

                // A tap on an other channel appends it to myChannels and animates a snapshot to
                // the slot after the last user channel. The animation runs only when that last
                // user channel is attached. The delayed path below drops a quick second tap so the
                // pending notify can finish.
                otherChannelHolder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = otherChannelHolder.getAdapterPosition();

                        long clickTime = System.currentTimeMillis();
                        // A click is dropped only when both hold: it came less than 500 ms after
                        // the last accepted one, and skipNextClick is armed. Dropping it clears
                        // the flag, so at most one click is swallowed per delayed move.
                        if (clickTime - lastClickTime < 500 && skipNextClick) {
                            skipNextClick = false;
                            return;
                        }
                        lastClickTime = clickTime;//记录本次的点击时间

                        RecyclerView rView = (RecyclerView) parent;
                        RecyclerView.LayoutManager layoutManager = rView.getLayoutManager();

                        View currentView = layoutManager.findViewByPosition(position);

                        // 我的频道中最后一项的位置
                        View toView = layoutManager.findViewByPosition(myChannels.size() - 1 + 1);
                        // The target is computed from the current last user channel at position
                        // myChannels.size(). If it is not attached, the data still moves but
                        // nothing is animated.
                        if (rView.indexOfChild(toView) >= 0) {
                            int toX = toView.getLeft(), toY = toView.getTop();

                            // 新插入项在列表中的位置
                            int newTargetPos = myChannels.size() - 1 + 2;
                            GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
                            int segment = gridLayoutManager.getSpanCount();
                            // 新插入项位于新一行的行首时，以该位置的视图为目标
                            if (((newTargetPos - 1) % segment) == 0) {
                                View targetView = layoutManager.findViewByPosition(newTargetPos);
                                toX = targetView.getLeft();
                                toY = targetView.getTop();
                            } else {
                                // 目标在最后一项的右侧
                                toX = toX + toView.getWidth();
                                // Runs only when the whole list's last item is on screen. If the
                                // last other channel sits alone at the start of its row, removing
                                // an item shortens the list by a row, so the target Y is
                                // corrected. Example: span 4, 6 user channels, 13 items: (12 - 6 -
                                // 2) % 4 == 0.
                                if (gridLayoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                                    int currentIndex = getItemCount() - 1;
                                    int mySize = myChannels.size();
                                    if (((currentIndex - mySize - 2) % segment) == 0) {
                                        if (gridLayoutManager.findFirstVisibleItemPosition() == 0) {
                                            if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                                // With the top row partly scrolled off, this adds
                                                // the first child's offset above the top padding to
                                                // toY. When the header is not the first visible row,
                                                // one row height is added instead.
                                                toY += -rView.getChildAt(0).getTop() - rView.getPaddingTop();
                                            }
                                        } else {
                                            toY = toY + toView.getHeight();
                                        }
                                    }
                                } else {
                                    System.out.println("current--No");
                                }
                            }

                            int newC = position;
                            // 点击的是最后一个可见项且不在行首时，延迟通知移动
                            if (newC == gridLayoutManager.findLastVisibleItemPosition()) {
                                int currentIndex = newC;
                                int mySize = myChannels.size();
                                // This is the delayed path. The clicked item equals
                                // gridLayoutManager.findLastVisibleItemPosition(), it is not first in its row of other
                                // channels, and the new slot does not start a row. The data
                                // changes now, but notifyItemMoved waits 360 ms, the animation
                                // length, and the next quick click is dropped.
                                if (((currentIndex - mySize - 2) % segment) != 0 && ((newTargetPos - 1) % segment) != 0){
                                    notifyMovedToMyChannelDelayed(otherChannelHolder);
                                    animateViewToTarget(rView, currentView, toX, toY);

                                    skipNextClick = true;
                                } else {
                                    notifyMovedToMyChannel(otherChannelHolder);
                                    // After the move, an empty otherChannels list means the tapped
                                    // item was the last one, and then no animation is started.
                                    if(otherChannels.size()!=0)
                                    animateViewToTarget(rView, currentView, toX, toY);
                                }
                            } else {
                                // The usual path: data and notify change at once, and the snapshot
                                // animates over the shifted rows.
                                notifyMovedToMyChannel(otherChannelHolder);
                                if(otherChannels.size()!=0)
                                animateViewToTarget(rView, currentView, toX, toY);
                            }

                        } else {
                            //没有延迟
                            notifyMovedToMyChannel(otherChannelHolder);
                        }
                    }

                });
                return otherChannelHolder;
            default:
                return null;
        }
    }

    /**
     * Chooses which Column icon URL to show: getPadIcon when selected, otherwise getPhoneIcon. An
     * empty result makes the caller fall back to loadIconBitmap.
     */
    public String getChannelIcon(Column channel, boolean isSelected) {
        if (isSelected) {
            return channel.getPadIcon(); //PadIcon
        } else {
            return channel.getPhoneIcon(); //PhoneIcon
        }
    }

    /**
     * Returns the bundled fallback icon as a Bitmap for the selected or unselected state. Under
     * the gray theme the selected icon is tinted first. Any failure, such as a drawable that is
     * not a BitmapDrawable, yields null, and the caller then wraps that null in a BitmapDrawable.
     */
    public Bitmap loadIconBitmap(Context context, boolean isSelected) {
        try {
            Drawable drawable = null;
            if (isSelected) {
                drawable = context.getResources().getDrawable(R.drawable.ico_column_news_selected);
                if (grayTheme) {
                    drawable = com.galvovex.product.util.DrawableUtil.tintDrawable(context.getResources().getDrawable(R.drawable.ico_column_news_selected), Color.parseColor("#999999"));
                }
            } else {
                drawable = context.getResources().getDrawable(R.drawable.ico_column_news);
            }
            if (drawable != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Binds one row by holder type. My-channel rows get their stroke, text color, text or icon,
     * and edit-icon visibility. Other-channel rows get text or icon and colors. The two headers
     * only reflect editMode or nightMode.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ChannelItemHolder) {
            ChannelItemHolder itemHolder = (ChannelItemHolder) holder;
            if (nightMode) {
                itemHolder.nameText.setBackgroundResource(R.drawable.bg_channel_shape_night);
            } else {
                // Recolors the stroke of the label's background in place. This only works when
                // that background is a GradientDrawable, so a cast failure is swallowed and the
                // stroke is left as it was.
                try {
                    if (position - 1 == selectedPosition) {
                        GradientDrawable myGrad = (GradientDrawable) itemHolder.nameText.getBackground();
                        myGrad.setStroke(com.galvovex.product.util.DensityUtil.dip2px(context, 1), Color.parseColor(themeColor));//设置矩形边框颜色
                    } else {
                        GradientDrawable myGrad = (GradientDrawable) itemHolder.nameText.getBackground();
                        myGrad.setStroke(com.galvovex.product.util.DensityUtil.dip2px(context, 1), context.getResources().getColor(R.color.channel_color));//设置矩形边框颜色
                    }
                } catch (Exception e) {
                }
            }
            // Outside edit mode, the selected item first gets the day or night highlight color.
            // The text-channel branch below can then replace it.
            if (!editMode && selectedPosition == (position - 1)) {
                if (nightMode) {
                    itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.channel_txt_bg_color_night));
                } else {
                    itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.channel_txt_bg_color_day));
                }
            }


            // getIsIncomPad() == 1 marks a channel shown as a top compound icon with no text. The
            // icon comes from its URL through Glide, or from the bundled bitmap when the URL is
            // empty.
            if (myChannels.get(position - 1).getIsIncomPad() == 1) {
                itemHolder.nameText.setText("");
                String stringPath = "";
                if ((position - 1) == selectedPosition) {
                    stringPath = getChannelIcon(myChannels.get(position - 1), true);
                } else {
                    stringPath = getChannelIcon(myChannels.get(position - 1), false);
                }
                if (StringUtils2.isEmpty(stringPath)) {
                    Bitmap bitmap = null;
                    if ((position - 1) == selectedPosition) {
                        bitmap = loadIconBitmap(context, true);
                    } else {
                        bitmap = loadIconBitmap(context, false);
                    }
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, com.galvovex.product.util.DensityUtil.dip2px(context, 35f), com.galvovex.product.util.DensityUtil.dip2px(context, 30f));
                    itemHolder.nameText.setCompoundDrawables(null, drawable, null, null);
                    itemHolder.nameText.setCompoundDrawablePadding(0);
                    itemHolder.nameText.setPadding(0, com.galvovex.product.util.DensityUtil.dip2px(context, 3), 0, 0);
                    // This early return ends the bind before the edit-icon visibility step at the
                    // end of this branch. Rows on this bundled-icon path keep whatever edit-icon
                    // state they last had.
                    return;
                } else {
                    // Glide loads asynchronously; the callback applies the bitmap to this holder's
                    // label with the same bounds and padding as the bundled icon.
                    Glide.with(context)
                            .load(stringPath)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    BitmapDrawable drawable1 = new BitmapDrawable(context.getResources(), resource);
                                    //这一步必须要做,否则不会显示.
                                    drawable1.setBounds(0, 0, com.galvovex.product.util.DensityUtil.dip2px(context, 35f), com.galvovex.product.util.DensityUtil.dip2px(context, 30f));
                                    itemHolder.nameText.setCompoundDrawables(null, drawable1, null, null);
                                    itemHolder.nameText.setCompoundDrawablePadding(0);
                                    itemHolder.nameText.setPadding(0, com.galvovex.product.util.DensityUtil.dip2px(context, 3), 0, 0);
                                }
                            });
                }
            } else {
                // The first channel keeps gray text unless selected, whatever the night mode.
                // Every other channel uses the night color, themeColor when selected, or the day
                // color.
                if (position == 1) {//首页位置不显示删除按钮，不参加拖拽
                    if ((position - 1) == selectedPosition) {
                        itemHolder.nameText.setTextColor(Color.parseColor(themeColor));
                    } else {
                        itemHolder.nameText.setTextColor(Color.GRAY);
                    }
                } else {
                    if (nightMode) {
                        itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.channel_txt_bg_color_night));
                    } else if ((position - 1) == selectedPosition) {
                        itemHolder.nameText.setTextColor(Color.parseColor(themeColor));
                    } else {
                        itemHolder.nameText.setTextColor(context.getResources().getColor(R.color.channel_txt_bg_color_day));
                    }
                }
                itemHolder.nameText.setText(myChannels.get(position - 1).getColumnName());
                // Clears any icon left from a previous bind of a recycled holder, so a text
                // channel never shows a stale image.
                itemHolder.nameText.setCompoundDrawables(null, null, null, null);
            }

            // Edit icons are only hidden with INVISIBLE, so rows keep their size when edit mode
            // toggles.
            if (editMode) {
                itemHolder.editIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.editIcon.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof OtherItemHolder) {
            //备选item赋值
            if (otherChannels.get(position - myChannels.size() - 2).getIsIncomPad() == 1) {
                OtherItemHolder otherItemHolder = ((OtherItemHolder) holder);
                otherItemHolder.label.setText("");
                String stringPath = getChannelIcon(otherChannels.get(position - myChannels.size() - 2), false);
                if (StringUtils2.isEmpty(stringPath)) {
                    Bitmap bitmap = loadIconBitmap(context, false);
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                    //这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, com.galvovex.product.util.DensityUtil.dip2px(context, 35f), com.galvovex.product.util.DensityUtil.dip2px(context, 30f));
                    ((OtherItemHolder) holder).label.setCompoundDrawables(null, drawable, null, null);
                    ((OtherItemHolder) holder).label.setCompoundDrawablePadding(0);
                    ((OtherItemHolder) holder).label.setPadding(0, com.galvovex.product.util.DensityUtil.dip2px(context, 3), 0, 0);
                    // Returns before the color and stroke step at the end of this branch, so these
                    // rows keep their previous text color and stroke.
                    return;
                } else {
                    Glide.with(context)
                            .load(stringPath)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                                    //这一步必须要做,否则不会显示.
                                    drawable.setBounds(0, 0, com.galvovex.product.util.DensityUtil.dip2px(context, 35f), com.galvovex.product.util.DensityUtil.dip2px(context, 30f));
                                    ((OtherItemHolder) holder).label.setCompoundDrawables(null, drawable, null, null);
                                    ((OtherItemHolder) holder).label.setCompoundDrawablePadding(0);
                                    ((OtherItemHolder) holder).label.setPadding(0, com.galvovex.product.util.DensityUtil.dip2px(context, 3), 0, 0);
                                }
                            });
                }
            } else {
                OtherItemHolder otherItemHolder = ((OtherItemHolder) holder);
                // Clears any icon a recycled holder may still show before the name is set.
                otherItemHolder.label.setCompoundDrawables(null, null, null, null);
                otherItemHolder.label.setText(otherChannels.get(position - myChannels.size() - 2).getColumnName());
            }
            // Other channels never show the selected highlight; only day or night text colors and
            // the neutral stroke are applied.
            if (nightMode) {
                ((OtherItemHolder) holder).label.setTextColor(context.getResources().getColor(R.color.channel_txt_bg_color_night));
            } else {
                ((OtherItemHolder) holder).label.setTextColor(context.getResources().getColor(R.color.channel_txt_bg_color_day));
                try {
                    GradientDrawable myGrad = (GradientDrawable) ((OtherItemHolder) holder).label.getBackground();
                    myGrad.setStroke(com.galvovex.product.util.DensityUtil.dip2px(context, 1), context.getResources().getColor(R.color.channel_color));//设置矩形边框颜色
                } catch (Exception e) {
                }
            }
        } else if (holder instanceof ManageHeaderHolder) {
            // The header text follows editMode here, so a rebound header agrees with the state set
            // by the edit button or a long press.
            ManageHeaderHolder headerHolder = (ManageHeaderHolder) holder;
            if (editMode) {
                headerHolder.editButton.setText(R.string.finish);
            } else {
                headerHolder.editButton.setText("编辑");
            }
        } else if (holder instanceof OtherHeaderHolder) {
            OtherHeaderHolder headerHolder = (OtherHeaderHolder) holder;
            if (nightMode) {
                headerHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.theme_color_night));
            } else {
                headerHolder.contentLayout.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Two header rows plus both lists; getItemViewType and every position-to-index conversion rely
     * on this layout.
     */
    @Override
    public int getItemCount() {
        return myChannels.size() + otherChannels.size() + 2;
    }

    /**
     * Row for one of the user's channels: nameText shows the name or icon, and editIcon is the tap
     * target shown in edit mode.
     */
    class ChannelItemHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private ImageView editIcon;
        private RelativeLayout container;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv);
            editIcon = (ImageView) itemView.findViewById(R.id.img_edit);
            container = (RelativeLayout) itemView.findViewById(R.id.mychannel);
        }
    }

    /**
     * First header row: the subscribe area and the edit/finish toggle.
     */
    class ManageHeaderHolder extends RecyclerView.ViewHolder {
        private ImageView subscribeIcon;
        private TextView editButton;
        private RelativeLayout subscribeLayout;

        public ManageHeaderHolder(View itemView) {
            super(itemView);
            subscribeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_news_subcribe);
            editButton = (TextView) itemView.findViewById(R.id.tv_btn_edit);
            subscribeIcon = (ImageView) itemView.findViewById(R.id.iv_news_subcribe);
        }
    }

    /**
     * Header between the two sections; only its background changes, with night mode.
     */
    class OtherHeaderHolder extends RecyclerView.ViewHolder {
        private RelativeLayout contentLayout;

        public OtherHeaderHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_other_content_channel);
        }
    }

    /**
     * Row for a channel not yet chosen; label shows its name or icon.
     */
    class OtherItemHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public OtherItemHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    /**
     * Animates a bitmap snapshot of fromView from its place to (toX, toY), both in RecyclerView
     * child coordinates. The snapshot is added to the RecyclerView's parent, so it is drawn above
     * the rows while they rebind. The real view is hidden meanwhile and shown again when the
     * animation ends.
     */
    private void animateViewToTarget(RecyclerView rv, final View fromView, float toX, float toY) {
        final ViewGroup owner = (ViewGroup) rv.getParent();
        final ImageView animView = createDragImage(owner, rv, fromView);
        // The translation is the difference between the target and the source's current left/top.
        // Example: source at (200, 300) and target at (0, 500) gives a move of (-200, +200).
        Animation animation = createTranslateAnimation(toX - fromView.getLeft(), toY - fromView.getTop());
        fromView.setVisibility(View.INVISIBLE);
        animView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the overlay here keeps the snapshots from piling up in the parent. The
                // visibility check restores only a view that is still hidden.
                owner.removeView(animView);
                if (fromView.getVisibility() == View.INVISIBLE) {
                    fromView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Takes the user channel at this holder's position and puts it at index 0 of otherChannels.
     * The notify target myChannels.size() + 2 is computed after removal. Example: with 5 channels,
     * moving position 3 leaves 4, so it goes to 6, just after the header that now sits at 5.
     */
    private void moveToOtherChannel(ChannelItemHolder holder) {
        int position = holder.getAdapterPosition();
        int newPosition = position - 1;
        // The guard returns without any change when the position no longer maps into myChannels.
        if (newPosition > myChannels.size() - 1) {
            return;
        }
        Column channel = myChannels.get(newPosition);
        myChannels.remove(newPosition);
        otherChannels.add(0, channel);
        notifyItemMoved(position, myChannels.size() + 2);
        channelChangeListener.onDataChanged();
    }

    /**
     * Moves the item into myChannels and notifies at once. After the add, myChannels.size() is the
     * position of the new last user channel.
     */
    private void notifyMovedToMyChannel(OtherItemHolder otherViewHolder) {
        final int position = moveToMyChannel(otherViewHolder);
        if (position == -1) return;
        notifyItemMoved(position, myChannels.size() - 1 + 1);
    }

    /**
     * Changes the data now but sends notifyItemMoved after 360 ms, the length of
     * createTranslateAnimation. The size is read when the runnable runs, not when it was posted.
     */
    private void notifyMovedToMyChannelDelayed(OtherItemHolder otherViewHolder) {
        final int position = moveToMyChannel(otherViewHolder);
        if (position == -1) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyItemMoved(position, myChannels.size() - 1 + 1);
            }
        }, 360);
    }

    /**
     * Moves the tapped other channel to the end of myChannels and returns its adapter position
     * from before the move, or -1 when nothing moved.
     */
    private int moveToMyChannel(OtherItemHolder otherViewHolder) {
        int position = otherViewHolder.getAdapterPosition();
        int newPosition = position - myChannels.size() - 2;
        // Returns -1 when the index is past the end of otherChannels.
        if (newPosition > otherChannels.size() - 1) {
            return -1;
        }
        // An index of -1 corresponds to position myChannels.size() + 1, the other header, which
        // holds no channel.
        if (newPosition == -1) {// 位置无效
            return -1;
        }
        Column channel = otherChannels.get(newPosition);
        otherChannels.remove(newPosition);
        myChannels.add(channel);
        channelChangeListener.onDataChanged();
        return position;
    }

    /**
     * Copies the view's drawing cache into a new Bitmap, so the snapshot stays valid after the
     * cache is disabled. It is placed in vGroup using FrameLayout parameters. The left margin is
     * the view's screen X, and the top margin is its screen Y minus the RecyclerView's screen Y.
     */
    private ImageView createDragImage(ViewGroup vGroup, RecyclerView rv, View cView) {
        // Destroying the cache before enabling it forces a fresh render, so the snapshot shows the
        // view as it currently looks.
        cView.destroyDrawingCache();
        cView.setDrawingCacheEnabled(true);
        ImageView animView = new ImageView(rv.getContext());
        Bitmap bitmap = Bitmap.createBitmap(cView.getDrawingCache());
        animView.setImageBitmap(bitmap);
        cView.setDrawingCacheEnabled(false);
        int[] from = new int[2];
        cView.getLocationOnScreen(from);
        int[] to = new int[2];
        rv.getLocationOnScreen(to);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        layoutParams.setMargins(from[0], from[1] - to[1], 0, 0);
        vGroup.addView(animView, layoutParams);
        return animView;
    }

    /**
     * Sets editMode, then patches only the attached children directly; rows bound later read
     * editMode in onBindViewHolder. Child 0 is skipped, and child 1 never gets an edit icon. The
     * child index is compared with selectedPosition + 1, as if children matched adapter positions.
     */
    private void enterEditMode(RecyclerView rv) {
        editMode = true;
        int start = 1;
        int end = rv.getChildCount();
        for (int i = start; i < end; i++) {
            View view = rv.getChildAt(i);

            ImageView img_edit = (ImageView) view.findViewById(R.id.img_edit);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            if (tv != null) {
                tv.getText().toString().trim();
                if (i == (BaseViewHolder.selectedPosition + 1) && i != 1) {
                    if (i != (BaseViewHolder.selectedPosition + 1)) {
                        tv.setTextColor(Color.BLACK);
                    }
                } else if (i == 1 && i != (BaseViewHolder.selectedPosition + 1)) {
                    tv.setTextColor(Color.GRAY);
                }
            }

            if (img_edit != null && (i != 1)) {
                img_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears editMode and repaints the attached children. The child matching selectedPosition + 1
     * gets themeColor text and stroke, and the others get the day color and neutral stroke. Edit
     * icons are hidden again, except on child 1, which never had one shown.
     */
    private void exitEditMode(RecyclerView rv) {
        editMode = false;
        int start = 1;
        int end = rv.getChildCount();
        for (int i = start; i < end; i++) {
            View view = rv.getChildAt(i);
            ImageView img_edit = (ImageView) view.findViewById(R.id.img_edit);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            if (tv != null) {
                tv.getText().toString().trim();
                if (i == (BaseViewHolder.selectedPosition + 1)) {
                    tv.setTextColor(Color.parseColor(themeColor));
                    try {
                        GradientDrawable myGrad = (GradientDrawable) tv.getBackground();
                        myGrad.setStroke(com.galvovex.product.util.DensityUtil.dip2px(context, 1), Color.parseColor(themeColor));//设置矩形边框颜色
                    } catch (Exception e) {
                    }

                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.channel_txt_bg_color_day));
                    try {
                        GradientDrawable myGrad = (GradientDrawable) tv.getBackground();
                        myGrad.setStroke(com.galvovex.product.util.DensityUtil.dip2px(context, 1), context.getResources().getColor(R.color.channel_color));//设置矩形边框颜色
                    } catch (Exception e) {
                    }
                }
            }
            if (img_edit != null && (i != 1)) {
                img_edit.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The X and Y start offsets are 0 relative to the view, and the end offsets are absolute pixel
     * deltas. fillAfter keeps the snapshot at its end point until onAnimationEnd removes it. The
     * 360 ms duration matches the delay in notifyMovedToMyChannelDelayed.
     */
    private TranslateAnimation createTranslateAnimation(float toX, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation
                .ABSOLUTE, toX, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toY);
        animation.setDuration(360);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Called during a drag with adapter positions; subtracting 1 turns them into myChannels
     * indices. selectedPosition is shifted so the highlight follows the same Column. Example:
     * selected 2, moving 0 to 3 lowers it to 1, and moving the selected item itself sets it to the
     * new index.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        int iSelect = fromPosition - 1;
        int iMoveTo = toPosition - 1;
        if (iSelect == selectedPosition) {
            selectedPosition = iMoveTo;
        } else if (iMoveTo == selectedPosition) {
            // When the item lands on the selected slot, the selected item slides one step toward
            // where the moved item came from. Example: selected 2, moving 0 to 2 gives 1, and
            // moving 4 to 2 gives 3.
            selectedPosition += iSelect < iMoveTo ? -1 : 1;
        } else if (iSelect < selectedPosition && iMoveTo > selectedPosition) {
            selectedPosition--;
        } else if (iSelect > selectedPosition && iMoveTo < selectedPosition) {
            selectedPosition++;
        }

        // The list is updated before notifyItemMoved, so the adapter's count and indices already
        // agree when RecyclerView animates the swap.
        Column channel = myChannels.get(iSelect);
        myChannels.remove(iSelect);
        myChannels.add(iMoveTo, channel);
        notifyItemMoved(fromPosition, toPosition);
        channelChangeListener.onChannelMoved(iSelect, iMoveTo);
    }

    /**
     * Reports data changes to the owner: onChannelMoved gives myChannels indices after a drag, and
     * onDataChanged fires after a move between sections. onSubscribeClick forwards taps on the
     * header's subscribe area.
     */
    public interface ChannelChangeListener {
        void onChannelMoved(int fromPos, int toPos);

        void onDataChanged();

        void onSubscribeClick();
    }
}
