/*
 * Wires the views of one reading-history row into the adapter's ViewHolder for ButterKnife. bind
 * looks up each required child of the inflated row by its resource id, casts it to the field's
 * declared type and stores it in the holder. unbind clears the same twelve fields. The holder's
 * constructor calls ButterKnife.bind, so these fields are filled before getView first reads them.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galvovex.product.R;

/**
 * The type bound lets this binder fill any ViewHolder subtype. It can assign the holder's fields
 * directly because they have package access and the binder sits in the same package.
 */
public class MyReadRecordListFragment$ReadRecordAdapter$ViewHolder$$ViewBinder<T extends MyReadRecordListFragment.ReadRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup goes through findRequiredView, which fails with the quoted field description
     * when the id is not in the row layout. Removing any of these ids from read_record_item
     * therefore breaks binding for every row.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.news_item_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.news_item_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.publish_time, "field 'timeView'");
        target.timeView = finder.castView(view, R.id.publish_time, "field 'timeView'");
        view = finder.findRequiredView(source, R.id.tag, "field 'tagView'");
        target.tagView = finder.castView(view, R.id.tag, "field 'tagView'");
        view = finder.findRequiredView(source, R.id.detail1, "field 'readCountView'");
        target.readCountView = finder.castView(view, R.id.detail1, "field 'readCountView'");
        view = finder.findRequiredView(source, R.id.source, "field 'source'");
        target.source = finder.castView(view, R.id.source, "field 'source'");
        view = finder.findRequiredView(source, R.id.news_item_image, "field 'image'");
        target.image = finder.castView(view, R.id.news_item_image, "field 'image'");
        // There is no cast here because the holder declares this field as a plain View.
        view = finder.findRequiredView(source, R.id.news_item_image_title_space, "field 'news_item_image_title_space'");
        target.news_item_image_title_space = view;
        view = finder.findRequiredView(source, R.id.my_collect_item_iconlayout, "field 'deleteIconLayout'");
        target.deleteIconLayout = finder.castView(view, R.id.my_collect_item_iconlayout, "field 'deleteIconLayout'");
        view = finder.findRequiredView(source, R.id.my_collect_item_default, "field 'deleteDefalutView'");
        target.deleteDefalutView = finder.castView(view, R.id.my_collect_item_default, "field 'deleteDefalutView'");
        view = finder.findRequiredView(source, R.id.my_collect_item_delete, "field 'deleteView'");
        target.deleteView = finder.castView(view, R.id.my_collect_item_delete, "field 'deleteView'");
        view = finder.findRequiredView(source, R.id.news_item_livestatus_image, "field 'news_item_livestatus_image'");
        target.news_item_livestatus_image = finder.castView(view, R.id.news_item_livestatus_image, "field 'news_item_livestatus_image'");
        view = finder.findRequiredView(source, R.id.news_item_livestatus_audio, "field 'news_item_livestatus_audio'");
        target.news_item_livestatus_audio = finder.castView(view, R.id.news_item_livestatus_audio, "field 'news_item_livestatus_audio'");
    }

    /**
     * Nulls every field that bind sets, so the holder no longer points at the row's views. A field
     * added to bind must also be cleared here.
     */
    @Override public void unbind(T target) {
        target.titleView = null;
        target.timeView = null;
        target.tagView = null;
        target.readCountView = null;
        target.source = null;
        target.image = null;
        target.news_item_image_title_space = null;
        target.deleteIconLayout = null;
        target.deleteDefalutView = null;
        target.deleteView = null;
        target.news_item_livestatus_image = null;
        target.news_item_livestatus_audio = null;
    }
}
