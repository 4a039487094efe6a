/*
 * Binds the views of the audio detail screen to fields of its target activity and routes their
 * clicks into it. bind looks up each view by resource id in the given source, casts it to the
 * field's type and stores it on the target. For clickable views it also installs a debouncing
 * listener that forwards to the target's single onClick(View), so that method must tell buttons
 * apart by the view it receives. unbind later clears the stored fields. bind has to run after a
 * layout holding all these ids is in place and before any of the fields are read.
 */
package com.galvovex.product.newsdetail;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;
import com.galvovex.product.widget.ListViewOfNews;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Generic over the activity type, so a subclass of the audio detail activity can be bound as well.
 * The fields it writes are assigned directly, so they must be visible from this package.
 */
public class DetailAudioNewActivity$$ViewBinder<T extends com.galvovex.product.newsdetail.DetailAudioNewActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Reuses one local, view, for every lookup. Each listener is attached to the view found just
     * before it, so a lookup and its listener must stay together if lines are moved. The quoted
     * descriptions only feed the error message when a view is absent or has the wrong type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This is a required lookup. If the layout lacks this id, binding fails at once with an
        // exception naming the field, instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.audio_seek_bar, "field 'mSeekBar'");
        target.mSeekBar = finder.castView(view, R.id.audio_seek_bar, "field 'mSeekBar'");
        view = finder.findRequiredView(source, R.id.tv_audio_starttime, "field 'tv_startTime'");
        target.tv_startTime = finder.castView(view, R.id.tv_audio_starttime, "field 'tv_startTime'");
        view = finder.findRequiredView(source, R.id.tv_audio_endtime, "field 'tv_endTime'");
        target.tv_endTime = finder.castView(view, R.id.tv_audio_endtime, "field 'tv_endTime'");
        view = finder.findRequiredView(source, R.id.image_audio_cover, "field 'image_cover'");
        target.image_cover = finder.castView(view, R.id.image_audio_cover, "field 'image_cover'");
        view = finder.findRequiredView(source, R.id.tv_audio_title, "field 'tv_audio_title'");
        target.tv_audio_title = finder.castView(view, R.id.tv_audio_title, "field 'tv_audio_title'");
        view = finder.findRequiredView(source, R.id.img_playing_pre, "field 'playingPre' and method 'onClick'");
        target.playingPre = finder.castView(view, R.id.img_playing_pre, "field 'playingPre'");
        // The debouncing listener ignores clicks that follow too quickly until it re-enables
        // itself on the main thread, so a quick double tap on this button yields a single onClick
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_playing_play, "field 'playingPlay' and method 'onClick'");
        target.playingPlay = finder.castView(view, R.id.img_playing_play, "field 'playingPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_playing_next, "field 'playingNext' and method 'onClick'");
        target.playingNext = finder.castView(view, R.id.img_playing_next, "field 'playingNext'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.progressbar_playing, "field 'progressbar_playing'");
        target.progressbar_playing = finder.castView(view, R.id.progressbar_playing, "field 'progressbar_playing'");
        // The root layout, the detail list and its progress view are plain lookups with no click
        // handling.
        view = finder.findRequiredView(source, R.id.activity_audio_main, "field 'layout_audio_main'");
        target.layout_audio_main = finder.castView(view, R.id.activity_audio_main, "field 'layout_audio_main'");
        view = finder.findRequiredView(source, R.id.audio_detail_list, "field 'listview_audio_detail'");
        target.listview_audio_detail = finder.castView(view, R.id.audio_detail_list, "field 'listview_audio_detail'");
        view = finder.findRequiredView(source, R.id.audio_detail_progress, "field 'progressBar_audio_detail'");
        target.progressBar_audio_detail = finder.castView(view, R.id.audio_detail_progress, "field 'progressBar_audio_detail'");
        view = finder.findRequiredView(source, R.id.lldetail_back, "field 'lldetail_back' and method 'onClick'");
        target.lldetail_back = finder.castView(view, R.id.lldetail_back, "field 'lldetail_back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        // Stored without castView, so the field takes the plain View. Narrowing the field's type
        // would need a cast here like the other fields.
        view = finder.findRequiredView(source, R.id.img_btn_commont_viewer, "field 'imgBtnCommontViewer' and method 'onClick'");
        target.imgBtnCommontViewer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_btn_comment_publish, "field 'commontBtn' and method 'onClick'");
        target.commontBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.comment_list_layout, "field 'commentListLayout'");
        target.commentListLayout = finder.castView(view, R.id.comment_list_layout, "field 'commentListLayout'");
        view = finder.findRequiredView(source, R.id.tv_detailed_comment_num, "field 'commentNumText'");
        target.commentNumText = finder.castView(view, R.id.tv_detailed_comment_num, "field 'commentNumText'");
        // The praise and collect pairs each get both a field and a listener. Since every listener
        // calls the same onClick, the id of the passed view is what separates set from cancel.
        view = finder.findRequiredView(source, R.id.img_detail_praise, "field 'praiseBtn' and method 'onClick'");
        target.praiseBtn = finder.castView(view, R.id.img_detail_praise, "field 'praiseBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_detail_praise_cancle, "field 'praiseCancleBtn' and method 'onClick'");
        target.praiseCancleBtn = finder.castView(view, R.id.img_detail_praise_cancle, "field 'praiseCancleBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_btn_detail_share, "field 'shareBtn' and method 'onClick'");
        target.shareBtn = finder.castView(view, R.id.img_btn_detail_share, "field 'shareBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_btn_detail_collect, "field 'collectBtn' and method 'onClick'");
        target.collectBtn = finder.castView(view, R.id.img_btn_detail_collect, "field 'collectBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_btn_detail_collect_cancle, "field 'collectCancleBtn' and method 'onClick'");
        target.collectCancleBtn = finder.castView(view, R.id.img_btn_detail_collect_cancle, "field 'collectCancleBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.image_audio_menu, "field 'image_audio_menu' and method 'onClick'");
        target.image_audio_menu = finder.castView(view, R.id.image_audio_menu, "field 'image_audio_menu'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_audio_author, "field 'tv_audio_author'");
        target.tv_audio_author = finder.castView(view, R.id.tv_audio_author, "field 'tv_audio_author'");
        view = finder.findRequiredView(source, R.id.tv_audio_source, "field 'tv_audio_source'");
        target.tv_audio_source = finder.castView(view, R.id.tv_audio_source, "field 'tv_audio_source'");
        // These three ids get only a click listener and no field. The activity can react to their
        // clicks but holds no reference to them, so there is nothing to clear for them in unbind.
        view = finder.findRequiredView(source, R.id.img_btn_detail_speak, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_audio_back, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_audio_more, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
      }

  /**
   * Nulls every field that bind set, so the activity stops referencing its views. The click
   * listeners stay on the views. A view added to bind with a field needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mSeekBar = null;
    target.tv_startTime = null;
    target.tv_endTime = null;
    target.image_cover = null;
    target.tv_audio_title = null;
    target.playingPre = null;
    target.playingPlay = null;
    target.playingNext = null;
    target.progressbar_playing = null;
    target.layout_audio_main = null;
    target.listview_audio_detail = null;
    target.progressBar_audio_detail = null;
    target.lldetail_back = null;
    target.imgBtnCommontViewer = null;
    target.commontBtn = null;
    target.commentListLayout = null;
    target.commentNumText = null;
    target.praiseBtn = null;
    target.praiseCancleBtn = null;
    target.shareBtn = null;
    target.collectBtn = null;
    target.collectCancleBtn = null;
    target.image_audio_menu = null;
    target.tv_audio_author = null;
    target.tv_audio_source = null;
  }
}
