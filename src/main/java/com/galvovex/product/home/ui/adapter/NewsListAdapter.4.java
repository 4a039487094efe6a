package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.cache.NewsReadHelper;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.FocusData;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.bean.WenJuanScoreBean;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ReadRecordUtil;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.PreferenceCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

    /**
 * 文章列表页面适配类
 */
public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {
	final int columnId;
	final int itemWidth;
	final int itemHeight;
	final int itemSpacing;
	final int layoutMedia;
    Context context;
    Activity activity;
    private ArrayList<HashMap<String, String>> dataList;
    private List<String> imageUrls;// 添加之前清空，取出之后清空
    private ReaderApplication app;
    public int viewType = 0;
    private String listTitle;
    private String fullNodeName;
    private String columnId2;
    private String casNames;// 用来统计
    private boolean isMyFocus;// 是否从我的关注进入
    private FocusData focusData;// 关注数据
    private Column column;
    private boolean hasScore; //判断是否有积分
    private  String parentColumnName;
    private  int parentColumnId;
    private boolean scribeArticle;//是否订阅了某一个栏目，我是否关注
	private boolean hasColumnStyle;
	private HashMap<String, String> adMap;
	private String contentUrl;
	private String questionId;
    private int columnStyle;

	public interface ItemEventListener {
		void onItemEvent(int position, int type);
	}

	/**
	 * Applies the configured side margin to the media layout, and only when the margin setting is
	 * enabled. Any exception is printed and the layout is left as it was.
	 */
	private void applyItemMargin(BaseViewHolder holder) {
		try {
			// 字典页面文章的左右间隔
			if (app.cardMode) {
				if (holder.layoutMedia != null) {
					int tempMargin = app.cardMargin;
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							holder.layoutMedia.getLayoutParams());
					// The bottom margin stays 0 so that the rows stay tight vertically.
					ll.setMargins(tempMargin, tempMargin, tempMargin, 0);
					holder.layoutMedia.setLayoutParams(ll);
				} else {
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							holder.layoutMedia.getLayoutParams());
					ll.setMargins(0, 0, 0, 0);
					holder.layoutMedia.setLayoutParams(ll);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the live detail page. The click event, the article stats and the browse task are sent
	 * before the page starts.
	 */
	protected void openLiveDetail(HashMap<String, String> thisMap) {
		EventSubmitUtil.getInstance(app).sendArticleClick(
				MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
		ArticleStatsManager.getInstance(ReaderApplication.getInstance())
				.submitArticleStats(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
		app.taskSubmitter.submitTask(context,
				TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,
				MapUtils.getString(thisMap, "fileId"));
		SeeLiving seeLiving = new SeeLiving();
		LogUtil.debug("NewsAdapter-dealLive-thisMap-" + thisMap.toString());
		seeLiving.countPraise = MapUtils.getInt(thisMap, "countPraise");
		seeLiving.fileId = MapUtils.getString(thisMap, "linkID");
		seeLiving.title = MapUtils.getString(thisMap, "title");
		seeLiving.publishtime = MapUtils.getString(thisMap,
				"publishtime");
		seeLiving.content = MapUtils.getString(thisMap,
				"attAbstract");

		seeLiving.url = MapUtils.getString(thisMap, "url");
		seeLiving.multimediaLink = MapUtils.getString(thisMap,
				"multimediaLink");

		Intent intent = new Intent(activity,
				LivingListItemDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("seeLiving", seeLiving);
		bundle.putString("sourceType", "1");
		// fileId must be a numeric string here, because Integer.valueOf parses it directly.
		bundle.putInt("newsid",
				Integer.valueOf(MapUtils.getString(thisMap, "fileId")));
		bundle.putInt("column_id", parentColumnId);
		bundle.putString("casNames", casNames);
		bundle.putString("fullNodeName", fullNodeName);
		bundle.putString("titleImageUrl", getCoverUrl(thisMap));
		bundle.putString("share_shortUrl", getShortUrl(thisMap));
		bundle.putString(
				"sharePic",
				MapUtils.getString(thisMap,
						"sharePic"));
		bundle.putString(
				"shareContent",
				MapUtils.getString(thisMap,
						"shareContent"));

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * Opens the special topic page, which is identified by the row's linkID.
	 */
	protected void openSpecialPage(HashMap<String, String> thisMap) {

		EventSubmitUtil.getInstance(app).sendArticleClick(
				MapUtils.getString(thisMap, "fileId"), casNames, hasColumnStyle);
		ArticleStatsManager.getInstance(ReaderApplication.getInstance())
				.submitArticleStats(MapUtils.getString(thisMap, "fileId"), 0, 0, null);
		app.taskSubmitter.submitTask(context,
				TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT,
				MapUtils.getString(thisMap, "fileId"));

		// This overwrites the listTitle field with the linkID for the rest of this adapter's life.
		listTitle = MapUtils.getString(thisMap, "linkID");
		String title = MapUtils.getString(thisMap, "title");
		Intent intent = new Intent(activity, XHSpecialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("specialnodeid", listTitle);
		bundle.putString("title", title);
		bundle.putString("imageUrl", getThumbnailUrl(thisMap));
		bundle.putString("fullNodeName", fullNodeName);
		bundle.putInt("newsid", MapUtils.getInt(thisMap, "fileId"));
		bundle.putString("share_shortUrl", getShortUrl(thisMap));
		bundle.putString(
				"sharePic",
				MapUtils.getString(thisMap,
						"sharePic"));
		bundle.putString(
				"shareContent",
				MapUtils.getString(thisMap,
						"shareContent"));

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}


	    /**
	     * 动态删除或者添加数据的时候调用该方法
	     *
	     * @param dataList A new ArrayList containing the elements
	     *                 to put into this view
	     */
    public void setNewsList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

	/**
	 * 动态删除或者添加数据的时候调用该方法(带栏目Column对象)
	 *
	 * @param dataList A new ArrayList containing the elements
	 *                 to put into this view
	 * @param column
	 */
	public void setNewsListWithColumn(ArrayList<HashMap<String, String>> dataList, Column column) {
		this.column = column;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A list that has never been set shows as empty rather than failing.
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Maps one row to a layout code. The result is also stored in the public viewType field, so a
	 * position outside the list returns whatever the previous call produced. The base type comes
	 * first (an inserted module wins over articleType), and the bigPic and image refinements below
	 * then narrow it.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position >= 0 && position < dataList.size()) {
			HashMap<String, String> thisMap = dataList
					.get(position);
			String articleType = MapUtils.getString(thisMap, "articleType");// 文章类型
			// A blank bigPic counts as 0. Otherwise the string must be an integer, and 1, 2 or 3
			// pick the large-picture variants below.
			int bigPic = StringUtils.isBlank(MapUtils.getString(
					thisMap, "bigPic")) ? 0 : Integer.parseInt(MapUtils
					.getString(thisMap, "bigPic"));
			// 收集3张图片
			String bigImg = MapUtils.getString(thisMap,
					"picBig");
			if (!TextUtils.isEmpty(bigImg)) {
				imageUrls.add(bigImg);
			}
			String middleImg = MapUtils.getString(thisMap,
					"picMiddle");
			if (!TextUtils.isEmpty(middleImg)) {
				imageUrls.add(middleImg);
			}
			String smallImg = MapUtils.getString(thisMap,
					"picSmall");
			if (!TextUtils.isEmpty(smallImg)) {
				imageUrls.add(smallImg);
			}

			boolean threeImg = false;
			if (!StringUtils.isBlank(bigImg) && !StringUtils.isBlank(middleImg)
					&& !StringUtils.isBlank(smallImg)) {
				threeImg = true;
			}
			// A non-blank "module" value marks an inserted module block. Its type decides the
			// layout, and articleType is ignored for that row.
			if(!StringUtils.isBlank((String)(thisMap.get("module")))){
				InsertModuleBean insertModuleBean = JsonUtils.parseObject((String)(thisMap.get("module")),InsertModuleBean.class);
				if(insertModuleBean.type == 0){
					viewType = 13;
				}else if(insertModuleBean.type == 1){
					viewType = 14;
				}else if(insertModuleBean.type == 2){
					viewType = 15;
				}else if(insertModuleBean.type == 3){
					viewType = 16;
					if (insertModuleBean.style==1){
						viewType = 36;
					}else if (insertModuleBean.style==3){
						viewType = 44;
					}
					// Column style 313 overrides every style choice made just above for type 3
					// modules.
					if(column!=null&&column.getColumnStyleIndex()==313){
						viewType = 39;
					}
				}else if(insertModuleBean.type == 4){
					viewType = 23;
				}else if(insertModuleBean.type == 5){
					viewType = 37;
					if (insertModuleBean.topStyle==1){
						viewType = 38;
					}
				}else if(insertModuleBean.type == 6){
					viewType = 43;
				}else{
					viewType = 45;
				}

			}else if ("7".equals(articleType)) {
				viewType = 11;
			} else if ("8".equals(articleType)) {
				viewType = 9;
			} else if ("10".equals(articleType)) {
				viewType = 26;
			} else if ("1".equals(articleType)) {
				viewType = 3;
			} else if ("3".equals(articleType)) {
				viewType = 5;
			} else if ("72".equals(articleType)) {
				viewType = 11;
			} else if ("6".equals(articleType)) {
				viewType = 7;
			} else if ("2".equals(articleType)) {//视频
				viewType = 12;
			} else if ("14".equals(articleType)) {
				viewType = 22;
			} else if ("12".equals(articleType)) {
				viewType = 1;
			} else if ("4".equals(articleType)) {
				viewType = 1;
			}else if("15".equals(articleType)){//音频
				viewType = 35;
			} else {
				viewType = 1;
			}

			// 按大图标记细分类型
			if (viewType == 1 && bigPic == 1) {
				viewType = 2;
			} else if (viewType == 1 && bigPic == 2) {
				viewType = 29;
			}
			if (viewType == 26 && bigPic == 1) {
				viewType = 27;
			} else if (viewType == 26 && bigPic == 2) {
				viewType = 42;
			}
			if (viewType == 7 && bigPic == 1) {
				viewType = 8;
			} else if (viewType == 7 && bigPic == 2) {
				viewType = 30;
			}
			if (viewType == 3 && bigPic == 1) {
				viewType = 4;
			} else if (viewType == 3 && bigPic == 2) {
				viewType = 32;
			}
			// A gallery row that still has plain type 3 (bigPic was neither 1 nor 2) falls back to
			// 28 when it has fewer than two pictures. For example, bigPic 0 with only picBig set
			// gives 28.
			if (viewType == 3
					&& ((imageUrls.size() == 0) || (imageUrls.size() == 1))) {
				viewType = 28;
			}
			// This clears the scratch list before the next row reuses it.
			imageUrls.clear();
			if (viewType == 5 && bigPic == 1) {
				viewType = 6;
			} else if (viewType == 5 && (bigPic == 2 || bigPic == 3)) {
				viewType = 31;
			}
			if (viewType == 11 && bigPic == 1) {
				viewType = 24;
			} else if (viewType == 11 && bigPic == 2) {
				viewType = 33;
			}

			if (viewType == 22 && bigPic == 1) {
				viewType = 25;
			} else if (viewType == 22 && bigPic == 2) {
				viewType = 34;
			}

			// This runs after the bigPic step, so all three live layouts (7, 8, 30) become 20 in a
			// column with style 225.
			if ((viewType == 7 || viewType == 8 || viewType == 30)
					&& column != null
					&& column.getColumnStyleIndex() == 225) {
				viewType = 20;
			}
			// Both large-picture flags give the same video layout, 10.
			if (viewType == 12 && (bigPic == 1 || bigPic == 2)) {
				viewType = 10;
			}
			// This is only reached when bigPic was 0. Three non-blank pictures then give the
			// three-image layout, 21.
			if (viewType == 1 && threeImg) {
				viewType = 21;
			}
			if (viewType == 35 && bigPic == 1) {
				viewType = 40;
			} else if (viewType == 35 && bigPic == 2) {
				viewType = 41;
			}
		}
		return viewType;
	}

	public HashMap<String, String> getItemMap(int position) {
		return dataList.get(position);
    }

	@Override
	public void showScore(WenJuanScoreBean wenJuanScoreBean) {
		// With no reward data, the plain contentUrl page opens directly. There are no login or
		// points checks in this case.
		if(wenJuanScoreBean==null){
			Intent intent = new Intent(activity,
					LinkWebViewActivity.class);
			if (contentUrl.startsWith("HTTP://")) {
				contentUrl = "http"
						+ contentUrl.substring(4);
			} else if (contentUrl.startsWith("HTTPS://")) {
				contentUrl = "https"
						+ contentUrl.substring(5);
			}
			intent.putExtra("URL", contentUrl);
			Bundle bundle = new Bundle();
			if (column != null) {
				bundle.putInt("columnId", column.getColumnId());
			} else {
				bundle.putInt("columnId", 0);
			}
			bundle.putString("shareUrl" ,
					MapUtils.getString(adMap, "contentUrl"));
			bundle.putInt("theNewsID" ,
					MapUtils.getInt(adMap, "fileId"));
			bundle.putString(
					"title" ,
					MapUtils.getString(adMap, "title"));
			bundle.putString(
					"imageUrl" ,
					MapUtils.getString(adMap, "picSmall"));
			bundle.putString(
					"title" ,
					MapUtils.getString(adMap, "title"));
			bundle.putString("fullNodeName" , fullNodeName);
			bundle.putString("casNames" , casNames);
			bundle.putString("isHasShare" ,
					"true");

			intent.putExtras(bundle);
			activity.startActivity(intent);
			return;
		}

		Account account = ReaderApplication.getInstance().getAccount();
        String userId = "";
        if (account != null && account.getData() != null && !TextUtils.isEmpty(account.getData().getId()))
            userId = account.getData().getId();

		// A rewarded questionnaire (status 1, reward type 1 or 2) needs a logged-in user.
		if(wenJuanScoreBean.getStatus() == 1 && (wenJuanScoreBean.getRewardType()==1||wenJuanScoreBean.getRewardType()==2)
				&& TextUtils.isEmpty(userId)){
			ToastUtil.showShort(context, "请先登录客户端");
			return;
		}


		String url = wenJuanScoreBean.getUrl();
		if(url==null){
			ToastUtil.showShort(context, "问卷稿件访问失败");
			return;
		}
		// The ids of questionnaires already done are cached per site and per user id. A guest uses
		// the empty user id.
		String jsonString = PreferenceCache.get(context)
				.read("wenjuan_siteID_" + ReaderApplication.siteId + "_userId_" + userId);
        List<String> idList = null;
		if (!TextUtils.isEmpty(jsonString)) {
			//已做过的问卷id列表
            idList = JSONObject.parseArray(jsonString, String.class);
			//积分抵扣且用户积分不足
            if (idList != null && !idList.contains(questionId)) {
				if(wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType()==2 && wenJuanScoreBean.getmScore()<wenJuanScoreBean.getRewardScore()){
					ToastUtil.showShort(context, "积分抵扣不足");
					return;
				}
            }
		}else if(wenJuanScoreBean.getStatus() == 1 && wenJuanScoreBean.getRewardType()==2 &&  wenJuanScoreBean.getmScore()<wenJuanScoreBean.getRewardScore()){
			ToastUtil.showShort(context, "积分抵扣不足");
			return;
		}
		// The WENJUAN task is submitted at most once per question id, going by the cached list,
		// and only when status is 1.
		if (idList != null) {
			boolean isScored = idList.contains(questionId);
			if (!isScored && wenJuanScoreBean.getStatus() == 1) {//用户没做过这个问卷时才增加积分
				app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, questionId);
			}
		} else {//用户从未做过问卷的情况下，也给它增加积分
			if (wenJuanScoreBean.getStatus() == 1)
				app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.WENJUAN, questionId);
		}

		Intent intent = new Intent(activity,
				LinkWebViewActivity.class);
		intent.putExtra("URL", url);
		Bundle bundle = new Bundle();
		if (column != null) {
			bundle.putInt("columnId", column.getColumnId());
		} else {
			bundle.putInt("columnId", 0);
		}
		bundle.putString("shareUrl" ,
				MapUtils.getString(adMap, "contentUrl"));
		bundle.putInt("theNewsID" , MapUtils.getInt(adMap, "fileId"));
		bundle.putString(
				"title" ,
				MapUtils.getString(adMap, "title"));
		bundle.putString(
				"imageUrl" ,
				MapUtils.getString(adMap, "picSmall"));
		bundle.putString(
				"title" ,
				MapUtils.getString(adMap, "title"));
		bundle.putString("fullNodeName" , fullNodeName);
		bundle.putString("casNames" , casNames);
		bundle.putString("isHasShare" , "true");

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * 点击新闻item时的行为
	 *
	 * @param map
	 */
	public final void onItemClick(TextView titleText, TextView lookNumber,
								  HashMap<String, String> map, String imagePath, int viewType, int robColumnStyle) {
		// Special topic rows (5, 6, 31) do not get a read record. Every row is still marked as
		// read.
		if (viewType != 5 && viewType != 6 && viewType != 31){
			ReadRecordUtil.saveReadRecord(map);
		}
		NewsReadHelper.markNewsRead(activity, context,
				MapUtils.getInt(map, "fileId"));
		switch (viewType) {
		//点进专题
		case 26:
		case 42:
		case 27:
			openTopicDetail(titleText,lookNumber,map);//专题
			break;// 专题
			//点进音频
		case 35:
		case 40:
		case 41:
			openAudioDetail(titleText, lookNumber, map, imagePath,robColumnStyle);
			break;
			//点进图集
		case 4:
		case 3:
		case 28:
		case 32:
			openImageDetail(titleText, lookNumber, map);
			break;
		case 22:
		case 25:
		case 34:
			openVoteDetail(titleText, lookNumber, map, imagePath);//投票/问卷
			break;
		case 10:
		case 12:
			openVideoDetail(titleText, lookNumber, map, imagePath);
			break;
		case 5:
		case 6:
		case 31:
			openSpecialPage(map);
			break;
			//直播
		case 7:
		case 8:
		case 20:
		case 30:
			openLiveDetail(map);//直播
			break;
		case 9://广告稿件
			onAdItemClick(titleText, lookNumber, map);
			break;
		default:
			// Rows with an unmatched layout but articleType 4 or 12 are local ads, and go to the
			// ad handler instead of the article page.
			if ((MapUtils.getInt(map, "articleType") == 4)||(MapUtils.getInt(map, "articleType") == 12)) {//本地广告
				onAdItemClick(titleText, lookNumber, map);
			}else{
				openNewsDetailActivity(titleText, lookNumber, map, imagePath);
			}
			break;
		}

	}

	/**
	 * Opens the normal article detail page. It sends the same click, stats and browse task events
	 * as the other openers.
	 */
	protected void openNewsDetailActivity(TextView titleText, TextView lookNumber, HashMap<String, String> map, String imagePath) {
		LogUtil.debug("NewsAdapter: casNames:" + casNames);
		EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(map,
				"fileId"), casNames, hasColumnStyle);
		ArticleStatsManager.getInstance(ReaderApplication.getInstance())
				.submitArticleStats(MapUtils.getString(map, "fileId"), 0, 0, null);
		app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT, MapUtils.getString(map, "fileId"));
		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", imagePath);
		bundle.putString("columnId", columnId2);

		//判断是否有积分
		String extProperty = MapUtils.getString(map, "extproperty");
		// A row earns points when its extproperty contains "integral".
		if (extProperty != null && !StringUtils.isBlank(extProperty)) {
			hasScore = extProperty.contains("integral");
		} else {
			hasScore = false;
		}
		bundle.putBoolean("isScore", hasScore);
		// The whole list goes along only for rows that earn points. focusData goes along only when
		// the list was opened from the followed items.
		if (hasScore) {
			bundle.putSerializable("dataList", dataList);
		}
		bundle.putBoolean("isMyFocus", isMyFocus);
		if (isMyFocus) {
			bundle.putSerializable("myfocusData", focusData);
		}
		bundle.putInt("totalCounter", dataList.size());
		bundle.putInt("theNewsID", MapUtils.getInt(map, "fileId"));
		bundle.putInt("thisParentColumnId", parentColumnId);
		bundle.putInt("countPraise", MapUtils.getInt(map, "countPraise"));
		bundle.putString("thisParentColumnName", parentColumnName);
		bundle.putString("fullNodeName", fullNodeName);
		bundle.putString("casNames", casNames);

		bundle.putInt("news_id", MapUtils.getInt(map, "fileId"));
		bundle.putInt("column_id", parentColumnId);
		bundle.putString("leftImageUrl", imagePath);
		bundle.putString("theTitle", MapUtils.getString(map, "title"));
		bundle.putBoolean("scribeArticle", this.scribeArticle);//是否订阅了某一个栏目，我是否关注
		bundle.putSerializable("column", column);
		bundle.putString("articleType", MapUtils.getString(map, "articleType"));
		String type = MapUtils.getString(map, "articleType");
		// Live articles also carry their info and linkID. The linkID must be numeric.
		if (!StringUtils.isBlank(type) && type.equals("7")) {// 直播类
			bundle.putString("liveInfo", MapUtils.getString(map, "info"));
			bundle.putInt("linkID", Integer.valueOf(MapUtils.getString(map, "linkID")));
		}

		bundle.putString("share_shortUrl", getShortUrl(map));
		bundle.putString("sharePic", MapUtils.getString(map, "sharePic"));
		bundle.putString("shareContent", MapUtils.getString(map, "shareContent"));
		intent.putExtras(bundle);

		intent.setClass(activity, NewsDetailService.NewsDetailActivity.class);
		activity.startActivity(intent);

	}

	final class TextHolder extends BaseViewHolder {
		TextView nameText = null;
		TextView descText = null;
		RelativeLayout timerLayout = null;
		TextView tagText = null;
		CountDownTimer countDownTimer = null;
		TextHolder() {
		}
	}

    final class FiveTextHolder extends BaseViewHolder {

    	TextView attentionButton,attentionCountView,answerLabelView,attentionNumber,countText;

		FiveTextHolder() {
		}
	}

	final class ImageViewHolder extends BaseViewHolder {

		LinearLayout containerView;
		TextView liveStatus;
		View dividerView;
		TextView infoText;
		ImageView iconView;


		ImageViewHolder() {
		}
	}
}
