/*
 * Shows article rows in a RecyclerView in one of two styles and opens a matching detail screen
 * when a row is tapped. Each row is a map of string fields. Every row inflates one layout that
 * holds both a small list variant and a big card variant. onBindViewHolder hides one variant
 * according to layoutType and fills the title and cover. In the big style it also fills the
 * publish time and read count, which formatPublishTime and formatReadCount derive from the column
 * and global config. A tap goes to openItem, which records the click and then picks an open*
 * method by articleType. Each open* method packs the item's fields into a Bundle for its target
 * activity.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.DetailAudioNewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DateUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.view.SelfadaptionRoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendSpecialsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Row data indexed by adapter position. The constructor replaces this list with the caller's
	 * list, which may be null, as getItemCount allows.
	 */
	private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater;
	/**
	 * Read once in the constructor, so a later change to the gray config only affects adapters
	 * created afterwards.
	 */
	private boolean grayscale = false;
	private int layoutType = 0;//2 为大图样式，其余为默认列表样式
	private Context context;
	/**
	 * Column whose publish-time and read-count settings steer the big style. It may be null, and
	 * then the global config decides alone.
	 */
	private Column column;
	private ReaderApplication app;
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		return this.createArticlesViewHolder(parent, type);
	}

	/**
	 * layoutType 2 selects the big style for all rows; any other value uses the list style.
	 */
	public RecommendSpecialsAdapter(Context ctx, Column column, ArrayList items,int layoutType) {
		this.context = ctx;
		this.column = column;
		this.items = items;
		this.layoutType = layoutType;
		app = ReaderApplication.getInstance();
		inflater = LayoutInflater.from(ctx);
		this.grayscale = app.specialConfig.getTurnGray() == 1;
	}

	public ArticlesViewHolder createArticlesViewHolder(ViewGroup parent, int type) {
		return new ArticlesViewHolder(inflater.inflate(R.layout.recommend_specials_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		ArticlesViewHolder viewHolder = (ArticlesViewHolder) holder;
		final HashMap<String, String> item = items.get(position);
		if(item != null){
			if(layoutType == 2){
				viewHolder.layout.setVisibility(View.GONE);
				viewHolder.layout_big.setVisibility(View.VISIBLE);
				String columnName = MapUtils.getString(item, "title");
				viewHolder.columnName_big.setText(columnName);

				// A blank result hides the time view rather than leaving an empty line.
				String pubTime = formatPublishTime(item,column);
				if(!StringUtils.isBlank(pubTime)){
					viewHolder.time_big.setText("" + pubTime);
					viewHolder.time_big.setVisibility(View.VISIBLE);
				}else{
					viewHolder.time_big.setVisibility(View.GONE);
				}

				// The count text and its icon are shown or hidden together.
				String readCount = formatReadCount(item,column);
				if(!StringUtils.isBlank(readCount)){
					viewHolder.readCount_big.setText(readCount);
					viewHolder.readCount_big.setVisibility(View.VISIBLE);
					viewHolder.img_readCount_big.setVisibility(View.VISIBLE);
				}else{
					viewHolder.readCount_big.setVisibility(View.GONE);
					viewHolder.img_readCount_big.setVisibility(View.GONE);
				}

				String columnImg = getCoverImage(item);
				viewHolder.layout_big.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(item);
					}
				});
				// Blank covers become an empty string so Glide still gets a request; any failed
				// load falls back to R.drawable.nflogo.
				if (StringUtils.isBlank(columnImg)) {
					columnImg = "";
				}
				((SelfadaptionRoundImageView)viewHolder.columnImage_big).setRatio(1.78f);
				// In gray mode an extra bitmap transformation is applied; otherwise the request is
				// identical.
				if (grayscale) {
					Glide.with(context).load(columnImg).centerCrop()
							.crossFade().bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(context)})
							.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo)
							.into(viewHolder.columnImage_big);
				} else {
					Glide.with(context).load(columnImg).centerCrop().crossFade()
							.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo)
							.into(viewHolder.columnImage_big);
				}
			}else{
				// List style shows only the title and cover, with no time or read count.
				viewHolder.layout.setVisibility(View.VISIBLE);
				viewHolder.layout_big.setVisibility(View.GONE);
				String columnName = MapUtils.getString(item, "title");
				viewHolder.columnName.setText(columnName);
				String columnImg = getCoverImage(item);
				viewHolder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openItem(item);
					}
				});
				if (StringUtils.isBlank(columnImg)) {
					columnImg = "";
				}
				((SelfadaptionRoundImageView)viewHolder.columnImage).setRatio(1.33f);
				if (grayscale) {
					Glide.with(context).load(columnImg).centerCrop()
							.crossFade().bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.b(context)})
							.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo)
							.into(viewHolder.columnImage);
				} else {
					Glide.with(context).load(columnImg).centerCrop().crossFade()
							.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.nflogo)
							.into(viewHolder.columnImage);
				}
			}
		}
	}

	/**
	 * Returns the formatted publish time, or an empty string. Column ids -1000 and -2000 always
	 * give an empty string. Otherwise the column's publishTimeConfig decides: 0 follows
	 * globalConfig.getShowPubTime() == 1, 1 hides the time, 2 shows it, and any other value keeps
	 * the empty default. With no column, the global flag decides alone. A missing publishtime
	 * gives an empty string in every branch.
	 */
	public String formatPublishTime(HashMap<String,String> item,Column mColumn){
		String publishTime = "";
		String pubTime = MapUtils.getString(item, "publishtime");
		if(mColumn != null) {
			if(mColumn.getColumnId() == -1000 || mColumn.getColumnId() == -2000){
				publishTime = "";
			}else {
				switch (mColumn.getPublishTimeConfig()) {
					case 0://根据配置项来确定
						if (app.globalConfig.getShowPubTime() == 1) {
							if (!TextUtils.isEmpty(pubTime)) {
								publishTime = DateUtil.formatTime(pubTime);
							}
						}else{
							publishTime = "";
						}
						break;
					case 1://不显示
						publishTime = "";
						break;
					case 2://显示
						if (!TextUtils.isEmpty(pubTime)) {
							publishTime = DateUtil.formatTime(pubTime);
						}
						break;
					default:
						break;
				}
			}
		}else {
			if (app.globalConfig.getShowPubTime() == 1) {
				if (!TextUtils.isEmpty(pubTime)) {
					publishTime = DateUtil.formatTime(pubTime);
				}
			} else {
				publishTime = "";
			}
		}
		return publishTime;
	}

	/**
	 * Returns the read count as display text, under the same column and global rules as
	 * formatPublishTime. Counts above 9999 are written in units of 10000 with one truncated
	 * decimal: 123456 gives raw 12 and lat 3456 / 1000 = 3, so "12.3万", and 19999 gives "1.9万".
	 * Counts up to 9999 return the stored string as it stands, and an empty string counts as 0 and
	 * comes back empty.
	 */
	public String formatReadCount(HashMap<String,String> item,Column mColumn){
		String readCount = MapUtils.getString(item, "countClick");
		String countClick = "";
		if(mColumn != null) {
			if(mColumn.getColumnId() == -1000 || mColumn.getColumnId() == -2000){
				countClick = "";
			}else {
				switch (mColumn.getCountClickConfig()) {
					case 0://根据配置项确定
						if (app.globalConfig.getShowCountClick() == 1) {
							int readTotal = 0;
							if(!TextUtils.isEmpty(readCount)) {
								readTotal = Integer.parseInt(readCount);
							}
							if(readTotal > 9999){
								int raw = readTotal / 10000;
								int lat = readTotal % 10000/1000;
								countClick = raw+"."+lat +"万";
							}else{
								countClick = readCount+"";
							}
						}else{
							countClick = "";
						}
						break;
					case 1://不显示
						countClick = "";
						break;
					case 2://显示
						int readTotal = 0;
						if(!TextUtils.isEmpty(readCount)) {
							readTotal = Integer.parseInt(readCount);
						}
						// Same formatting as case 0 and the no-column branch; all three copies
						// must change together if the format changes.
						if(readTotal > 9999){
							int raw = readTotal / 10000;
							int lat = readTotal % 10000/1000;
							countClick = raw+"."+lat +"万";
						}else{
							countClick = readCount+"";
						}
						break;
					default:
						break;
				}
			}
		}else {
			if (app.globalConfig.getShowCountClick() == 1) {
				int readTotal = 0;
				if(!TextUtils.isEmpty(readCount)) {
					readTotal = Integer.parseInt(readCount);
				}
				if(readTotal > 9999){
					int raw = readTotal / 10000;
					int lat = readTotal % 10000/1000;
					countClick = raw+"."+lat +"万";
				}else{
					countClick = readCount+"";
				}
			} else {
				countClick = "";
			}
		}
		return countClick;
	}

	/**
	 * Picks the first non-blank value of picSmall, picMiddle and picBig. It can still return blank
	 * when all three are blank, and the bind code handles that case itself. It is static and also
	 * supplies the imageUrl extra in openSpecial.
	 */
	public static String getCoverImage(HashMap<String, String> item) {
		String columnImg = MapUtils.getString(item, "picSmall");
		if (StringUtils.isBlank(columnImg)) {
			columnImg = MapUtils.getString(item, "picMiddle");
		}

		if (StringUtils.isBlank(columnImg)) {
			columnImg = MapUtils.getString(item, "picBig");
		}
		return columnImg;
	}
	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return items == null ? 0 : items.size();
	}

	/**
	 * Holds both row variants at once. Its fields are filled by the generated ViewBinder when the
	 * constructor calls ButterKnife.bind.
	 */
	static class ArticlesViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.column_iamge)
		ImageView columnImage;

		@Bind(R.id.column_title)
		TextView columnName;

		@Bind(R.id.column_layout)
		View layout;

		@Bind(R.id.column_iamge_big)
		ImageView columnImage_big;

		@Bind(R.id.column_title_big)
		TextView columnName_big;

		@Bind(R.id.column_time_big)
		TextView time_big;

		@Bind(R.id.column_readCount_big)
		TextView readCount_big;

		@Bind(R.id.column_img_readCount_big)
		ImageView img_readCount_big;

		@Bind(R.id.column_layout_big)
		View layout_big;

		ArticlesViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * When articleType is empty, nothing happens: no event is sent and no screen opens. Otherwise
	 * the click event, the stats report and the browse task are all sent before the dispatch,
	 * whatever the type. Types 4, 8, 12 and 72 open the web view. Type 14 and any unlisted type
	 * open the news detail.
	 */
	public void openItem(final HashMap<String, String> item) {
		final String articleType = MapUtils.getString(item, "articleType");
		if(!StringUtils2.isEmpty(articleType)) {
			final int type = Integer.parseInt(articleType);
			EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(item, "fileId"), MapUtils.getString(item, "colName"), false);
			ArticleStatsManager.getInstance(ReaderApplication.getInstance()).reportEvent(MapUtils.getString(item, "fileId"), 0, 0, null);
			//埋点任务
			app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(item, "fileId"));
			switch (type) {
				case 1:// 图片文章
					openImageView(item);
					break;
				case 2:// 视频文章
					openVideo(item);
					break;
				case 3:// 专题文章
					openSpecial(item);
					break;
				case 6: //直播节点列表
					openLiving(item);
					break;
				case 7:
					openLiveDetail(item);
					break;
				case 10:// 话题
					openTopic(item);
					break;
				case 12: // 外链文章
					openLinkWebView(item);
					break;
				case 14: // 直播文章
					openNewsDetail(item);
					break;
				case 15: // 音频文章
					openAudio(item);
					break;
				case 4:
				case 8: // 外链文章
				case 72: // 外链文章
					openLinkWebView(item);
					break;
				default://不知道什么类型
					openNewsDetail(item);
					break;
			}
		}

	}

	/**
	 * Both column ids are fixed at -1, so the image screen is keyed by fileId alone.
	 */
	protected void openImageView(HashMap<String, String> item) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("column_id", -1);
		bundle.putInt("theParentColumnId", -1);
		bundle.putInt("news_id", MapUtils.getInt(item,"fileId"));
		intent.putExtras(bundle);
		intent.setClass(context, ImageViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * linkID, not fileId, becomes specialnodeid; fileId goes into newsid.
	 */
	protected void openSpecial(HashMap<String, String> item) {
		String urlFromSpecial = MapUtils.getString(item, "linkID");
		Intent intent;
		intent = new Intent(context, XHSpecialActivity.class);
		Bundle bundle1 = new Bundle();
		bundle1.putString("specialnodeid", urlFromSpecial);
		bundle1.putString("title", MapUtils.getString(item,"title"));
		bundle1.putString("imageUrl", getCoverImage(item));
		bundle1.putInt("newsid", MapUtils.getInt(item, "fileId"));
		intent.putExtras(bundle1);
		context.startActivity(intent);
	}

	/**
	 * 打开外部链接
	 * @param item
     */
	protected void openLinkWebView(HashMap<String, String> item) {
		// contentUrl is preferred, and url is used when it is blank. The share URL is always the
		// raw contentUrl.
		String url = MapUtils.getString(item, "contentUrl");
		if (StringUtils.isBlank(url)) {
			url = MapUtils.getString(item, "url");
		}
		if (url.startsWith("HTTP://")) {
			url = "http" + url.substring(4);
		} else if (url.startsWith("HTTPS://")) {
			url = "https" + url.substring(5);
		}

		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		bundle.putString("shareUrl", MapUtils.getString(item, "contentUrl"));
		bundle.putInt("fileId",MapUtils.getInt(item,"fileId"));
		bundle.putInt("theNewsID", MapUtils.getInt(item,"fileId"));
		bundle.putString("title", MapUtils.getString(item,"title"));
		bundle.putString("imageUrl", MapUtils.getString(item,"picSmall"));
		bundle.putString("title", MapUtils.getString(item,"title"));
		bundle.putString("isHasShare","true");
		intent.putExtras(bundle);

		intent.setClass(context, LinkWebViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开音频文章
	 * @param item
     */
	protected void openAudio(HashMap<String, String> item) {
		// colId fills columnId as a string and thisParentColumnId and column_id as ints.
		final int colId = MapUtils.getInt(item, "colID");// 栏目ID
		Intent intent = new Intent(context, DetailAudioNewActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", MapUtils.getString(item,"picSmall"));
		bundle.putString("columnId", "" + colId);
		String extproperty = MapUtils.getString(item,"extproperty");
		bundle.putInt("theNewsID", MapUtils.getInt(item, "fileId"));
		bundle.putInt("thisParentColumnId", colId);
		bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));
		bundle.putInt("news_id", MapUtils.getInt(item,"fileId"));
		bundle.putInt("column_id", colId);
		bundle.putString("leftImageUrl", MapUtils.getString(item,"picSmall"));
		intent.putExtra("current_pos", 0);
		// The extras carry an empty Column and a dataList holding only this map, with current_pos
		// 0 as its index.
		Column mColumn = new Column();
		intent.putExtra("currentColumn", mColumn);
		intent.putExtra("headerFlag", true);
		intent.putExtra("CollectOrHistory", true);
		intent.putExtra("isReconmmend", true);

		ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		dataList.add(item);;
		intent.putExtra("dataList", dataList);
		// The Bundle extras are merged after the direct extras. The launch that follows casts
		// context to Activity and uses request code 1001, so this path needs an Activity context.
		intent.putExtras(bundle);
		((Activity)context).startActivityForResult(intent, 1001);
	}

	/**
	 * 打开视频文章
	 * @param item
     */
	protected void openVideo(HashMap<String, String> item) {
		// Same extras as openAudio, but launched with a plain startActivity and no result.
		final int colId = MapUtils.getInt(item, "colID");// 栏目ID
		Intent intent = new Intent(context, DetailVideoActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", MapUtils.getString(item,"picSmall"));
		bundle.putString("columnId", "" + colId);
		String extproperty = MapUtils.getString(item,"extproperty");
		bundle.putInt("theNewsID", MapUtils.getInt(item, "fileId"));
		bundle.putInt("thisParentColumnId", colId);
		bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));
		bundle.putInt("news_id", MapUtils.getInt(item,"fileId"));
		bundle.putInt("column_id", colId);
		bundle.putString("leftImageUrl", MapUtils.getString(item,"picSmall"));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 打开直播列表
	 */
	protected void openLiving(HashMap<String, String> item)
	{
		// In the SeeLiving object, fileId takes the row's linkID, while the row's own fileId goes
		// to newsid.
		SeeLiving seeLiving = new SeeLiving();

		LogUtil.log("RecommendSpecialsAdapter-dealLive-thisMap-"+item.toString());
		seeLiving.countPraise = MapUtils.getInt(item,"countPraise");
		seeLiving.fileId = MapUtils.getString(item,"linkID");
		seeLiving.title = MapUtils.getString(item,"title");
		seeLiving.publishtime = MapUtils.getString(item,"publishtime");
		seeLiving.content = MapUtils.getString(item,"attAbstract");
		seeLiving.url = MapUtils.getString(item,"url");
		seeLiving.multimediaLink = MapUtils.getString(item,"multimediaLink");

		Intent intent = new Intent(context, LivingListItemDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("seeLiving", seeLiving);
		bundle.putString("sourceType", "1");
		// fileId must be a numeric string here, because it is parsed with Integer.valueOf rather
		// than read through MapUtils.getInt.
		bundle.putInt("newsid", Integer.valueOf(MapUtils.getString(item,"fileId")));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 打开资讯文章详情
	 * @param item
     */
	protected void openNewsDetail(HashMap<String, String> item) {
		// Opens the standard detail screen keyed by fileId. The thumbnail comes from
		// NewsListAdapter.getThumbnailUrl, not from getCoverImage.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("theNewsID", MapUtils.getInt(item,"fileId"));
		bundle.putInt("countPraise", MapUtils.getInt(item,"countPraise"));
		bundle.putString("fullNodeName", "");
		bundle.putInt("news_id", MapUtils.getInt(item,"fileId"));
		bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(item));
		bundle.putString("theTitle", MapUtils.getString(item,"title"));
		intent.putExtras(bundle);
		intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same screen and extras as openNewsDetail, plus isTopic and linkID.
	 */
	protected void openTopic(HashMap<String, String> item) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("theNewsID", MapUtils.getInt(item,"fileId"));
		bundle.putInt("countPraise", MapUtils.getInt(item,"countPraise"));
		bundle.putString("fullNodeName", "");
		bundle.putInt("news_id", MapUtils.getInt(item,"fileId"));
		bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(item));
		bundle.putString("theTitle", MapUtils.getString(item,"title"));
		bundle.putBoolean("isTopic",true);
		bundle.putInt("linkID", MapUtils.getInt(item,"linkID"));
		intent.putExtras(bundle);
		intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开一个直播列表下的直播帖子
	 * @param item
     */
	protected void openLiveDetail(HashMap<String, String> item)
	{
		// Like openNewsDetail, plus articleType and info passed on as text. linkID must be
		// numeric, since it is parsed with Integer.valueOf.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("theNewsID", MapUtils.getInt(item,"fileId"));
		bundle.putInt("countPraise", MapUtils.getInt(item,"countPraise"));
		bundle.putString("fullNodeName", "");
		bundle.putInt("news_id", MapUtils.getInt(item,"fileId"));
		bundle.putString("leftImageUrl", NewsListAdapter.getThumbnailUrl(item));
		bundle.putString("theTitle", MapUtils.getString(item,"title"));
		bundle.putString("articleType", MapUtils.getString(item,"articleType"));
		bundle.putString("liveInfo", MapUtils.getString(item,"info"));

		bundle.putInt("linkID", Integer.valueOf(MapUtils.getString(item,"linkID")));
		intent.putExtras(bundle);
		intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
		context.startActivity(intent);
	}

}
