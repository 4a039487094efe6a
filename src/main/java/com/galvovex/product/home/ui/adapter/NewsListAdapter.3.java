package com.galvovex.product.home.ui.adapter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.newsdetail.view.WenJuanScoreView;
import com.galvovex.product.view.SelfadaptionRoundImageView;

public class NewsListAdapter extends ArrayAdapter implements WenJuanScoreView {
	final int itemCount;
	final int layoutCount;
	private LayoutInflater inflater;
	private boolean hasColumnStyle;
	final int layoutImage;
	final int layoutLabel;
	final int layoutImage3;
	final int layoutImage4;
	final int layoutMedia;
	final int layoutImage2;
	final int layoutTag;
	final int layoutSummary;
	final int layoutLive;
	final int layoutActivity;
	final int layoutSpecial;
	final int layoutVote;
	final int layoutPlayIcon;
	final int layoutBody;
	final int layoutPicCount;
	final int layoutExtra;
	final int layoutDivider;
	final int layoutBadge;
	final int typeLive;
	final int typeSpecial;
	final int typeTopic;
	final int columnId;
	private ReaderApplication app;

	/**
	 * This holder is used for vote rows. countDownTimer is stored on the holder, so it stays with
	 * the recycled row that owns it.
	 */
	final class TextHolder extends ViewHolder {
		TextView titleText = null;
		TextView subtitleText = null;
		RelativeLayout container = null;
		TextView tagText = null;
		CountDownTimer countDownTimer = null;
	}

	/**
	 * This holder is used for activity rows. leftText2 shows the start and end time, and
	 * activityStatus shows the current state.
	 */
	final class ActivityHolder extends ViewHolder {
		TextView leftText2 = null;
		TextView activityStatus = null;
	}

	/**
	 * This holder is used for topic rows. It holds the attention and participation numbers, their
	 * notes, and the attention button.
	 */
	final class FiveTextHolder extends ViewHolder {
		TextView answerLabelView,countText,attentionCountView, attentionNumber, attentionButton;
	}

	/**
	 * This holder adds the live-status views and the spacer on top of the base holder. It is
	 * shared by the ad, big-image, live and plain news rows.
	 */
	final class ImageViewHolder extends ViewHolder {

		ImageView iconView = null;
		TextView liveStatus = null;
		TextView infoText = null;
		LinearLayout containerView = null;
		View dividerView = null;
	}

	/**
	 * Builds a fresh row view for one item type code, attaches its holder with setTag, and returns
	 * it. The convertView argument is never reused here: every known type inflates a new view.
	 * Only an unknown type returns convertView, untouched and possibly null, with no holder
	 * attached by this method.
	 */
	private View createItemView(int type, View convertView, ViewGroup parent) {
		View convertViewTemp = null;
		switch (type) {
		case 2:
		case 4:
		case 6:
		case 8:
		case 9:
		case 40:

			convertViewTemp = inflater.inflate(
					R.layout.store_ad_item,
					parent, false);
			ImageViewHolder holder1 = new ImageViewHolder();
			holder1.mediaLayout = (LinearLayout) convertViewTemp.findViewById(R.id.news_item_cardview);
			holder1.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			// A bigPicTitlePos of 1 selects the title placed above the image (imagelist_tv_up).
			// Any other value, or a null app, falls back to imagelist_tv.
			if (app != null && app.bigPicTitlePos == 1) {
				holder1.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holder1.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			// The null check tolerates a layout that lacks the chosen title id. In that case the
			// row simply has no title view.
			if (holder1.titleView != null) {
				holder1.titleView.setVisibility(View.VISIBLE);
			}
			holder1.imageView = (SelfadaptionRoundImageView) convertViewTemp.findViewById(R.id.iamgelist_iv1);
			holder1.specialTagView = (TextView) convertViewTemp.findViewById(R.id.special_item_tag);
			holder1.sourceView = (TextView) convertViewTemp.findViewById(R.id.tv_newsitem_tag);
			holder1.countLabel = (TextView) convertViewTemp.findViewById(R.id.detail0);
			holder1.dateIcon = (ImageView) convertViewTemp.findViewById(R.id.time_ico);
			holder1.commentView = (TextView) convertViewTemp.findViewById(R.id.detail1);
			holder1.commentLabel = (TextView) convertViewTemp.findViewById(R.id.detail2);
			holder1.dateView = (TextView) convertViewTemp.findViewById(R.id.detail3);
			holder1.countIcon = (ImageView) convertViewTemp.findViewById(R.id.readCount_ico);
			holder1.leftText = (TextView) convertViewTemp.findViewById(R.id.image_count);
			holder1.durationIcon = (ImageView) convertViewTemp.findViewById(R.id.video_icon);

			holder1.mediaIconMp3 = (ImageView) convertViewTemp.findViewById(R.id.news_item_audio);
			holder1.durationView = (TextView) convertViewTemp.findViewById(R.id.video_length);

			holder1.dividerA = convertViewTemp.findViewById(R.id.splite_line);
			// This is the same object as holder1, not a copy. The cast only exposes the
			// ImageViewHolder-only live fields, such as the icon, status and online count.
			ImageViewHolder imageHolder = (ImageViewHolder) holder1;
			imageHolder.iconView = (ImageView) convertViewTemp.findViewById(R.id.news_item_livestatus_image);
			imageHolder.liveStatus = (TextView) convertViewTemp.findViewById(R.id.livestatus);
			imageHolder.containerView = (LinearLayout) convertViewTemp.findViewById(R.id.layout_live_item_online);
			imageHolder.infoText = (TextView) convertViewTemp.findViewById(R.id.tv_live_item_online_people);
			//稿件间分割线
			holder1.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			// The margin is applied while the holder is being built, before setTag, so a reused
			// row already carries it.
			applyItemMargin(holder1);
			convertViewTemp.setTag(holder1);
			break;
		case 22:

			// Unlike the branches that test app for null, this branch and the other
			// getNewsListStyle branches (types 1, 5, 7, 12, 35, 28, 26 and 11) dereference app
			// directly, so app must be non-null before any of these types is created.
			if(app.globalConfig.getNewsListStyle() == 0){
				convertViewTemp = inflater.inflate(
						R.layout.listview_vote_item,
						parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.listview_vote_item_right,
						parent, false);
			}

			// The vote rows reuse TextHolder. titleText and subtitleText hold the vote time and
			// vote status rather than a second title.
			TextHolder holder5 = new TextHolder();
			holder5.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder5.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder5.titleView = (TextView) convertViewTemp.findViewById(
					R.id.imagelist_tv );
			holder5.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1 );
			holder5.sourceView = (TextView) convertViewTemp.findViewById( R.id.vote_tag );
			holder5.titleText = (TextView) convertViewTemp.findViewById( R.id.vote_time );
			holder5.subtitleText = (TextView) convertViewTemp.findViewById(
					R.id.vote_status );
			holder5.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder5 );
			convertViewTemp.setTag(holder5);
			break;

		case 24:
		case 33:
			convertViewTemp = inflater.inflate(
					R.layout.activity_list_item_big, parent, false);
			// Activity rows look up their card as activity_item_cardview, not news_item_cardview,
			// so applyItemMargin receives that container.
			ActivityHolder holderBigActivity = new ActivityHolder();
			holderBigActivity.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holderBigActivity.mediaLayout = (LinearLayout) convertViewTemp.findViewById(R.id.activity_item_cardview);
			holderBigActivity.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.imageView_activity_item_bigPic);
			if (app != null && app.bigPicTitlePos == 1) {
				holderBigActivity.titleView = (TextView) convertViewTemp.findViewById(R.id.news_item_title_up);
			} else {
				holderBigActivity.titleView = (TextView) convertViewTemp.findViewById(R.id.news_item_title);
			}
			// There is no null check here, unlike types 2/4/6/8/9/40 and 3/21, so whichever title
			// id is chosen must exist in activity_list_item_big or this line throws.
			holderBigActivity.titleView.setVisibility(View.VISIBLE);
			holderBigActivity.leftText2 = (TextView) convertViewTemp.findViewById(
					R.id.activity_start_end_time);
			holderBigActivity.activityStatus = (TextView) convertViewTemp.findViewById(
					R.id.activity_status);
			holderBigActivity.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.activity_tag);
			holderBigActivity.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holderBigActivity );
			convertViewTemp.setTag(holderBigActivity);
			break;

		case 25:
		case 34:
			convertViewTemp = inflater.inflate(
					R.layout.listview_vote_item_big, parent, false);
			// The big vote rows also fill container and tagText with the count badge. The small
			// vote rows leave these fields null.
			TextHolder holderBigVote = new TextHolder();
			holderBigVote.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holderBigVote.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			if (app != null && app.bigPicTitlePos == 1) {
				holderBigVote.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holderBigVote.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			// Same rule as the big activity row: the chosen title id must exist in
			// listview_vote_item_big, because nothing guards against a null lookup.
			holderBigVote.titleView.setVisibility(View.VISIBLE);
			holderBigVote.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1 );
			holderBigVote.container = (RelativeLayout) convertViewTemp.findViewById( R.id.rl_count );
			holderBigVote.tagText = (TextView) convertViewTemp.findViewById( R.id.vote_count );
			// This relies on rl_count having a background drawable, since a null background throws
			// here. An alpha of 200 out of 255 leaves the count badge about 78% opaque.
			holderBigVote.container.getBackground().setAlpha(200);
			holderBigVote.sourceView = (TextView) convertViewTemp.findViewById( R.id.vote_tag );
			holderBigVote.titleText = (TextView) convertViewTemp.findViewById( R.id.vote_time );
			holderBigVote.subtitleText = (TextView) convertViewTemp.findViewById(
					R.id.vote_status );
			holderBigVote.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holderBigVote );
			convertViewTemp.setTag(holderBigVote);
			break;

		case 3:
		case 21:
			convertViewTemp = inflater.inflate(
					R.layout.imagelistview_item,
					parent, false);
			// The three-picture holder maps iamgelist_iv1, iv2 and iv3 to imageView, firstImage
			// and secondImage, in that order.
			ImageItemHolder holderi2 = new ImageItemHolder();
			holderi2.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holderi2.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			// The three-picture rows use their own switch, threePicTitlePos, so their title
			// position is independent of bigPicTitlePos.
			if (app != null && app.threePicTitlePos == 1) {
				holderi2.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holderi2.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			// As with the big-picture rows, a missing title id leaves titleView null instead of
			// failing.
			if (holderi2.titleView != null) {
				holderi2.titleView.setVisibility(View.VISIBLE);
			}
			holderi2.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1);
			holderi2.firstImage = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv2);
			holderi2.secondImage = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv3);
			holderi2.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.tv_newsitem_tag);
			holderi2.countLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail0);
			holderi2.dateIcon = (ImageView) convertViewTemp.findViewById(
					R.id.time_ico);
			holderi2.commentView = (TextView) convertViewTemp.findViewById(
					R.id.detail1);
			holderi2.commentLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail2);
			holderi2.dateView = (TextView) convertViewTemp.findViewById(
					R.id.detail3);
			holderi2.countIcon = (ImageView) convertViewTemp.findViewById(
					R.id.readCount_ico);
			holderi2.leftText = (TextView) convertViewTemp.findViewById(
					R.id.image_count);
			holderi2.dividerA = convertViewTemp.findViewById(R.id.splite_line);
			holderi2.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holderi2 );
			convertViewTemp.setTag(holderi2);
			break;

		case 20:
			convertViewTemp = inflater
					.inflate(R.layout.newslistview_live_item, parent, false);
			// The variable is declared as the base ViewHolder but holds an ImageViewHolder, which
			// is what makes the cast below succeed. Changing the constructor to another holder
			// type would make that cast throw ClassCastException.
			ViewHolder holder2 = new ImageViewHolder();
			holder2.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder2.mediaIcon = (ImageView) convertViewTemp.findViewById(
					R.id.news_item_mediaicon);
			holder2.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder2.titleView = (TextView) convertViewTemp.findViewById(
					R.id.news_item_title);
			holder2.authorView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_abstract);
			holder2.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.news_item_image);
			holder2.countLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail0);
			holder2.dateIcon = (ImageView) convertViewTemp.findViewById(
					R.id.time_ico);
			holder2.commentView = (TextView) convertViewTemp.findViewById(
					R.id.detail1);
			holder2.commentLabel = (TextView) convertViewTemp.findViewById(
					R.id.detail2);
			holder2.dateView = (TextView) convertViewTemp.findViewById(
					R.id.detail3);
			holder2.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.tv_newsitem_tag);
			holder2.countIcon = (ImageView) convertViewTemp.findViewById(
					R.id.readCount_ico);
			// The live-only views are reached through the subclass type. For this layout they also
			// include dividerView, the image and title spacer.
			ImageViewHolder imageViewHolder2 = (ImageViewHolder) holder2;
			imageViewHolder2.liveStatus = (TextView) convertViewTemp
					.findViewById(R.id.livestatus);
			imageViewHolder2.iconView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_livestatus_image);
			imageViewHolder2.dividerView = convertViewTemp
					.findViewById(R.id.news_item_image_title_space);
			imageViewHolder2.containerView = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_live_item_online);
			imageViewHolder2.infoText = (TextView) convertViewTemp
					.findViewById(R.id.tv_live_item_online_people);
			holder2.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder2 );
			convertViewTemp.setTag(holder2);
			break;

		case 1:
		case 5:
		case 7:
		case 12:
		case 35:
			// A news list style of 0 picks the image-left layout, and every other value picks the
			// image-right variant. Both variants must define the same ids, because the lookups
			// below do not depend on the chosen layout.
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater.inflate(R.layout.newslistview_item,
						parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.newslistview_image_right_item, parent, false);
			}
			ImageViewHolder holder6 = new ImageViewHolder();
			holder6.specialTagView = (TextView) convertViewTemp
					.findViewById(R.id.special_item_tag);
			holder6.mediaLayout = (LinearLayout) convertViewTemp
					.findViewById( R.id.news_item_cardview );
			holder6.mediaIcon = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_mediaicon);
			holder6.mediaIconMp3 = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_audio);
			holder6.clickMask = convertViewTemp
					.findViewById(R.id.lastposition);
			holder6.titleView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_title);
			holder6.summaryView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_title_no_img);
			holder6.dateLayout = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_item_special);
			holder6.authorView = (TextView) convertViewTemp
					.findViewById(R.id.news_item_abstract);
			holder6.imageView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_image);
			holder6.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			holder6.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			holder6.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			holder6.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			holder6.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			holder6.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			holder6.bottomLayout = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_news_detail_audio_flag);
			holder6.countDivider = convertViewTemp
					.findViewById(R.id.line_news_detail_audio_divider);
			holder6.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			holder6.dividerA = convertViewTemp
					.findViewById(R.id.splite_line);
			// This is the same instance as holder6, re-typed to reach the live and spacer fields.
			ImageViewHolder holder9 = (ImageViewHolder) holder6;
			holder9.dividerView = convertViewTemp
					.findViewById(R.id.news_item_image_title_space);
			holder9.iconView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_livestatus_image);
			holder9.containerView = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_live_item_online);
			holder9.infoText = (TextView) convertViewTemp
					.findViewById(R.id.tv_live_item_online_people);
			holder6.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder6 );
			convertViewTemp.setTag(holder6);
			break;




		// These types inflate the same store_ad_item layout and fill the same holder fields as
		// types 2/4/6/8/9/40. The only difference is that applyItemMargin is skipped, so their
		// rows keep the layout's own margins.
		case 29:
		case 30:
		case 31:
		case 32:
		case 41:
			// 这些类型不调用 applyItemMargin
			convertViewTemp = inflater.inflate(
					R.layout.store_ad_item,
					parent, false);
			ImageViewHolder holder = new ImageViewHolder();
			holder.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			if (app != null && app.bigPicTitlePos == 1) {
				holder.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv_up);
			} else {
				holder.titleView = (TextView) convertViewTemp.findViewById(R.id.imagelist_tv);
			}
			if (holder.titleView != null) {
				holder.titleView.setVisibility(View.VISIBLE);
			}

			holder.imageView = (SelfadaptionRoundImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv1);
			holder.specialTagView = (TextView) convertViewTemp
					.findViewById(R.id.special_item_tag);
			holder.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			holder.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			holder.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			holder.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			holder.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			holder.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			holder.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			holder.leftText = (TextView) convertViewTemp
					.findViewById(R.id.image_count);
			holder.durationIcon = (ImageView) convertViewTemp
					.findViewById(R.id.video_icon);
			holder.mediaIconMp3 = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_audio);
			holder.durationView = (TextView) convertViewTemp
					.findViewById(R.id.video_length);
			holder.dividerA = convertViewTemp.findViewById(R.id.splite_line);
			ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
			imageViewHolder.iconView = (ImageView) convertViewTemp
					.findViewById(R.id.news_item_livestatus_image);
			imageViewHolder.liveStatus = (TextView) convertViewTemp
					.findViewById(R.id.livestatus);
			imageViewHolder.containerView = (LinearLayout) convertViewTemp
					.findViewById(R.id.layout_live_item_online);
			imageViewHolder.infoText = (TextView) convertViewTemp
					.findViewById(R.id.tv_live_item_online_people);
			holder.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			convertViewTemp.setTag(holder);
			break;
		// The large video row always uses imagelist_tv as its title and ignores bigPicTitlePos.
		case 10:
			convertViewTemp = inflater.inflate(
					R.layout.newslistview_video_big_item, parent, false);
			ImageViewHolder imageViewHolder5 = new ImageViewHolder();
			imageViewHolder5.mediaLayout = (LinearLayout) convertViewTemp
					.findViewById( R.id.news_item_cardview );
			imageViewHolder5.clickMask = convertViewTemp
					.findViewById(R.id.lastposition);
			imageViewHolder5.titleView = (TextView) convertViewTemp
					.findViewById(R.id.imagelist_tv);
			imageViewHolder5.imageView = (SelfadaptionRoundImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv1);
			imageViewHolder5.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			imageViewHolder5.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			imageViewHolder5.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			imageViewHolder5.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			imageViewHolder5.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			imageViewHolder5.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			imageViewHolder5.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			imageViewHolder5.leftText = (TextView) convertViewTemp
					.findViewById(R.id.image_count);
			imageViewHolder5.durationIcon = (ImageView) convertViewTemp
					.findViewById(R.id.video_icon);
			imageViewHolder5.durationView = (TextView) convertViewTemp
					.findViewById(R.id.video_length);
			imageViewHolder5.dividerA = convertViewTemp
					.findViewById(R.id.splite_line);
			imageViewHolder5.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin(imageViewHolder5);
			convertViewTemp.setTag(imageViewHolder5);
			break;

		case 28:
			// Style 0 selects the left layout and anything else the right one. Only iamgelist_iv1
			// and iamgelist_iv3 are bound here, so firstImage stays null for this holder.
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater.inflate(
						R.layout.layout_images_item_one, parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.layout_images_item_one_right, parent, false);
			}
			ImagesHolder imagesHolder = new ImagesHolder();
			imagesHolder.mediaLayout = (LinearLayout) convertViewTemp
					.findViewById( R.id.news_item_cardview );
			imagesHolder.clickMask = convertViewTemp
					.findViewById(R.id.lastposition);
			imagesHolder.titleView = (TextView) convertViewTemp
					.findViewById(R.id.imagelist_tv);
			imagesHolder.imageView = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv1);
			imagesHolder.secondImage = (ImageView) convertViewTemp
					.findViewById(R.id.iamgelist_iv3);
			imagesHolder.sourceView = (TextView) convertViewTemp
					.findViewById(R.id.tv_newsitem_tag);
			imagesHolder.countLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail0);
			imagesHolder.dateIcon = (ImageView) convertViewTemp
					.findViewById(R.id.time_ico);
			imagesHolder.commentView = (TextView) convertViewTemp
					.findViewById(R.id.detail1);
			imagesHolder.commentLabel = (TextView) convertViewTemp
					.findViewById(R.id.detail2);
			imagesHolder.dateView = (TextView) convertViewTemp
					.findViewById(R.id.detail3);
			imagesHolder.countIcon = (ImageView) convertViewTemp
					.findViewById(R.id.readCount_ico);
			imagesHolder.leftText = (TextView) convertViewTemp
					.findViewById(R.id.image_count);
			imagesHolder.dividerA = convertViewTemp
					.findViewById(R.id.splite_line);
			imagesHolder.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin(imagesHolder);
			convertViewTemp.setTag(imagesHolder);
			break;



		case 26:
			// Style 0 selects the topic layout with the image on the left; any other value selects
			// the right variant.
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater
						.inflate(R.layout.layout_topic_image_left, parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.layout_topic_image_right, parent, false);
			}
			FiveTextHolder holder7 = new FiveTextHolder();
			holder7.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder7.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder7.titleView = (TextView) convertViewTemp.findViewById(
					R.id.news_item_title);
			holder7.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.news_item_image);
			holder7.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.topic_tag);
			holder7.attentionNumber = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_number);
			holder7.answerLabelView = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_note);
			holder7.countText = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_number);
			holder7.attentionCountView = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_note);
			holder7.attentionButton = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention);
			// The side-image topic rows use grey (#999999) text for the counts and notes. The
			// image-below variant uses near-white text instead.
			holder7.attentionNumber
					.setTextColor(Color.parseColor("#999999"));
			holder7.answerLabelView
					.setTextColor(Color.parseColor("#999999"));
			holder7.countText.setTextColor(Color.parseColor("#999999"));
			holder7.attentionCountView.setTextColor(Color
					.parseColor("#999999"));
			holder7.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder7 );
			convertViewTemp.setTag(holder7);
			break;
		case 27:
		case 42:
			convertViewTemp = inflater.inflate(
					R.layout.layout_topic_image_down, parent, false);
			FiveTextHolder holder8 = new FiveTextHolder();
			holder8.mediaLayout = (LinearLayout) convertViewTemp.findViewById( R.id.news_item_cardview );
			holder8.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder8.titleView = (TextView) convertViewTemp.findViewById(
					R.id.imagelist_tv);
			holder8.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.iamgelist_iv1);
			holder8.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.topic_tag);
			holder8.attentionNumber = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_number);
			holder8.answerLabelView = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention_note);
			holder8.countText = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_number);
			holder8.attentionCountView = (TextView) convertViewTemp
					.findViewById(R.id.topic_in_note);
			holder8.attentionButton = (TextView) convertViewTemp
					.findViewById(R.id.topic_attention);
			// Here the counts and notes sit over the image, so they are drawn in near-white
			// (#FFFEFE). All four views must exist in layout_topic_image_down, or these calls
			// throw.
			holder8.attentionNumber.setTextColor(Color.parseColor("#FFFEFE"));
			holder8.answerLabelView.setTextColor(Color.parseColor("#FFFEFE"));
			holder8.countText.setTextColor(Color.parseColor("#FFFEFE"));
			holder8.attentionCountView.setTextColor(Color
					.parseColor("#FFFEFE"));
			holder8.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder8 );
			convertViewTemp.setTag(holder8);
			break;

		case 11:
			// Style 0 selects the special-left layout and anything else the special-right one.
			// Both must provide imageView_activity_item_smallPic and activity_item_cardview.
			if (app.globalConfig.getNewsListStyle() == 0) {
				convertViewTemp = inflater.inflate(
						R.layout.activity_list_item_special_left, parent, false);
			} else {
				convertViewTemp = inflater.inflate(
						R.layout.activity_list_item_special_right, parent, false);
			}
			ActivityHolder holder3 = new ActivityHolder();
			holder3.clickMask = convertViewTemp.findViewById(R.id.lastposition);
			holder3.mediaLayout = (LinearLayout) convertViewTemp.findViewById(R.id.activity_item_cardview);
			holder3.imageView = (ImageView) convertViewTemp.findViewById(
					R.id.imageView_activity_item_smallPic);
			holder3.titleView = (TextView) convertViewTemp.findViewById(
					R.id.news_item_title);
			holder3.leftText2 = (TextView) convertViewTemp.findViewById(
					R.id.activity_start_end_time);
			holder3.activityStatus = (TextView) convertViewTemp.findViewById(
					R.id.activity_status);
			holder3.sourceView = (TextView) convertViewTemp.findViewById(
					R.id.activity_tag);
			holder3.divider2 = convertViewTemp.findViewById(R.id.mews_item_divider);
			applyItemMargin( holder3 );
			convertViewTemp.setTag(holder3);
			break;

		// Callers that read the tag back must allow for this path, since the returned view's tag
		// was not set by this method.
		default:
			// 未知类型，直接返回传入的视图
			return convertView;
		}
		return convertViewTemp;

	}


	/**
	 * This callback reports a click together with the position and the item type code, so the
	 * receiver can branch on the same codes as createItemView.
	 */
	public interface ItemListener {
        /**
         * 元素点击回调函数
         */
        void onItemClick(int position, int itemType);
    }
	
	
}
