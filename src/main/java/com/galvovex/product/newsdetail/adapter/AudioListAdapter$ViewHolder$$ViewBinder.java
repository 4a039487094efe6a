/*
 * Connects an AudioListAdapter.ViewHolder to its row: bind finds the play icon and title views by
 * id with findRequiredView, which throws when either is absent, and casts them into the holder's
 * fields; unbind sets both fields back to null.
 */
package com.galvovex.product.newsdetail.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.galvovex.product.R;

public class AudioListAdapter$ViewHolder$$ViewBinder<T extends AudioListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_audio_item_play, "field 'img_item_play'");
    target.img_item_play = finder.castView(view, R.id.img_audio_item_play, "field 'img_item_play'");
    view = finder.findRequiredView(source, R.id.tv_audio_item_title, "field 'tv_item_title'");
    target.tv_item_title = finder.castView(view, R.id.tv_audio_item_title, "field 'tv_item_title'");
  }

  @Override public void unbind(T target) {
    target.img_item_play = null;
    target.tv_item_title = null;
  }
}
