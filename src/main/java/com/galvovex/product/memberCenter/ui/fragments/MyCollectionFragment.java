/*
 * Shows a user's saved items in a list and lets the user open one or remove several or all of
 * them. The inner adapter draws the fragment's shared dataList. Tapping a row picks a detail
 * screen from the item's type and then its article type. An edit mode uses views handed in by
 * bindViews and lets the user tick up to 30 rows into selectedItems. The delete and clear-all
 * buttons confirm through a dialog, then send removal requests through a second presenter whose
 * replies come back to onCollectResult. Per-item removals go out one at a time: the dialog sends
 * the first, each successful reply sends the next, and deletedCount tracks progress. bindViews
 * must run before initViewsAndEvents, because that method attaches listeners to those views.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.presenter.MyCollectionPresenter;
import com.galvovex.product.memberCenter.beans.MyCollection;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.newsdetail.model.NewsDetailService2;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.view.SelfadaptionRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的收藏
 *
 */
public class MyCollectionFragment extends BaseListFragment implements CollectView {
    private String TAG = "MyCollectionFragment";
    /**
     * Account uid, read just before the first request of a delete is sent. The chained requests
     * sent from onCollectResult reuse the value stored here rather than reading the account again.
     */
    private String userId;
    /**
     * Number of successful removal replies in the current per-item chain. The dialog's positive
     * handler resets it to 0 only when it sends the first request. A clear-all reply also
     * increments it, with no reset beforehand.
     */
    public int deletedCount=0;
    /**
     * These buttons, together with editButton, actionBar and bottomBar, belong to the host layout
     * and are set only through bindViews. Until that call they are null.
     */
    private TextView clearAllButton,deleteButton,cancelButton;
    private ImageView editButton;
    private LinearLayout bottomBar;
    private View actionBar;
    /**
     * True from a clear-all tap until something resets it; while it is true, getView draws every
     * row as selected. Only the dialog's negative button and a delete tap with a non-empty
     * selection set it back to false.
     */
    private boolean clearAll=false;
    /**
     * Turned on by the edit button and off by cancel. getView reads it to decide whether a row
     * shows its selection marks at all.
     */
    private boolean editMode;
    /**
     * Items ticked in edit mode, kept in tap order and capped at 30 by the row click handler. The
     * order matters: onCollectResult picks the next removal by index into this list.
     */
    private ArrayList<MyCollection> selectedItems=new ArrayList<>();
    /**
     * Stops a second confirm from starting a new request while one reply is awaited.
     * onCollectResult sets it back to false on every reply, whether it reports success or failure.
     */
    private boolean processing=false;
    NewsDetailPresenter deletePresenter;
    /**
     * Both buttons pass this field to showDeleteDialog. Nothing shown assigns it, and the builder
     * that showDeleteDialog creates when it is null stays in that method's parameter. Each dialog
     * therefore starts from a new builder.
     */
    private MaterialDialog.Builder dialogBuilder;
    /**
     * The same object that createAdapter returns to the base class. It is kept with its concrete
     * type so the handlers here can ask it to redraw.
     */
    private MyCollectionAdapter adapter2;
    /**
     * Stores views owned by the host. Call it before initViewsAndEvents, which attaches click
     * listeners to editButton, cancelButton, clearAllButton and deleteButton and would hit null
     * references otherwise.
     */
    public void bindViews(ImageView editButton,TextView cancelButton,View action_bar,LinearLayout bottomBar,TextView clearAllButton,TextView deleteButton){
        this.editButton=editButton;
        this.cancelButton=cancelButton;
        this.actionBar=action_bar;
        this.bottomBar=bottomBar;
        this.clearAllButton=clearAllButton;
        this.deleteButton=deleteButton;
    }
   @Override
   protected ListPresenter createPresenter() {
        // Gives the base class a presenter built with this fragment as its view and with readApp.
        return new MyCollectionPresenter(appContext,this,readApp);
   }
   @Override
   protected BaseAdapter createAdapter() {
        // The adapter stores the dataList reference rather than a copy. Any removal from dataList
        // in this fragment therefore shows up on the next notifyDataSetChanged.
        adapter2 = new MyCollectionAdapter(appContext, dataList);
        return adapter2;
   }
   @Override
  protected void initViewsAndEvents() {
        super.initViewsAndEvents();
       // The -1 ids and false flags give a presenter that is used here only for its favorite add
       // and cancel calls. setCollectView routes their replies to onCollectResult.
       deletePresenter = new NewsDetailPresenter(appContext, -1, -1,
               false, false, false);
       deletePresenter.setCollectView(this);
       // Entering edit mode swaps the edit button for cancel and shows the action and bottom bars.
       // The redraw then lets each row's getView show its selection mark.
       editButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               editButton.setVisibility(View.GONE);
               cancelButton.setVisibility(View.VISIBLE);
               actionBar.setVisibility(View.VISIBLE);
               bottomBar.setVisibility(View.VISIBLE);
               editMode=true;

               adapter2.notifyDataSetChanged();
           }
       });
       // Leaving edit mode drops the whole selection and resets the delete label to its plain
       // form, so the next edit session starts with nothing ticked.
       cancelButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               editButton.setVisibility(View.VISIBLE);
               cancelButton.setVisibility(View.GONE);
               actionBar.setVisibility(View.GONE);
               bottomBar.setVisibility(View.GONE);
               editMode=false;
               selectedItems.clear();
               deleteButton.setText(" 删除 ");
               adapter2.notifyDataSetChanged();
           }
       });
       clearAllButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Removing needs a signed-in user; without one, the tap only opens the login
               // screen. With one, the redraw before the dialog shows every row as selected,
               // because getView draws all rows that way while clearAll is true.
               if(ReaderApplication.isLogin) {
                   clearAll=true;
                   adapter2.notifyDataSetChanged();
                   showDeleteDialog(appContext,dialogBuilder,clearAll);
               }
               else{
                   Intent intent_login=new Intent(appContext, NewLoginActivity.class);
                   startActivity(intent_login);
               }
           }
       });
       deleteButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(ReaderApplication.isLogin) {
                   // An empty selection only shows a toast. With items ticked, clearAll is set to
                   // false, so both the dialog text and the positive handler take the per-item
                   // path.
                   if (selectedItems != null && selectedItems.size() > 0) {
                       clearAll = false;
                       showDeleteDialog(appContext,dialogBuilder,clearAll);
                   } else {
                       ToastUtil.showShort(appContext, "请选择要删除的内容");
                   }
               } else {
                   Intent intent_login=new Intent(appContext, NewLoginActivity.class);
                   startActivity(intent_login);
               }
           }
       });
   }


    @Override
    public void onCollectResult(String result) {
        // Only the exact reply "true" counts as success. Null, blank or any other text takes the
        // failure branch.
        if (!StringUtils.isBlank(result) && "true".equals(result)) {
            ToastUtil.showShort(appContext, "清除成功");
            deletedCount++;
            if(selectedItems==null)
                return;
            // Worked example with 3 items selected and deletedCount starting at 0. Reply 1 gives
            // deletedCount 1, which is less than 3, so the label reads "删除 (2)" and
            // selectedItems[1] is sent. Reply 2 gives 2, the label reads "删除 (1)" and
            // selectedItems[2] is sent. Reply 3 gives 3, which equals 3, so the selected items are
            // removed from the list, the selection is cleared and the label is reset.
            if(deletedCount==selectedItems.size()){
                // The positive handler in showDeleteDialog has already removed each selected item
                // from dataList. Here the selected items are removed again before the selection
                // itself is emptied.
                if(dataList!=null)
                    dataList.removeAll(selectedItems);
                selectedItems.clear();
                deleteButton.setText(" 删除 ");
            } else if(deletedCount<selectedItems.size()){
                // The item just deleted is dropped from the list for each reply. A clear-all reply also arrives
                // here; with nothing selected it has size 0, so deletedCount only equals it when
                // the count is still 0.
                if(dataList!=null&&dataList.size()>0)
                    dataList.remove(selectedItems.get(deletedCount-1));
                deleteButton.setText(" 删除 ("+(selectedItems.size()-deletedCount)+")");
                MyCollection item=selectedItems.get(deletedCount);
                // Sends the next item with the userId stored when the chain began and the same
                // final argument of 1 used for the first request in showDeleteDialog.
                deletePresenter.addFavorite(readApp.globalAddress,item.getImgUrl(),userId,ReaderApplication.siteId, String.valueOf(item.getType()),item.getArticleID(), 1);
            }
        } else {
            // On a failure the rest of the chain stops, because an empty selection gives
            // onCollectResult nothing left to send. Items the dialog already took out of dataList
            // stay out.
            selectedItems.clear();
            ToastUtil.showShort(appContext, "清除失败");
        }
        // This runs after both branches, so any reply lets a later confirm send a new first
        // request.
        processing=false;
    }

    /**
     * Builds and shows the confirm dialog, either for a clear-all (isAll true) or for the current
     * selection. The list and dataList change only when the positive button is pressed.
     */
    public void showDeleteDialog(Context context, MaterialDialog.Builder dialogBuilder, final boolean isAll) {
        // The parameter hides the field of the same name, so a builder created here is used for
        // this call only and is not kept.
        if (dialogBuilder == null) {
            dialogBuilder = new MaterialDialog.Builder(
                    (Context) context);
        }
        // In night mode the dialog gets a dark background and grey text and button colors. The
        // call near the end of this method then sets both button colors to the theme color, so
        // only the background and content colors stay.
        if (isNight&&dialogBuilder != null) {
            dialogBuilder.backgroundColor(getResources().getColor(R.color.night_1E1E1E)).contentColor(getResources().getColor(R.color.night_999999)).positiveColor(getResources().getColor(R.color.night_999999)).negativeColor(getResources().getColor(R.color.night_999999));
        }

        // The message uses the selection size at the moment the dialog opens. For example, 3
        // ticked items give "确认删除3条历史记录".
        dialogBuilder.content(isAll?"确认删除全部历史记录":"确认删除"+selectedItems.size()+"条历史记录").negativeText("暂不").onNegative(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Declining undoes the pending state. The clear-all marking disappears on the
                // redraw, and the selection is emptied, so the user must tick items again.
                clearAll=false;
                adapter2.notifyDataSetChanged();
                selectedItems.clear();
                deleteButton.setText(" 删除 ");
                dialog.cancel();
            }
        }).positiveText("清空").onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
                if(isAll){
                    if (!processing) {
                        // The uid is read fresh from the app's account. If there is no account or
                        // it has no data, userId keeps its earlier value, which is null if it was
                        // never set.
                        account = readApp.getAccount();
                        if (account != null && account.getData() != null) {
                            userId = account.getData().getUid();
                        }
                        // processing stays true until onCollectResult runs. A second confirm in the
                        // meantime only shows the "please wait" toast and sends no request.
                        processing=true;
                        deletePresenter.cancelAllFavorites( readApp.globalAddress, userId, ReaderApplication.siteId);
                    } else
                        ToastUtil.showShort(appContext, "正在处理请稍后");
                    // dataList is cleared even when a request is already running and nothing is
                    // sent here. The list therefore empties on screen right after confirm, before
                    // any reply.
                    dataList.clear();
                }
                else{
                    // Only the first selected item is sent from this loop. Once processing is
                    // true, the remaining iterations just show the toast. The remaining items are
                    // sent one at a time from onCollectResult, so at most one delete request is in
                    // flight.
                    int count=selectedItems.size();
                    for(int i=0;i<count;i++) {
                        MyCollection article=selectedItems.get(i);
                        if (!processing) {
                            account = readApp.getAccount();
                            if (account != null && account.getData() != null) {
                                userId = account.getData().getUid();
                            }
                            // Because deletedCount returns to 0 only as the first request goes
                            // out, onCollectResult counts the chain's replies from 0.
                            deletedCount=0;
                            processing=true;
                            deletePresenter.addFavorite(readApp.globalAddress,article.getImgUrl(),userId,ReaderApplication.siteId, String.valueOf(article.getType()),article.getArticleID(),1);
                        } else
                            ToastUtil.showShort(appContext, "正在处理请稍后");

                        // Each selected item is taken out of dataList inside the loop, whether or
                        // not its request has been sent yet, so the redraw below already shows the
                        // shorter list.
                        dataList.remove(article);

                    }
                }
                // One redraw after either path shows the pruned or emptied list.
                adapter2.notifyDataSetChanged();
            }
        });
        // Color.parseColor throws IllegalArgumentException if themeColor is not a color string it
        // accepts, such as "#RRGGBB".
        dialogBuilder.positiveColor(Color.parseColor(themeColor)).negativeColor(Color.parseColor(themeColor));
        dialogBuilder.show();
    }
    /**
     * Draws each MyCollection row and handles every tap on a row. During edit mode a tap toggles
     * selection marks; otherwise it opens a detail screen. As an inner class it reads the
     * fragment's editMode, clearAll, selectedItems and column directly.
     */
    public class MyCollectionAdapter extends BaseAdapter {
        protected Context context;
        protected List<MyCollection> items;

        /**
         * Holds a row's child views so a recycled row skips findViewById. It is stored as the row
         * view's tag.
         */
        private class ViewHolder {
            TextView titleView,
                    timeView,
                    fromView,
                    readCountView,
                    tagView;
            SelfadaptionRoundImageView iconView;
            ImageView liveStatusView,audioStatusView;
            FrameLayout iconLayout;
            ImageView defaultView;
            ImageView deleteView;
        }

        /**
         * Page name sent with each click event and passed as casNames to the detail screens.
         */
        private String title="我的收藏";

        public MyCollectionAdapter(Context context, List<MyCollection> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Replaces the backing list and redraws. After this call the adapter no longer shares the
         * fragment's dataList.
         */
        public void setItems(List<MyCollection> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so getItem never yields a row's item; getView reads items by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so a row's id changes whenever an item above it is
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holderRef;
            final ViewHolder holder;
            final View view;
            // A new row is inflated only when the list has no recycled view to reuse; otherwise
            // the holder comes back from the view's tag. Inflation uses appContext rather than the
            // adapter's context field.
            if (convertView == null) {
                holder = new ViewHolder();

                view = LayoutInflater.from(appContext).inflate(
                        R.layout.adapter_my_collection_item, parent, false);
                holder.titleView = (TextView) view.findViewById(R.id.my_collect_item_title);
                holder.timeView = (TextView) view.findViewById(R.id.my_collect_item_time);
                holder.readCountView = (TextView) view.findViewById(R.id.read_count);
                holder.tagView = (TextView) view.findViewById(R.id.tv_newsitem_tag);
                holder.fromView = (TextView) view.findViewById(R.id.my_collect_item_from);
                holder.iconView = (SelfadaptionRoundImageView) view.findViewById(R.id.my_collect_item_icon);
                holder.liveStatusView = (ImageView) view.findViewById(R.id.news_item_livestatus_image);
                holder.audioStatusView = (ImageView) view.findViewById(R.id.news_item_livestatus_audio);
                holder.iconLayout = (FrameLayout) view.findViewById(R.id.my_collect_item_iconlayout);
                holder.defaultView=(ImageView) view.findViewById(R.id.my_collect_item_default);
                holder.deleteView=(ImageView) view.findViewById(R.id.my_collect_item_delete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final MyCollection item = items.get(position);
            holder.titleView.setText(item.getTitle());
            if (!StringUtils.isBlank(item.getTime()))
                holder.timeView.setText(DateUtil.formatTime(item.getTime()));

            String tag=item.getTag();
            // Only the first ";"-separated tag is shown. "Hot;Local" shows "Hot". ";Local" splits
            // into "" and "Local", and the blank first part hides the tag view. A tag with no ";"
            // is shown whole.
            if (!StringUtils.isBlank(item.getTag())) {
                if (item.getTag().contains(";")) {
                    String separator = ";";
                    String[] tags = item.getTag().split(separator);
                    if (tags != null && tags.length > 0) {
                        tag = tags[0];
                    }
                }
            }

            if (!StringUtils.isBlank(tag)) {
                holder.tagView.setText(tag);
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(readApp.uiConfig.getThemeColor())) {
                readApp.uiConfig.getThemeColor();
            }
            // Copied from the fragment's flag. When it is true, the selected mark and the item
            // picture get a gray color filter.
            boolean isGray = MyCollectionFragment.this.isGray;
            // Every tag gets the same light grey rounded background and grey text, whatever the
            // theme.
            Drawable drawableBlueBg =  DrawableUtil.createRoundDrawable(Color.parseColor("#EFEFEF"), Color.parseColor("#EFEFEF"),3, 0, 0, 4);
            holder.tagView.setBackgroundDrawable(drawableBlueBg);
            holder.tagView.setTextColor(appContext.getResources().getColor(R.color.text_color_999));

            String referenceName = item.getColumn();
            if (!StringUtils.isBlank(referenceName)) {
                // Only the part after the last "~" is shown, so "A~B~C" shows "C". With no "~",
                // lastIndexOf gives -1, the substring starts at 0, and the whole name is shown.
                referenceName = referenceName.substring(referenceName.lastIndexOf("~") + 1, referenceName.length());
                holder.fromView.setText(referenceName);
            }

            //加载图片显示逻辑
            final String imageUrl = item.getImgUrl();
            // With a picture URL there are three cases. Online on Wi-Fi, Glide loads the picture.
            // Online on another network, only the placeholder is set and no download starts.
            // Offline, Glide is still asked, so a copy kept in its disk cache by
            // DiskCacheStrategy.ALL can still appear.
            if (!StringUtils.isBlank(imageUrl)) {
                holder.iconView.setVisibility(View.VISIBLE);
                if (readApp.connStateHelper.connState) {
                    if (readApp.connStateHelper.isWifi) {
                        Glide
                                .with(appContext)
                                .load(imageUrl)
                                .centerCrop()
                                .crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.list_image_default_big)
                                .into(holder.iconView);
                    } else {
                        holder.iconView.setImageResource(R.drawable.list_image_default_big);
                    }
                } else {
                    Glide
                            .with(appContext)
                            .load(imageUrl)
                            .centerCrop()
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.list_image_default_big)
                            .into(holder.iconView);
                }

            } else {
                // Without a picture URL the icon stays visible and shows the default placeholder.
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(R.drawable.list_image_default_big);
            }
            if (isGray) {
                holder.deleteView.setColorFilter(DrawableUtil.getGrayFilter());
                holder.iconView.setColorFilter(DrawableUtil.getGrayFilter());
            }
            int type = item.getType();
            int articleType = item.getArticleType();
            // Article type 2 gets the video badge and type 15 the audio badge. The two badges are
            // set independently, and any other type hides both.
            if (articleType == 2) {
                holder.liveStatusView.setVisibility(View.VISIBLE);
                holder.liveStatusView.setImageResource(R.drawable.media_icon);
            } else {
                holder.liveStatusView.setVisibility(View.GONE);
            }
            if (articleType ==15) {
                holder.audioStatusView.setVisibility(View.VISIBLE);
                holder.audioStatusView.setImageResource(R.drawable.media_icon_mp3);
            } else {
                holder.audioStatusView.setVisibility(View.GONE);
            }
            // The icon layout is hidden first and shown only in edit mode, so outside edit mode
            // neither selection mark appears.
            holder.iconLayout.setVisibility(View.GONE);
            if (editMode){
                holder.defaultView.setVisibility(View.VISIBLE);
                holder.iconLayout.setVisibility(View.VISIBLE);
                // While a clear-all is pending, every row shows the selected mark whatever
                // selectedItems holds. Otherwise the mark follows selectedItems.contains, which
                // depends on MyCollection's equals.
                if(clearAll){
                    holder.defaultView.setVisibility(View.GONE);
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.iconLayout.setVisibility(View.VISIBLE);
                    boolean selected=selectedItems.contains(item);
                    holder.defaultView.setVisibility(selected?View.GONE:View.VISIBLE);
                    holder.deleteView.setVisibility(selected?View.VISIBLE:View.GONE);
                }
            }else{
                holder.defaultView.setVisibility(View.GONE);
            }
            holderRef=holder;

            holder.defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The 30-item cap is checked before adding, so a tap on a 31st row only shows
                    // a toast. A successful tap updates the label, for example to "删除 (4)" after
                    // the fourth item.
                    if(selectedItems.size()>=30){
                        ToastUtil.showShort(appContext,"最多只能选择30个");
                    } else {
                        holderRef.defaultView.setVisibility(View.GONE);
                        holderRef.deleteView.setVisibility(View.VISIBLE);
                        selectedItems.add(item);
                        deleteButton.setText(" 删除 ("+selectedItems.size()+")");
                    }
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderRef.defaultView.setVisibility(View.VISIBLE);
                    holderRef.deleteView.setVisibility(View.GONE);
                    // Removes one matching element. When the selection becomes empty, the label
                    // drops its count.
                    selectedItems.remove(item);
                    if(selectedItems.size()==0){
                        deleteButton.setText(" 删除 ");
                    } else {
                        deleteButton.setText(" 删除 ("+selectedItems.size()+")");
                    }
                }
            });
            // A tap first branches on item.getType(); inside type 0 it branches again on
            // getArticleType(). Types not listed below do nothing when tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = item.getType();
                    final Intent intent = new Intent();
                    final Bundle bundle = new Bundle();
                    // column is created on the first tap if the fragment has none. This keeps the
                    // bundles below, and column.getColumnId() in the link branch, from working
                    // with a null column.
                    if (MyCollectionFragment.this.column == null) {
                        MyCollectionFragment.this.column = new Column();
                        MyCollectionFragment.this.column.setCasNames("我的收藏");
                    }
                    switch (type) {
                        case 0:// 普通详情
                            if (item.getArticleType() == 0) {
                                EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()
                                        , title,false );
                                bundle.putString("fullNodeName",
                                        item.getColumn());

                                bundle.putInt("column_id", -1);
                                bundle.putInt("news_id", item.getArticleID());
                                bundle.putString("leftImageUrl", item.getUrl());
                                bundle.putString("theTitle", item.getTitle());
                                bundle.putBoolean("isPdf", false);
                                bundle.putSerializable("column", column);
                                bundle.putString("casNames",title);
                                intent.putExtras(bundle);
                                intent.setClass(context,
                                        NewsDetailService.NewsDetailActivity.class);
                                context.startActivity(intent);
                            } else if (item.getArticleType() == 1) {
                                EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()
                                        , title,false );
                                bundle.putInt("column_id",-1);
                                bundle.putInt("theParentColumnId",-1);
                                bundle.putInt("news_id", item.getArticleID());
                                bundle.putString("fullNodeName", item.getColumn());
                                bundle.putString("casNames",title);
                                intent.putExtras(bundle);
                                intent.setClass(context, ImageViewActivity.class);
                                context.startActivity(intent);
                            } else if (item.getArticleType() ==2) {
                                // The video screen needs the detail's file id, so the content URL
                                // is fetched first. A successful response supplies that id; an
                                // unsuccessful one falls back to the item's article id. onFailure
                                // is empty, so a network failure opens nothing.
                                NewsDetailService2.getInstance().getNewsDetail(item.getContentUrl())
                                        .enqueue(new Callback() {
                                            @Override
                                            public void onResponse(Call call, Response response) {
                                                if(response!=null&&response.isSuccess()){
                                                    NewsDetailResponse newsDetailResponse=JsonUtils.fromJson(response.body().toString(),NewsDetailResponse.class);
                                                    EventSubmitUtil.getInstance(readApp).sendArticleClick("" + newsDetailResponse.getFiledId()//详情页【大数据】
                                                            , title,false );
                                                    bundle.putString("imageUrl", imageUrl);
                                                    bundle.putInt("totalCounter", items.size());
                                                    bundle.putInt("theNewsID", newsDetailResponse.getFiledId());
                                                    bundle.putInt("news_id", newsDetailResponse.getFiledId());
                                                    bundle.putString("leftImageUrl", imageUrl);
                                                    bundle.putString("casNames",title);
                                                    intent.putExtras(bundle);
                                                    intent.setClass(context,DetailVideoActivity.class);
                                                    context.startActivity(intent);
                                                }  else {
                                                    EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                                            , title,false );
                                                    bundle.putString("imageUrl", imageUrl);
                                                    bundle.putInt("totalCounter", items.size());
                                                    bundle.putInt("theNewsID", item.getArticleID());
                                                    bundle.putInt("news_id", item.getArticleID());
                                                    bundle.putString("leftImageUrl", imageUrl);
                                                    bundle.putString("casNames",title);
                                                    intent.putExtras(bundle);
                                                    intent.setClass(context,DetailVideoActivity.class);
                                                    context.startActivity(intent);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call call, Throwable t) {

                                            }
                                        });
                            } else if (item.getArticleType() != 4 && item.getArticleType() != 8 && item.getArticleType() != 12) {
                                // This branch covers article types other than 0, 1, 2, 4, 8 and
                                // 12. Only 7, 14 and 15 open a screen; any other type in it does
                                // nothing.
                                if (item.getArticleType() == 7) {
                                    EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                            , title,false );
                                    bundle.putInt("news_id", item.getArticleID());
                                    bundle.putInt("column_id", 0);
                                    bundle.putString("theTitle", item.getTitle());
                                    bundle.putString("articleType", "7");
                                    bundle.putString("casNames", "");
                                    bundle.putString("liveInfo", "");
                                    bundle.putInt("linkID", item.getLinkID());
                                    // casNames is put twice, and this later value, title, replaces
                                    // the empty string.
                                    bundle.putString("casNames",title);
                                    intent.putExtras(bundle);
                                    intent.setClass(context,
                                            NewsDetailService.NewsDetailActivity.class);
                                    context.startActivity(intent);
                                } else if (item.getArticleType() == 14) {
                                    EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                            , title,false );
                                    bundle.putString("fullNodeName",
                                            item.getColumn());
                                    bundle.putString("casNames",item.getColumn());
                                    bundle.putInt("column_id", -1);
                                    bundle.putInt("news_id", item.getArticleID());
                                    bundle.putString("leftImageUrl", item.getUrl());
                                    bundle.putString("theTitle", item.getTitle());
                                    bundle.putString("articleType", "" + item.getArticleType());
                                    bundle.putBoolean("isPdf", false);
                                    bundle.putSerializable("column", column);
                                    // Carries the same extras as the plain article path plus
                                    // articleType and isVoteArticle. casNames is set first to the
                                    // column path and then replaced by title.
                                    bundle.putBoolean("isVoteArticle", true);
                                    bundle.putString("casNames",title);
                                    intent.putExtras(bundle);
                                    intent.setClass(context,
                                            NewsDetailService.NewsDetailActivity.class);
                                    context.startActivity(intent);
                                } else if (item.getArticleType() == 15) {// 音频新闻

                                    // Follows the same fetch-then-open pattern as the video
                                    // branch. The audio screen, however, is started through the
                                    // host activity with request code 1001, so its result returns
                                    // to that activity.
                                    NewsDetailService2.getInstance().getNewsDetail(item.getContentUrl())
                                            .enqueue(new Callback() {
                                                @Override
                                                public void onResponse(Call call, Response response) {
                                                    if (response != null && response.isSuccess()) {
                                                        NewsDetailResponse newsDetailResponse=JsonUtils.fromJson(response.body().toString(),NewsDetailResponse.class);
                                                        EventSubmitUtil.getInstance(readApp).sendArticleClick("" + newsDetailResponse.getFiledId()//详情页【大数据】
                                                                , title,false );
                                                        bundle.putString("imageUrl", imageUrl);
                                                        bundle.putInt("totalCounter", items.size());
                                                        bundle.putInt("theNewsID", newsDetailResponse.getFiledId());
                                                        bundle.putInt("news_id", newsDetailResponse.getFiledId());
                                                        bundle.putString("leftImageUrl", imageUrl);

                                                        intent.putExtra("current_pos", 0);
                                                        intent.putExtra("currentColumn", column);
                                                        intent.putExtra("headerFlag", true);

                                                        // This local list hides the fragment's dataList. It
                                                        // holds one title-and-file-id entry, which is handed
                                                        // to the audio screen.
                                                        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                                                        HashMap<String, String> map = new HashMap<String, String>();
                                                        map.put("title", item.getTitle());
                                                        map.put("fileId", String.valueOf(item.getArticleID()));
                                                        dataList.add(map);
                                                        intent.putExtra("dataList", dataList);
                                                        intent.putExtra("CollectOrHistory", true);
                                                        bundle.putString("casNames",title);
                                                        intent.putExtras(bundle);
                                                        intent.setClass(context, DetailAudioNewActivity.class);
                                                        activity.startActivityForResult(intent, 1001);
                                                    } else {
                                                        EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                                                , title,false );
                                                        bundle.putString("imageUrl", imageUrl);
                                                        bundle.putInt("totalCounter", items.size());
                                                        bundle.putInt("theNewsID", item.getArticleID());
                                                        bundle.putInt("news_id", item.getArticleID());
                                                        bundle.putString("leftImageUrl", imageUrl);

                                                        intent.putExtra("current_pos", 0);
                                                        intent.putExtra("currentColumn", column);
                                                        intent.putExtra("headerFlag", true);

                                                        ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
                                                        HashMap<String, String> map = new HashMap<String, String>();
                                                        map.put("title", item.getTitle());
                                                        map.put("fileId", String.valueOf(item.getArticleID()));
                                                        map.put("articleType", "15");
                                                        dataList.add(map);
                                                        intent.putExtra("dataList", dataList);
                                                        intent.putExtra("CollectOrHistory", true);
                                                        bundle.putString("casNames",title);
                                                        intent.putExtras(bundle);
                                                        intent.setClass(context, DetailAudioNewActivity.class);
                                                        activity.startActivityForResult(intent, 1001);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call call, Throwable t) {
                                                }
                                            });
                                }
                            } else {
                                // Article types 4, 8 and 12 open the web view with the item's URL.
                                // Only 8 and 12 also get shareUrl, taken from the content URL.
                                EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                        , title,false );
                                intent.putExtra("URL", item.getUrl());

                                bundle.putString("fullNodeName",
                                        item.getColumn());
                                bundle.putInt("columnId",column.getColumnId());
                                if (item.getArticleType() != 4)
                                    bundle.putString("shareUrl", item.getContentUrl());
                                bundle.putInt("theNewsID", item.getArticleID());
                                bundle.putString("title", item.getTitle());
                                bundle.putString("imageUrl", item.getImgUrl());
                                // fullNodeName was set from the item above; this second put
                                // replaces it with the column's name.
                                bundle.putString("fullNodeName", column.getColumnName());
                                bundle.putString("isHasShare", "true");
                                bundle.putString("casNames",title);
                                intent.putExtras(bundle);

                                // Started through the host activity. An ActivityNotFoundException
                                // is only logged, so in that case the tap opens nothing.
                                try {
                                    intent.setClass(context, LinkWebViewActivity.class);
                                    activity.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    LogUtil.e("Nothing available to handle " + intent);
                                }
                            }
                            break;
                        case 1: {
                            //做新闻现场的处理跳转到新闻现场的页面
                            EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                    , title,false );
                            // A live-scene item. A SeeLiving is built from the row, with linkID as
                            // its fileId and the title used as both title and content.
                            SeeLiving seeLiving = new SeeLiving();
                            seeLiving.fileId = String.valueOf(item.getLinkID());
                            seeLiving.title = item.getTitle();
                            seeLiving.publishtime = item.getTime();
                            seeLiving.content =item.getTitle();
                            seeLiving.url = item.getUrl();
                            bundle.putSerializable("seeLiving", seeLiving);
                            bundle.putString("sourceType", "1");
                            bundle.putInt("newsid", item.getArticleID());
                            bundle.putString("titleImageUrl", item.getImgUrl());
                            bundle.putString("casNames",title);
                            intent.putExtras(bundle);
                            intent.setClass(context, LivingListItemDetailActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        // Same as the plain article path of type 0, except that isPdf is true.
                        case 3: {
                            EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                    , title,false );
                            bundle.putString("fullNodeName",
                                    item.getColumn());
                            bundle.putInt("column_id", -1);
                            bundle.putInt("news_id", item.getArticleID());
                            bundle.putString("leftImageUrl", item.getUrl());
                            bundle.putString("theTitle", item.getTitle());
                            bundle.putBoolean("isPdf", true);
                            bundle.putSerializable("column", column);
                            bundle.putString("casNames",title);
                            intent.putExtras(bundle);
                            intent.setClass(context,
                                    NewsDetailService.NewsDetailActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case 5:{ //问政
                            EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                    , title,false );
                            // This changes the style on the fragment's shared column, and the
                            // change remains. Later taps on other rows pass the same column object
                            // with this style.
                            column.setColumnStyle(222);
                            AskGovBean askGovBean = new AskGovBean();
                            askGovBean.setFileId(item.getArticleID());
                            askGovBean.setGroupId(-1);
                            askGovBean.setTitle(item.getTitle());
                            askGovBean.setImageUrl(item.getUrl());
                            bundle.putInt("AskDiscuss", readApp.qaConfig.getDiscussRule());
                            bundle.putSerializable("askGovBean", askGovBean);
                            bundle.putSerializable("column", column);
                            bundle.putString("articleType", 101+"");
                            bundle.putString("casNames",title);
                            intent.putExtras(bundle);
                            intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        // Like the article type 7 path, except that articleType comes from the
                        // item. casNames again ends as title after the second put.
                        case 6: {
                            EventSubmitUtil.getInstance(readApp).sendArticleClick("" + item.getArticleID()//详情页【大数据】
                                    , title,false );
                            bundle.putInt("news_id", item.getArticleID());
                            bundle.putInt("column_id", 0);
                            bundle.putString("theTitle", item.getTitle());
                            bundle.putString("articleType", String.valueOf(item.getArticleType()));
                            bundle.putString("casNames", "");
                            bundle.putString("liveInfo", "");
                            bundle.putInt("linkID", item.getLinkID());
                            bundle.putString("casNames",title);
                            intent.putExtras(bundle);
                            intent.setClass(context,
                                    NewsDetailService.NewsDetailActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                    }
                }
            });
            // The row is returned whether it was new or recycled. Its listeners are replaced on
            // every bind, so they always refer to the item now shown.
            return view;
        }
    }
    @Override
    protected int getEmptyIconRes() {
        // Supplies, through these overrides, the image and the text that the base list fragment
        // can show for an empty list.
        return R.drawable.empty_collect;
    }

    @Override
    public String getEmptyText() {
        return "暂时无收藏内容";
    }

    /**
     * Both callbacks are left empty, so load completion and refresh-state changes cause no extra
     * work in this fragment.
     */
    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onRefreshState(boolean isRefreshing) {

    }

}
