/*
 * Shows a header view at position 0 and leader rows from data after it, so every list index is the
 * position minus one. The header is a TopPicHeaderView built from headerData and headerColumn.
 * Tapping it reports statistics and opens either a news detail page or a special page, depending
 * on the header's articleType. Tapping a row reports an article click and opens
 * PoliticalSituationArticleNewActivity with the parent column's id and name. Both header targets
 * read the column field, so setColumn has to be called before the header can be tapped.
 */
package com.galvovex.product.politicalSituation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.politicalSituation.ui.PoliticalSituationArticleNewActivity;
import com.galvovex.product.util.ArticleStatsManager;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.util.EventSubmitUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.widget.TopPicHeaderView;

import java.util.ArrayList;
import java.util.HashMap;

public class PoliticalSituationHeaderAdapter extends BaseAdapter {
	
	private String logTag = "PoliticalSituationAdapter";
	private LayoutInflater inflater = null;
	private boolean hideImage = false;
	private ReaderApplication app = null;
	private Context context;
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private int selectedIndex = -1;
    /**
     * Starts empty rather than null, so the header's click check sees size 0 and ignores taps
     * until setHeaderData supplies a map.
     */
    private HashMap<String, String> headerData = new HashMap<String, String>();
    public static boolean noPicMode;
    public static boolean showPlaceholderOnly;
    private int parentColumnId;
    private String parentColumnName;
    private boolean grayscale = false;

	private String lastImageUrl;
	private Column column;
	private Column headerColumn;

	public PoliticalSituationHeaderAdapter(Context context, ReaderApplication application,
										   ArrayList<HashMap<String, String>> data,
										   String parentColumnName, int parentColumnId, boolean grayscale) {
		this.context = context;
		// The cast requires the context to be an Activity; the activity is used for Glide and for
		// starting the row's article screen.
		this.activity = (Activity) context;
		this.app = application;
		this.data= data;
		this.parentColumnName = parentColumnName;
		this.parentColumnId = parentColumnId;
		inflater = LayoutInflater.from(context);
		this.grayscale = grayscale;
	}

	/**
	 * Provides the column id, name and full node name that openNewsDetail and openSpecialPage
	 * read; those calls dereference it.
	 */
	public void setColumn(Column column) {
		this.column = column;
	}

	public void setHeaderData(HashMap<String, String> headerData) {
		this.headerData = headerData;
		// Notifies so that position 0 is rebuilt with the new picture and click target.
		notifyDataSetChanged();
	}

	public void setHeaderColumn(Column column) {
		// No notify here, so the new header column reaches TopPicHeaderView only when position 0
		// is next bound.
		this.headerColumn = column;
	}

	public void setData(ArrayList<HashMap<String, String>> data) {
		// Does not notify, so the caller must call notifyDataSetChanged to redraw.
		this.data = data;
	}

	@Override
	public int getCount() {
		// Adds one for the header, e.g. 5 items give a count of 6 with rows at positions 1 to 5;
		// null data gives 0, so not even the header is shown.
		return data == null ? 0 : data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// position 0 is the header; list items are shifted by one
		return (position == 0) ? null : data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Public fields cached per inflated row; text is looked up but not set in getView.
     */
    public class ListItemViewHolder {
        public ImageView photo;
        public TextView username;
        public TextView info;
        public TextView text;
        public ImageView groupDivider;
    }

    @SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh header view is constructed on every bind of position 0; convertView is ignored
		// for it.
		if (0 == position) {
			View topPicHeaderView = new TopPicHeaderView(context, headerData.get("picBig"), app,
					parentColumnName, parentColumnId, headerColumn);
			//headerView added;
			topPicHeaderView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					//判定字段不为空后点击跳转到文章详情或专题列表
					if (headerData != null && headerData.size() > 0) {
						// Only "0" and "3" lead anywhere; any other value does nothing on tap.
						switch (headerData.get("articleType")) {
							case "0":
								openNewsDetail(headerData);
								break;
							case "3":
								openSpecialPage(headerData);
								break;

						}
					}
				}
			});
			return topPicHeaderView;
		}

		ListItemViewHolder holder = null;
		// The holder is stored under the layout id as a tag key, and the instanceof check rejects
		// views without it, such as a recycled header, which get a fresh row inflated instead.
		if (convertView != null &&
				convertView.getTag(R.layout.politicalsituation_list) instanceof ListItemViewHolder) {
			holder = (ListItemViewHolder) convertView.getTag(R.layout.politicalsituation_list);
		} else {
			convertView = inflater.inflate(R.layout.politicalsituation_list, parent, false);
			holder = new ListItemViewHolder();
			holder.groupDivider = (ImageView)convertView.findViewById(R.id.pslist_group_divider);
			holder.photo = (ImageView)convertView.findViewById(R.id.pslist_photo);
			holder.username = (TextView)convertView.findViewById(R.id.pslist_username);
			holder.info = (TextView)convertView.findViewById(R.id.pslist_info);
			holder.text = (TextView)convertView.findViewById(R.id.pslist_text);
			convertView.setTag(R.layout.politicalsituation_list, holder);
		}
		
		final HashMap<String, String> item = data.get(position - 1);
        String name = MapUtils.getString(item, "name");
        holder.username.setText(name);
        String url = MapUtils.getString(item, "url");
        // The divider shows below a row whose groupID is 1000 or more unless it is the last row,
        // e.g. with count 6 the row at position 5 fails 5 < 5 and stays hidden.
        if (MapUtils.getInt(item, "groupID") >= 1000 && position < getCount() - 1) {
        	holder.groupDivider.setVisibility(View.VISIBLE);
        } else {
        	holder.groupDivider.setVisibility(View.GONE);
        }

        // hideImage removes the photo entirely; otherwise the static flags choose between a Glide
        // load and the placeholder, as in the plain adapter.
        if (hideImage) {
        	holder.photo.setVisibility(View.GONE);
        } else {
        	if (!StringUtils2.isEmpty(url)) {
        		String imageUrl = "" + url;
        		
        		holder.photo.setVisibility(View.VISIBLE);
        		if (!noPicMode) {
        			if (!StringUtils2.isEmpty(imageUrl)) {
        				lastImageUrl = imageUrl;
						Glide.with(activity).load(imageUrl)
						.centerCrop()
						.crossFade()
						.placeholder(R.drawable.images_album_default_ps_leader1)
						.into(holder.photo);
        			}
        		} else {
        			//显示占位图
            		if (showPlaceholderOnly) {
            			holder.photo.setImageResource(R.drawable.images_album_default_ps_leader1);
            		} else {
        				if (!StringUtils2.isEmpty(imageUrl)) {
        					lastImageUrl = imageUrl;
							Glide.with(activity).load(imageUrl)
							.centerCrop()
							.crossFade()
							.placeholder(R.drawable.images_album_default_ps_leader1)
							.into(holder.photo);
        				}
            		}
        		}
        	} else {
        		// Without a URL the placeholder replaces any image left on a recycled row.
        		holder.photo.setImageResource(R.drawable.images_album_default_ps_leader1);
        	}
        }
		if (grayscale) {
			// Applies the color filter from DrawableUtil when the adapter was built with grayscale
			// on.
			holder.photo.setColorFilter(DrawableUtil.getColorFilter());
		}

        String duty = MapUtils.getString(item, "duty");
        if (!StringUtils2.isEmpty(duty)) {
        	holder.info.setText(duty);
        } else {
        	// Sets an empty string so a recycled row loses the previous row's duty text.
        	holder.info.setText("");
        }

        // Replaced on every bind so a recycled view opens the item now bound to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
            	// The URL is read at click time from this row's own item.
            	openArticle(item, MapUtils.getString(item, "url"));
			}
        	
        });
        return convertView;
	}

    protected void openArticle(HashMap<String, String> item, String imageUrl) {
		// Reports the click with the item's id and the parent column name before starting the
		// activity.
		EventSubmitUtil.getInstance(app).reportArticleClick(MapUtils.getString(item, "id"), parentColumnName);
    	Intent intent = new Intent(activity, PoliticalSituationArticleNewActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("politicalsituationId", MapUtils.getString(item, "columnID"));
		// Passes the parent column id and name along with the leader's own columnID.
		bundle.putInt("parentColumnId", parentColumnId);
		bundle.putString("parentColumnName", parentColumnName);
		bundle.putSerializable("thisMap", item);
		bundle.putSerializable("leaderInfo", PSLeaderInfoBean.fromMap(item));
		bundle.putString("imageUrl", imageUrl);
		bundle.putSerializable("column", column);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 跳转到图文详情页
	 */
	protected void openNewsDetail(HashMap<String, String> map) {
		//事件上报
		EventSubmitUtil.getInstance(app).sendArticleClick(MapUtils.getString(map, "fileId"), MapUtils.getString(map, "colName"), false);
		//文章点击数统计
		ArticleStatsManager.getInstance(app).reportEventStart(MapUtils.getString(map, "fileId"), MapUtils.getString(map, "colName"));
		//提交阅读新闻内容任务
		app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);

		Intent i = new Intent();
		Bundle bundle = new Bundle();
		// Needs column to be set; its id goes in both as a string and as an int, and fileId goes
		// in as both theNewsID and news_id.
		bundle.putString("columnId",column.getColumnId()+"");
		String extproperty = MapUtils.getString(map,"extproperty");
		bundle.putInt("theNewsID", MapUtils.getInt(map, "fileId"));
		bundle.putInt("thisParentColumnId", column.getColumnId());
		bundle.putInt("countPraise",MapUtils.getInt(map, "countPraise"));
		bundle.putString("thisParentColumnName", column.getColumnName());
		bundle.putString("fullNodeName", column.getFullNodeName());
		bundle.putInt("news_id", MapUtils.getInt(map, "fileId"));
		bundle.putInt("column_id", column.getColumnId());
		// The thumbnail is chosen by NewsListAdapter.getThumbnailUrl from the same header map.
		String imageUrl = NewsListAdapter.getThumbnailUrl(map);
		bundle.putString("leftImageUrl", imageUrl);
		bundle.putString("theTitle", MapUtils.getString(map, "title"));
		i.putExtras(bundle);
		// 使用NewsDetailService中的静态类Activity打开文章页面
		i.setClass(context, NewsDetailService.NewsDetailActivity.class);
		context.startActivity(i);
	}

	/**
	 * 打开专题列表
	 */
	protected void openSpecialPage(HashMap<String, String> map) {
		//文章点击数统计
		ArticleStatsManager.getInstance(app).reportEventStart(MapUtils.getString(map, "fileId"), MapUtils.getString(map, "colName"));
		//提交阅读新闻内容任务
		app.taskSubmitter.submitTask(context, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);

		Intent intent = new Intent(context, XHSpecialActivity.class);

		Bundle bundle = new Bundle();
		// The special page is identified by the header's linkID, not by its fileId, which travels
		// separately as newsid.
		bundle.putString("specialnodeid", MapUtils.getString(map, "linkID"));
		bundle.putString("title", MapUtils.getString(map, "title"));
		String imgURL = NewsListAdapter.getThumbnailUrl(map);
		bundle.putString("imageUrl", imgURL);
		bundle.putString("fullNodeName", column.getFullNodeName());
		bundle.putInt("newsid", MapUtils.getInt(map, "fileId"));
		intent.putExtras(bundle);

		context.startActivity(intent);
	}

}
