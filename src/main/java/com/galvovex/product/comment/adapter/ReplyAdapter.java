/*
 * Shows a parent comment and its replies in a list with two row types: row 0 has the article image
 * and title plus the parent comment, and each later row shows one reply from the comments list.
 * Each row wires its own praise, report, delete and reply buttons. Praise posts to the event
 * endpoint built by getEventUrl and buildPraiseParams. On success it records the praise in shared
 * preferences, the CommentPraiseProvider cache and the PriseProvider table. Reply taps go to
 * ReplyCallback, deletes go through showDeleteDialog to the CommentManager, and reports open
 * HideCommentPopup, whose callback edits the list and refreshes it. The constructor, setComments
 * and the reply hide callback keep itemCount at list size plus one.
 */
package com.galvovex.product.comment.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.ImageGalleryActivity;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.helper.CommentManager;
import com.galvovex.product.comment.ui.HideCommentPopup;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.adapter.ImageGridAdapter;
import com.galvovex.product.newsdetail.model.PraiseStore;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.provider.CommentPraiseProvider;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.ui.NoScrollGridView;
import com.galvovex.product.util.DrawableUtil;
import com.galvovex.product.view.NewUIRoundImageView;
import com.galvovex.product.view.CustomDialog;
import com.galvovex.product.widget.TypefaceTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Row count reported by getCount: the replies plus one header row. For example, 4 replies give
	 * 5 rows, and a null list still gives 1 so the header always shows.
	 */
	int itemCount = 0;
	private ArrayList<Comment> comments;
	private Animation animation;
	private CommentPraiseProvider praiseCache;
	private CustomDialog.CustomDialogBuilder dialog;
	private Comment parentComment;
	private ReaderApplication app;
	/**
	 * Only the value 0 lets the reply buttons call replyCallback; any other value shows a toast
	 * instead.
	 */
	private int replyMode;
	private String imageUrl;
	private String title;
	private String themeColor ="";
	private boolean grayMode = false;
	/**
	 * Stays "0" unless the application account has user data. It is compared as a string with each
	 * comment's numeric user ID to decide whether the delete button shows.
	 */
	private String currentUserId = "0";
	private CommentManager deleteHandler;
	private ReplyCallback replyCallback;
	private Account account;
	private boolean showAnonymous = false;
	/**
	 * The value 2 blocks replying from both the header and the reply rows, whatever the login or
	 * anonymous settings.
	 */
	private int auditType = 0;

	public ReplyAdapter(Activity activity, ArrayList<Comment> list, Comment parentComment, int replyMode, String imageUrl, String title, String themeColor, boolean grayMode,CommentManager deleteHandler, ReplyCallback replyCallback) {
		this.activity = activity;
		this.comments = list;
		if (list != null) {
			itemCount = list.size() + 1;
		} else {
			itemCount = 1;
		}
		// A single animation instance is shared by every row's praise effect, so starting it on
		// one row first cancels it wherever it was running.
		animation = AnimationUtils.loadAnimation(activity, R.anim.dianzan);
		praiseCache = new CommentPraiseProvider(activity);
		app = ReaderApplication.getInstance();
		
		this.replyMode = replyMode;
		this.imageUrl = imageUrl;
		this.title = title;
		this.parentComment = parentComment;
		this.themeColor = themeColor;
		this.grayMode = grayMode;
		this.deleteHandler = deleteHandler;
		this.replyCallback = replyCallback;

		// The account is read once here, so a login after the adapter is built does not change
		// currentUserId until a new adapter is created.
		account = app.getAccount();

		if (account != null && account.getData() != null) {
			currentUserId = account.getData().getUserid();
		}

		// When the application or its discussion config is missing, auditType stays 0 and
		// showAnonymous stays false, which means replying requires a login.
		if(null!=app&&null!=app.discussConfig){
			auditType = app.discussConfig.getAuditType();
			showAnonymous = app.discussConfig.isShowAnonymous();
		}
	}

	/**
	 * Replaces the backing list and recomputes itemCount with the same size-plus-one rule as the
	 * constructor. It does not call notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void setComments(ArrayList<Comment> commentList){
		comments = commentList;
		if (commentList != null) {
			itemCount = commentList.size() + 1;
		} else {
			itemCount = 1;
		}
	}
	/**
	 * Position 0 is the header row and every other position is a reply row. This must stay in step
	 * with getViewTypeCount so that recycled views arrive with the matching holder type in their
	 * tag.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses the holder stored in the tag of a recycled view, or inflates the layout for the row
	 * type and tags it. It then binds either the parent comment (type 0) or reply
	 * comments.get(position - 1) (type 1), and attaches fresh click listeners on every call.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final int viewType = getItemViewType(position);
		ViewHolder holder = null;
		TopHolder topHolder = null;
		if (convertView != null && convertView.getTag() != null) {
			switch (viewType) {
				case 0:
					topHolder = (TopHolder) convertView.getTag();
					break;
				case 1:
					holder = (ViewHolder) convertView.getTag();
					break;
			}
		} else {
			switch (viewType) {
				case 0:
					convertView = View.inflate(activity, R.layout.xdkb_soncomment_list_top_item, null);
					topHolder = new TopHolder(convertView);
					convertView.setTag(topHolder);
					break;
				case 1:
					convertView = View.inflate(activity, R.layout.xdkb_soncomment_list_item, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
					break;
			}
		}
		switch (viewType) {
			case 0:
				final Comment comment = parentComment;
				if(topHolder!=null) {
					// When connected, the article image loads only on Wi-Fi and mobile data gets
					// the default image. When not connected, Glide is still asked, so a copy
					// cached on disk under DiskCacheStrategy.ALL can still appear.
					if(app.connStateHelper.connState){
						if(app.connStateHelper.isWifi) {
							Glide.with(activity).load((imageUrl))
							        .centerCrop()
									.crossFade()
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.error(R.drawable.list_image_default)
									.into(topHolder.newsImg);
						}
						else
							topHolder.newsImg.setImageResource(R.drawable.list_image_default);
					}else {
						Glide.with(activity).load((imageUrl))
								.centerCrop()
								.crossFade()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.error(R.drawable.list_image_default)
								.into(topHolder.newsImg);
					}
					topHolder.newsTitle.setText(title);
					topHolder.greatView.setVisibility(View.VISIBLE);
					topHolder.greatCancleView.setVisibility(View.GONE);
					topHolder.text_reply.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reply gate: auditType 2 blocks replying. With showAnonymous set, no
							// login is needed. Otherwise a user who is not logged in gets a toast
							// and is sent to NewLoginActivity. In either allowed branch, replyMode
							// must be 0 for the callback to run.
							if(auditType!=2) {
								if(showAnonymous){
									if (replyMode == 0) {
										replyCallback.onReply(comment);
									} else {
										ToastUtil.showShort(activity, "禁止评论");
									}
								} else {
									if (ReaderApplication.isLogin) {
										if (replyMode == 0) {
											replyCallback.onReply(comment);
										} else {
											ToastUtil.showShort(activity, "禁止评论");
										}
									} else {
										ToastUtil.showShort(activity, "请先登录");
										Intent intent = new Intent(activity, NewLoginActivity.class);
										activity.startActivity(intent);
									}
								}
							}else {
								ToastUtil.showShort(activity, "禁止评论");
							}
						}
					});
					if (comment != null) {
						topHolder.userName.setText(comment.getUserName());
						topHolder.time.setText(StringUtils2.formatTime(comment.getCreated()));
						loadUserIcon(comment,topHolder.userPhoto);
						// A praise count of zero or less hides the count but keeps its space
						// (INVISIBLE rather than GONE), so the row layout does not shift.
						if (comment.getCountPraise() <= 0) {
							topHolder.commentTime.setVisibility(View.INVISIBLE);
						} else {
							topHolder.commentTime.setText(comment.getCountPraise() + "");
							topHolder.commentTime.setVisibility(View.VISIBLE);
						}
						topHolder.commentContent.setText(comment.getContent());
						// A cached praise record for this comment switches the icon to the praised
						// image. This undoes the default set a few lines above, which matters
						// because the view may be recycled.
						if (praiseCache.getPraise(comment.getId()) != null) {
							topHolder.greatView.setVisibility(View.GONE);
							topHolder.greatCancleView.setVisibility(View.VISIBLE);
							
							if (comment.getCountPraise() <= 0) {
								topHolder.commentTime.setVisibility(View.INVISIBLE);
							} else {
								topHolder.commentTime.setText(comment.getCountPraise() + "");
								topHolder.commentTime.setVisibility(View.VISIBLE);
							}
						}
						int commentUserId = comment.getUserID();
						// The user ID is turned into a string before comparing, so an ID of 57
						// matches currentUserId "57" and only the author sees the delete button.
						if (!currentUserId.equals(commentUserId + "")) {
							topHolder.deleteView.setVisibility(View.GONE);
						} else {
							topHolder.deleteView.setVisibility(View.VISIBLE);
						}
					}

					// Gray mode tints the praised icon, article image and avatar with the gray
					// filter, and colors the text buttons with the theme color string, which
					// Color.parseColor must be able to parse.
					if(grayMode){
						topHolder.greatCancleView.setColorFilter(DrawableUtil.getGrayColorFilter());

						topHolder.newDianzan.setTextColor(Color.parseColor(themeColor));
						topHolder.userPhoto.setImageGray(true);
						topHolder.newsImg.setColorFilter(DrawableUtil.getGrayColorFilter());
						topHolder.jubaoBtn.setTextColor(Color.parseColor(themeColor));
						topHolder.text_reply.setTextColor(Color.parseColor(themeColor));
					}

					// The holder is copied into a final local so the anonymous listeners and
					// network callback can reach this row's views after getView returns.
					final TopHolder holderCopy = topHolder;
					topHolder.priseBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The button stays disabled after a network error, since only a parsed
							// success response enables it again.
							holderCopy.priseBtn.setEnabled(false);
							// A comment already marked praised in PraiseStore gets a toast and no
							// request, and the button is enabled again at once.
							boolean isPraisescomment = PraiseStore.getInstance().isPraised(comment.getId() + "");//判断是否点过赞
							if(isPraisescomment){
								Toast.makeText(activity, "您已经点过赞了！",
										Toast.LENGTH_SHORT).show();
								holderCopy.priseBtn.setEnabled(true);
								return;
							}
							NetworkClient.getInstance().sendRequest(getEventUrl(), buildPraiseParams(currentUserId, comment.getId() + ""), new EpaperCallback<String>() {
								@Override
								public void onStart() {

								}

								@Override
								public void onSuccess(String data) {
									ResultBean bean = ResultBean.objectFromData(data);
									try {
										// The response data is parsed again as JSON, and only a
										// "result" field whose string is exactly "true" counts as
										// success. For example {"result":"true"} succeeds, while a
										// missing field gives an empty string and shows the
										// failure toast.
										boolean result = ((new JSONObject(bean.getData().toString())).optString("result").equals("true"));
										if (result) {
											// The count is raised locally on the Comment object
											// instead of being fetched again, so a later rebind of
											// this row shows the new value.
											int commentGreatCountForUpdate = comment.getCountPraise() + 1;
											comment.setCountPraise(commentGreatCountForUpdate);
											if (null!=holderCopy.commentTime) {
												holderCopy.greatView.setVisibility(View.GONE);
												holderCopy.greatCancleView.setVisibility(View.VISIBLE);
											
												// Cancelling first lets a second praise on another
												// row restart the shared animation from the
												// beginning.
												if (null!=animation) {
													animation.cancel();
												}
												holderCopy.newDianzan.setVisibility(View.VISIBLE);
												holderCopy.newDianzan.startAnimation(animation);
												holderCopy.commentTime.setText(commentGreatCountForUpdate + "");

												// The floating praise label is hidden again one
												// second after the animation starts.
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														holderCopy.newDianzan.setVisibility(View.GONE);
													}
												}, 1000);
											}
											// Appends "&" plus the comment ID to one growing
											// string under the "SignMsg" key. For example,
											// starting from nothing, praising comment 42 stores
											// "&42", and then 57 makes it "&42&57".
											SharedPreferences sp = (app.getSharedPreferences("SignMsg", 0));
											String praise_str = sp.getString("SignMsg", "");
											String praise_flag = praise_str + "&" + comment.getId();
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("SignMsg", praise_flag);
											editor.commit();

											//添加到点赞数据库
											praiseCache.addPraise(comment); // 记录当前新闻评论已经被点击
											
											// 插入一条数据到赞数据库表
											Uri uri = PriseProvider.CONTENT_URI;
											ContentValues values = new ContentValues();
											// newsid
											values.put("PRISED_NEWSID", comment.getId());
						
											// Records the praised comment ID in the praise content
											// provider table, in addition to the preferences
											// string and the praiseCache entry.
											activity.getContentResolver().insert(uri, values);
										} else {
											Toast.makeText(activity, "操作失败！请稍后重试",
													Toast.LENGTH_SHORT).show();
										}
										holderCopy.priseBtn.setEnabled(true);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(activity, "操作失败！请稍后重试",
												Toast.LENGTH_SHORT).show();
										holderCopy.priseBtn.setEnabled(true);
									}

								}

								@Override
								public void onError(String ex) {

								}
							});
						}
					});


					
					topHolder.jubaoBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 举报

							HideCommentPopup hideCommentPopup = new HideCommentPopup(activity,parent,comment.id,comment.getArticleID(),0);
							hideCommentPopup.setListener(new HideCommentPopup.OnCommentHiddenListener() {
								@Override
								public void onCommentHidden(int id) {
									// Hiding the parent comment empties the shared replies list
									// and sets itemCount to 0. After the refresh the list shows no
									// rows at all, not even the header.
									ArrayList<Comment> list = comments;
									comments.clear();
									itemCount = 0;

									notifyDataSetChanged();
								}
							});
						}
					});
					
					// 删除评论事件处理
					topHolder.deleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showDeleteDialog(activity,dialog,comment);
						}
					});

					topHolder.backToArticle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Posts this adapter instance itself as the event, so subscribers
							// registered for ReplyAdapter receive it when the back-to-article view
							// is tapped.
							EventBus.getDefault().post(ReplyAdapter.this);
						}
					});

					if (comment != null) {
						final ArrayList<Comment.Attachment> urls = comment.getAttachments();
						final ArrayList<String> images = new ArrayList<>();
						// Uses up to three columns, and images are scaled larger when there are
						// fewer than three. For example, 2 images give 2 columns at scale 1.5, and
						// 5 images give 3 columns at scale 1.0.
						int columnNumber = urls.size() < 3 ? urls.size() : 3;
						float scale = urls.size() < 3 ? 1.5f : 1.0f;

						for (int j = 0; j < urls.size(); j++) {
							images.add(urls.get(j).url);
						}
						topHolder.imgGrid.setNumColumns(columnNumber);
						topHolder.imgGrid.setAdapter(new ImageGridAdapter(activity, images, scale));
						// 一组图
						topHolder.imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
													long id) {
								Intent intent = new Intent(activity, ImageGalleryActivity.class);
								// The gallery receives the full URL list plus the tapped index, so
								// it opens on the chosen image and can page through the rest.
								intent.putStringArrayListExtra("urls", images);
								intent.putExtra("position", position);
								activity.startActivity(intent);
							}
						});
					}
				}
				break;
			case 1:
				if (holder != null) {

					// Position 0 is the header, so reply rows are offset by one. For example, row
					// 3 shows comments.get(2).
					final Comment item = comments.get(position - 1);
					holder.greatView.setVisibility(View.VISIBLE);
					holder.greatCancleView.setVisibility(View.GONE);
					//Glide 显示头像
					loadUserIcon(item, holder.userPhoto);

					if(grayMode) {
						holder.greatCancleView.setColorFilter(DrawableUtil.getGrayColorFilter());
						holder.jubaoBtn.setTextColor(Color.parseColor(themeColor));
						holder.reply.setTextColor(Color.parseColor(themeColor));
						holder.newDianzan.setTextColor(Color.parseColor(themeColor));
						if(topHolder!=null){
							topHolder.newDianzan.setTextColor(Color.parseColor(themeColor));
							topHolder.userPhoto.setImageGray(true);
						}

					}

					if (item != null) {
						holder.userName.setText(item.getUserName());
						// Replies whose user name contains the fixed official marker string are
						// drawn in the theme color, and all others in gray. Both branches set the
						// color so a recycled view never keeps the wrong one.
						if(item.getUserName().contains("官方回复")){
							holder.userName.setTextColor(Color.parseColor(themeColor));
						}else {
							holder.userName.setTextColor(Color.parseColor("#999999"));
						}
						holder.time.setText(StringUtils2.formatTime(item.getCreated()));
						loadUserIcon(item, holder.userPhoto);
						if (item.getCountPraise() <= 0) {
							holder.commentTime.setVisibility(View.INVISIBLE);
						} else {
							holder.commentTime.setText(item.getCountPraise() + "");
							holder.commentTime.setVisibility(View.VISIBLE);
						}

						String contentString  = item.getContent();
						// Builds a reply-to prefix when the reply answers someone other than the
						// parent comment. For example, with parent ID 100 and info.parentId 205,
						// the text becomes the "@" prefix with the parent user name, two spaces
						// and the content, and only the prefix is colored. A parentId of 100 or
						// -1, or a missing info, shows the plain content.
						if(parentComment!=null){
							int floorId = parentComment.getId();
							int parentId;
							String parentUser;
							if(item.info!=null){
								parentId = item.info.parentId;
								parentUser = item.info.parentUser;
							}else {
								parentId = -1;
								parentUser = "";
							}
							if(floorId!=parentId&&parentId!=-1){
								String reply = "回复@"+parentUser;
								String content = reply+"  "+contentString;
								SpannableString content_style = new SpannableString(content);
								// The prefix color comes from the application UI config rather
								// than the themeColor passed to this adapter.
								content_style.setSpan(new ForegroundColorSpan(Color.parseColor(app.uiConfig.getThemeColor())),0,reply.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.commentContent.setText(content_style);
							}else {
								holder.commentContent.setText(contentString);
							}

						}else {
							holder.commentContent.setText(contentString);
						}

						// Unlike the header row, the count is not set again here, because it was
						// already set from getCountPraise above.
						if (praiseCache.getPraise(item.getId()) != null) {
							holder.greatView.setVisibility(View.GONE);
							holder.greatCancleView.setVisibility(View.VISIBLE);
						}

						int commentUserId = item.getUserID();
						if (!currentUserId.equals(commentUserId + "")) {
							holder.deleteView.setVisibility(View.GONE);
						} else {
							holder.deleteView.setVisibility(View.VISIBLE);
						}
					}

					// 添加点赞
					final ViewHolder itemHolderCopy = holder;
					// Same praise flow as the header row, applied to this reply. It is gated by
					// PraiseStore, and on a "true" result it raises the count, plays the animation
					// and records the praise in preferences, praiseCache and PriseProvider.
					holder.priseBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							itemHolderCopy.priseBtn.setEnabled(false);
							boolean isPraisescomment = PraiseStore.getInstance().isPraised(item.getId() + "");//判断是否点过赞
							if(isPraisescomment){
								Toast.makeText(activity, "您已经点过赞了！",
										Toast.LENGTH_SHORT).show();
								itemHolderCopy.priseBtn.setEnabled(true);
								return;
							}
							NetworkClient.getInstance().sendRequest(getEventUrl(), buildPraiseParams(currentUserId, item.getId() + ""), new EpaperCallback<String>() {
								@Override
								public void onStart() {

								}

								@Override
								public void onSuccess(String data) {
									ResultBean bean = ResultBean.objectFromData(data);
									try {
										boolean result = ((new JSONObject(bean.getData().toString())).optString("result").equals("true"));
										if (result) {
											int commentGreatCountForUpdate = item.getCountPraise() + 1;
											item.setCountPraise(commentGreatCountForUpdate);
											if (null!=itemHolderCopy.commentTime) {
												itemHolderCopy.greatView.setVisibility(View.GONE);
												itemHolderCopy.greatCancleView.setVisibility(View.VISIBLE);

												if (null!=animation) {
													animation.cancel();
												}
												itemHolderCopy.newDianzan.setVisibility(View.VISIBLE);
												itemHolderCopy.newDianzan.startAnimation(animation);
												itemHolderCopy.commentTime.setText(commentGreatCountForUpdate + "");

												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														itemHolderCopy.newDianzan.setVisibility(View.GONE);
													}
												}, 1000);
											}
											SharedPreferences sp = (app.getSharedPreferences("SignMsg", 0));
											String praise_str = sp.getString("SignMsg", "");
											String praise_flag = praise_str + "&" + item.getId();
											SharedPreferences.Editor editor = sp.edit();
											editor.putString("SignMsg", praise_flag);
											editor.commit();

											//添加到点赞数据库
											praiseCache.addPraise(item); // 记录当前新闻评论已经被点击

											// 插入一条数据到赞数据库表
											Uri uri = PriseProvider.CONTENT_URI;
											ContentValues values = new ContentValues();
											// newsid
											values.put("PRISED_NEWSID", item.getId());

											activity.getContentResolver().insert(uri, values);
										} else {
											Toast.makeText(activity, "操作失败！请稍后重试",
													Toast.LENGTH_SHORT).show();
										}
										itemHolderCopy.priseBtn.setEnabled(true);
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(activity, "操作失败！请稍后重试",
												Toast.LENGTH_SHORT).show();
										itemHolderCopy.priseBtn.setEnabled(true);
									}

								}

								@Override
								public void onError(String ex) {

								}
							});
						}
					});
					
					holder.jubaoBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 举报

							HideCommentPopup hideCommentPopup = new HideCommentPopup(activity, parent, item.id,item.getArticleID(),0);
							hideCommentPopup.setListener(new HideCommentPopup.OnCommentHiddenListener() {
								@Override
								public void onCommentHidden(int id) {
									// 从列表中移除被隐藏的评论
									if(comments==null||comments.size()==0){
										itemCount = 1;
										return;
									}else{
										ArrayList<Comment> list = comments;
										// Removes the first reply whose ID equals the hidden ID
										// and stops there, then recomputes the row count. For
										// example, 3 replies with one match leave 2 replies and an
										// itemCount of 3.
										for(int i=0;i<list.size();i++){
											if(list.get(i).getId()==id){
												comments.remove(list.get(i));
												break;
											}
										}
										itemCount = comments.size()+1;
									}

									notifyDataSetChanged();
								}
							});
						}
					});

					//删除评论事件处理
					holder.deleteView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The dialog only asks CommentManager to delete; this adapter's list
							// and itemCount are not changed here.
							showDeleteDialog(activity,dialog,item);
						}
					});

					holder.reply.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The same reply gate as the header, but the callback receives this
							// reply instead of the parent comment.
							if(auditType != 2) {
								if(showAnonymous){
									if (replyMode == 0) {
										replyCallback.onReply(item);
									} else {
										ToastUtil.showShort(activity, "禁止评论");
									}
								} else {
									if (ReaderApplication.isLogin) {
										if (replyMode == 0) {
											replyCallback.onReply(item);
										} else {
											ToastUtil.showShort(activity, "禁止评论");
										}
									} else {
										ToastUtil.showShort(activity, "请先登录");
										Intent intent = new Intent(activity, NewLoginActivity.class);
										activity.startActivity(intent);
									}
								}
							}else{
								ToastUtil.showShort(activity, "禁止评论");
							}
						}
					});
				}
				break;
		}
		return convertView;
	}

	/**
	 * Chooses the avatar URL, loads it through Glide with the head placeholder and error image,
	 * and then grays it in gray mode.
	 */
	private void loadUserIcon(Comment item, NewUIRoundImageView imageView) {
		String url = item.getUserIcon();
		int userId = item.getUserID();
		// 用户ID为-100时使用配置的默认头像
		if(userId == -100){
			try{
				url=app.discussConfig.getDefaultIconUrl();
			}catch(Exception e){
				url = item.getUserIcon();
			}
		}
		// Follows the same network rule as the article image: a placeholder on mobile data, and a
		// Glide load on Wi-Fi or when not connected. Avatars use DiskCacheStrategy.NONE, so they
		// are not written to disk. On Wi-Fi, load failures are logged with the URL and then left
		// to Glide's error image.
		if(ReaderApplication.getInstance().connStateHelper.connState){
			if(ReaderApplication.getInstance().connStateHelper.isWifi){
				Glide.with(activity).load((url))
						.asBitmap()
						.listener(new RequestListener<String,Bitmap>() {
							@Override
							public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
								LogUtil.e("IMGURL  "+model);
								return false;
							}

							@Override
							public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
								return false;
							}
						})
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.placeholder(R.drawable.comment_icon_head)
						.error(R.drawable.comment_icon_head)
						.centerCrop()
						.into(imageView);
			}
			else
				imageView.setImageResource(R.drawable.comment_icon_head);
		}else{
			Glide.with(activity).load((url))
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.placeholder(R.drawable.comment_icon_head)
					.error(R.drawable.comment_icon_head)
					.centerCrop()
					.into(imageView);
		}
		// The gray flag is applied after the Glide request is started, so it affects the view
		// itself rather than one loaded bitmap.
		if(grayMode){
			imageView.setImageGray(true);
		}
	}

	/**
	 *  删除评论的提示框
	 */
	public void showDeleteDialog(final Context context, CustomDialog.CustomDialogBuilder dialog,final Comment deletecomment){
		// Creates a new builder when none is passed in, so callers may pass null.
		if(dialog==null){
			dialog = new CustomDialog.CustomDialogBuilder(context);
		}
		
		dialog.setMessage("确认删除此评论吗？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
								//正在删除
								ArrayList<Integer> deleteIdList = new ArrayList<>();
								deleteIdList.add(deletecomment.getId());
								deleteHandler.deleteComments(deleteIdList);
							}
						});
		dialog.create().show();
	}

	/**
	 * The praise endpoint is the app's global address string resource with "event" appended.
	 */
	private String getEventUrl(){
		return  ReaderApplication.getInstance().getResources()
				.getString(R.string.app_global_address)+"event";
	}

	/**
	 * Builds the praise request: the comment ID with type "1" and eventType "1", the current user
	 * ID, the application's other user ID, and the site ID as a string.
	 */
	private HashMap buildPraiseParams(String userid,String commentid){
		HashMap params = new HashMap();

		params.put("id", commentid);
		params.put("type", "1");
		params.put("eventType", "1");


		// 当前用户id
		params.put("userID", userid);

		params.put("userOtherID", ReaderApplication.getInstance().userOtherId);

		params.put("siteID",  ReaderApplication.siteId + "");

		return params;
	}

	/**
	 * 顶部的新闻内容
	 */
	class TopHolder {
		@Bind(R.id.news_content_title) TextView newsTitle;
		@Bind(R.id.news_content_img) ImageView newsImg;
		@Bind(R.id.text_newcomment_author)TextView userName;
		@Bind(R.id.text_newcomment_time)TextView time;
		@Bind(R.id.text_newcomment_content) TextView commentContent;
		@Bind(R.id.newcomment_user_photo) NewUIRoundImageView userPhoto;
		@Bind(R.id.newcomment_great_count)TextView commentTime;
		@Bind(R.id.comment_prise_fl)FrameLayout priseBtn;
		@Bind(R.id.dianzan_tv) TextView newDianzan;
		@Bind(R.id.newcomment_great_image) ImageView greatView;
		@Bind(R.id.newcomment_great_cancle_image) ImageView greatCancleView;
		@Bind(R.id.more_jubao)TextView jubaoBtn;
		@Bind(R.id.text_delete)TextView deleteView;
		@Bind(R.id.comment_img_grid)NoScrollGridView imgGrid;
		@Bind(R.id.back_to_article) View backToArticle;
		@Bind(R.id.text_reply) TypefaceTextView text_reply;


		TopHolder(View view) {
			butterknife.ButterKnife.bind(this, view);
		}
	}

	/**
	 * Views of one reply row, bound by ButterKnife from the reply-item layout. The IDs it shares
	 * with TopHolder let both row types be filled the same way.
	 */
	class ViewHolder {
		@Bind(R.id.text_newcomment_author)TextView userName;
		@Bind(R.id.text_newcomment_time)TextView time;
		@Bind(R.id.text_newcomment_content)TextView commentContent;
		@Bind(R.id.newcomment_user_photo) NewUIRoundImageView userPhoto;
		@Bind(R.id.comment_prise_fl)FrameLayout priseBtn;
		@Bind(R.id.newcomment_great_count)TextView commentTime;
		@Bind(R.id.dianzan_tv)TextView newDianzan;
		@Bind(R.id.newcomment_great_image) ImageView greatView;
		@Bind(R.id.newcomment_great_cancle_image) ImageView greatCancleView;
		@Bind(R.id.more_jubao)TextView jubaoBtn;
		@Bind(R.id.text_delete)TextView deleteView;
		@Bind(R.id.text_reply)TextView reply;
		@Bind(R.id.new_divider)View new_divider;

		ViewHolder(View view) {
			butterknife.ButterKnife.bind(this, view);
		}
	}

	/**
	 * Receives the Comment the user chose to reply to: the parent comment from the header row or a
	 * reply from a reply row.
	 */
	public interface ReplyCallback {
		void onReply(Object target);
	}

}
