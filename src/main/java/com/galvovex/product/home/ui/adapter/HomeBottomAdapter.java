/*
 * Supplies the rows of a list of Column entries, binding each to a recycled view holder and
 * styling its label, icon, red dot and optional switch. The constructor reads gray mode and night
 * mode once from the application, so a later change to either only shows after a new adapter is
 * built. getView picks a layout by view type. It then uses the column's getIsIncomPad value to
 * decide which label and icon views are shown, and the index given to setSelectedPosition to
 * choose selected or unselected colors and icons. loadIcon fetches the remote icon with Glide, and
 * hasRedDot defers to AlbumRedDotUtil.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.multiplechoicealbun.AlbumRedDotUtil;
import com.galvovex.product.widget.ShSwitchView;

import java.io.Serializable;
import java.util.List;

public class HomeBottomAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount returns 0 and the list never asks getView or
	 * getItemViewType for a row.
	 */
	List<Column> columns;
	protected Context context;
	private final boolean showIcons;
	/**
	 * -1 matches no row, so until setSelectedPosition is called every row uses unselected colors
	 * and phone icons.
	 */
	private int selectedPosition = -1;
	private boolean grayMode = false;
	private boolean nightMode = false;
	private final ReaderApplication application;



	public HomeBottomAdapter(Context context, List<Column> columns) {
		this(context,columns,true);
	}

	public HomeBottomAdapter(Context context, List<Column> columns, boolean showIcons) {
		super();
		this.context = context;
		this.columns = columns;
		this.showIcons = showIcons;

		// The cast requires context to be an Activity whose application is a ReaderApplication;
		// any other context throws ClassCastException here.
		application = (ReaderApplication) (((Activity)context).getApplication());
		// Gray mode is on only when the turn-gray value is exactly 1; both flags are snapshots
		// taken at construction.
		grayMode = (application.specialConfig.getTurnGray() == 1);
		nightMode = application.nightMode;
	}

	@Override
	public int getCount() {
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		// The cast throws ClassCastException at runtime unless Column implements Serializable.
		return columns == null ? Integer.valueOf(0) : (Serializable) columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh the list before the new
	 * selection is drawn.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getViewTypeCount() {
		// Two types match the 0 and 1 returned by getItemViewType, so the list only hands back a
		// recycled view of the same layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Column column = columns.get(position);
		// Style index 315 gets its own layout, and getView also wires the switch only for that
		// index.
		if (column.getColumnStyleIndex() == 315) {
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		boolean isSelect = false;

		if (position == selectedPosition) {
			isSelect = true;
		}
		ColumnItemAdapter.ViewHolder holder = null;
		Column column = columns.get(position);
		// A recycled convertView already has the right layout because the two view types are kept
		// apart, so its tagged holder can be reused as is.
		if (convertView == null) {
			//让夜间模式个人中心的排列不同得单独处理
			if (getItemViewType(position) == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.member_column_list_item_membercenter_night, parent, false);
			} else {
				convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
			}
			// The holder type comes from ColumnItemAdapter, and several of its views may be absent
			// from a given layout, hence the null checks below.
			holder = new ColumnItemAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ColumnItemAdapter.ViewHolder) convertView.getTag();
		}

		//处理小红点的显示或者隐藏
		if(holder.redDoc != null){
			if(hasRedDot(column)){
				if (grayMode) {
					Glide.with(context)
							.load(R.drawable.red_doc)
							.centerCrop()
							.bitmapTransform(new jp.wasabeef.glide.transformations.b(context))
							.into(holder.redDoc);
				} else {
					Glide.with(context)
							.load(R.drawable.red_doc)
							.centerCrop()
							.into(holder.redDoc);
				}
				holder.redDoc.setVisibility(View.VISIBLE);
			}else{
				holder.redDoc.setVisibility(View.GONE);
			}
		}

		//处理夜间模式按钮的开关显示，还有初始化设置
		if (holder.switchView != null && column.getColumnStyleIndex() == 315) {
			// The switch state is read from the NightModeMsg preferences on every bind, defaulting
			// to off, so it reflects the stored setting.
			boolean b = context.getSharedPreferences("NightModeMsg",0).getBoolean("nightState", false);
			holder.switchView.setOn(b);
			// The listener is replaced on each bind; its call requires context to be a
			// BaseActivity or the cast throws.
			holder.switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
				@Override
				public void onSwitchStateChange(boolean state) {
					SettingActivity.switchNightMode((BaseActivity) context, state);
				}
			});
		}
		// Any nonzero value hides the small label; the value 3 additionally fills leftItem_3
		// below.
		if(column.getIsIncomPad() !=0){
			holder.leftItem.setVisibility(View.GONE);
		}
		else{
			holder.leftItem.setVisibility(View.VISIBLE);
		}
		holder.leftItem.setText(column.getColumnName());
		if (column.getIsIncomPad() == 3) {//3 显示大按钮
			if(holder.leftItem_3 != null) {
				holder.leftItem_3.setVisibility(View.VISIBLE);
				holder.leftItem_3.setText(column.getColumnName());
			}
		}
		// Selected text uses the configured theme color if one is set, otherwise
		// R.color.theme_color. Color.parseColor throws IllegalArgumentException on a malformed
		// theme color string.
		if (isSelect) {
			if (!StringUtils.isBlank(application.uiConfig.getThemeColor())) {//配置的主题色
				holder.leftItem.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
				if (column.getIsIncomPad() == 3) {//3 显示大按钮
					if(holder.leftItem_3 != null) {
						holder.leftItem_3.setTextColor(Color.parseColor(application.uiConfig.getThemeColor()));
					}
				}
			} else {//默认色值
				holder.leftItem.setTextColor(context.getResources().getColor(R.color.theme_color));
				if (column.getIsIncomPad() == 3) {//3 显示大按钮
					if(holder.leftItem_3 != null) {
						holder.leftItem_3.setTextColor(context.getResources().getColor(R.color.theme_color));
					}
				}
			}

			//是否将选中的字体颜色值改为灰色
			if (grayMode) {
				holder.leftItem.setTextColor(Color.parseColor("#999999"));
				if (column.getIsIncomPad() == 3) {//3 显示大按钮
					if(holder.leftItem_3 != null) {
						holder.leftItem_3.setTextColor(Color.parseColor("#999999"));
					}
				}
			}
		} else {
			holder.leftItem.setTextColor(context.getResources().getColor(R.color.gray));
			if (column.getIsIncomPad() == 3) {//3 显示大按钮
				if(holder.leftItem_3 != null) {
					holder.leftItem_3.setTextColor(context.getResources().getColor(R.color.gray));
				}
			}
		}

		// Each branch first sets the drawable from FragmentFactory and then calls loadIcon, which
		// replaces it only when the column has a non-blank icon URL.
		if (showIcons) {
			if (column.getIsIncomPad() == 1) {//1 显示大图标
				if(holder.layout_big_sticking_3 != null){
					holder.layout_big_sticking_3.setVisibility(View.GONE);
				}
				holder.leftMyCommentIcon.setVisibility(View.GONE);
				if(holder.leftMyCommentIcon_big!=null) {
					holder.leftMyCommentIcon_big.setVisibility(View.VISIBLE);
					holder.leftMyCommentIcon_big.setImageDrawable(FragmentFactory.getColumnIconDrawable(context,
							column,isSelect,grayMode,false,application));
					loadIcon(holder.leftMyCommentIcon_big, column, isSelect);
				}
				if(holder.view_top_sticking != null){
					holder.view_top_sticking.setVisibility(View.GONE);
				}
				if(holder.layout_big_sticking != null){
					holder.layout_big_sticking.setVisibility(View.GONE);
				}
			} else if (column.getIsIncomPad() == 2) {//2 显示移动布局中的图标
				if(holder.layout_big_sticking_3 != null){
					holder.layout_big_sticking_3.setVisibility(View.GONE);
				}
				holder.leftMyCommentIcon.setVisibility(View.GONE);
				//显示移动布局
				if(holder.layout_big_sticking != null) {
					holder.layout_big_sticking.setVisibility(View.VISIBLE);
				}
				if(holder.leftMyCommentIcon_big_sticking!=null) {
					holder.leftMyCommentIcon_big_sticking.setVisibility(View.VISIBLE);
					if(holder.view_top_sticking != null) {
						holder.view_top_sticking.setVisibility(View.VISIBLE);
						// The two colors come from the night-mode snapshot taken in the
						// constructor.
						if (nightMode) {
							holder.view_top_sticking.setColors(Color.parseColor("#404040"), Color.parseColor("#1E1E1E"));
						} else {
							holder.view_top_sticking.setColors(Color.parseColor("#FFEFEFEF"), Color.parseColor("#FFFFFF"));
						}
					}
					holder.leftMyCommentIcon_big_sticking.setImageDrawable(FragmentFactory.getColumnIconDrawable(context,
							column,isSelect,grayMode,false,application));
					loadIcon(holder.leftMyCommentIcon_big_sticking, column, isSelect);
				}
			} else if (column.getIsIncomPad() == 3) {//3 显示一张大图标
				holder.leftMyCommentIcon.setVisibility(View.GONE);
				if(holder.leftMyCommentIcon_big != null) {
					holder.leftMyCommentIcon_big.setVisibility(View.GONE);
				}
				if(holder.view_top_sticking != null) {
					holder.view_top_sticking.setVisibility(View.GONE);
				}
				if(holder.layout_big_sticking != null) {
					holder.layout_big_sticking.setVisibility(View.GONE);
				}
				//显示移动布局
				if(holder.layout_big_sticking_3 != null) {
					holder.layout_big_sticking_3.setVisibility(View.VISIBLE);
				}
				if(holder.view_top_sticking_3 != null) {
					holder.view_top_sticking_3.setVisibility(View.VISIBLE);
					if (nightMode) {
						holder.view_top_sticking_3.setColors(Color.parseColor("#404040"), Color.parseColor("#1E1E1E"));
					} else {
						holder.view_top_sticking_3.setColors(Color.parseColor("#FFEFEFEF"), Color.parseColor("#FFFFFF"));
					}
				}
				holder.leftMyCommentIcon_big_sticking_3.setImageDrawable(FragmentFactory.getColumnIconDrawable(context,
						column,isSelect,grayMode,false,application));
				loadIcon(holder.leftMyCommentIcon_big_sticking_3, column, isSelect);
			} else {
				if(holder.layout_big_sticking_3 != null){
					holder.layout_big_sticking_3.setVisibility(View.GONE);
				}
				holder.leftMyCommentIcon.setVisibility(View.VISIBLE);
				if(holder.leftMyCommentIcon_big != null) {
					holder.leftMyCommentIcon_big.setVisibility(View.GONE);
				}
				if(holder.view_top_sticking != null) {
					holder.view_top_sticking.setVisibility(View.GONE);
				}
				if(holder.layout_big_sticking != null) {
					holder.layout_big_sticking.setVisibility(View.GONE);
				}
				holder.leftMyCommentIcon.setImageDrawable(FragmentFactory.getColumnIconDrawable(context,
						column,isSelect,grayMode,false,application));
				loadIcon(holder.leftMyCommentIcon, column, isSelect);
			}
		} else {
			// With icons off, only the small icon view is hidden.
			holder.leftMyCommentIcon.setVisibility(View.GONE);
		}
		// The application typeface is applied to the whole row on every bind, recycled rows
		// included.
		BackgroundUtils.applyTypeface(context, convertView, ReaderApplication.getInstance().getTypeface());
		return convertView;
	}

	/**
	 * Holds the label, switch, small icon and red-dot views by their layout ids through
	 * ButterKnife annotations.
	 */
	static class ViewHolder {

		@Bind(R.id.left_item)
		TextView leftItem;

		@Bind(R.id.wiperswitch)
		ShSwitchView switchView;

		@Bind(R.id.left_my_comment_icon)
		ImageView leftMyCommentIcon;

		@Bind(R.id.left_item_reddoc)
		View redDoc;
	}

	/**
	 * Subclasses can override this to give type-0 rows another layout; the type-1 layout is fixed
	 * in getView.
	 */
	protected int getItemLayoutId() {
		return R.layout.main_botton_column_item;
	}

	/**
	 * Selected rows load getPadIcon and others getPhoneIcon. A blank URL only logs, leaving
	 * whatever drawable the caller set. In gray mode the image goes through an extra bitmap
	 * transformation.
	 */
	protected void loadIcon(ImageView iconIv, Column column, boolean isSelect) {
		String iconUrl = null;
		if (isSelect) {
			iconUrl = column.getPadIcon();
		} else {
			iconUrl = column.getPhoneIcon();
		}
		if (!StringUtils.isBlank(iconUrl)) {
			if (grayMode) {
				Glide.with(context)
						.load(iconUrl)
						.bitmapTransform(new jp.wasabeef.glide.transformations.b(context))
						.into(iconIv);
			} else {
				Glide.with(context)
						.load(iconUrl)
						.into(iconIv);
			}
		} else {
			LogUtil.log("HomeBottomAdapter setNetIcon: .空的");
		}
	}

	/**
	 * 检查栏目是否需要显示小红点
	 * @param column 栏目
	 */
	private boolean hasRedDot(Column column) {
		// Uses the application context, which must be a ReaderApplication for the cast to succeed.
		return AlbumRedDotUtil.isColumnRedDot(column, (ReaderApplication) context.getApplicationContext());
	}
}
