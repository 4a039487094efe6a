/*
 * Wires PoliticalNewsFragment's news list, error layout and progress bar to the views with
 * matching ids in source, looking each one up and casting it to the field's type. A missing view
 * makes findRequiredView fail, naming the field in its message.
 */
package com.galvovex.product.politicalSituation.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galvovex.product.R;
import com.galvovex.product.widget.ListViewOfNews;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PoliticalNewsFragment$$ViewBinder<T extends PoliticalNewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView_ps_frag_news, "field 'listViewOfNews'");
    target.listViewOfNews = finder.castView(view, R.id.listView_ps_frag_news, "field 'listViewOfNews'");
    view = finder.findRequiredView(source, R.id.layout_error, "field 'layout_error'");
    target.layout_error = finder.castView(view, R.id.layout_error, "field 'layout_error'");
    view = finder.findRequiredView(source, R.id.pro_newslist, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pro_newslist, "field 'progressBar'");
  }

  /**
   * Clearing all three references leaves the fragment holding no views after unbind.
   */
  @Override public void unbind(T target) {
    target.listViewOfNews = null;
    target.layout_error = null;
    target.progressBar = null;
  }
}
