/*
 * Supplies hot search words to a TextBanner, one TextView per word, and opens the search screen
 * with the word that was tapped. Both setters call notifyChanged so the banner rebinds its views.
 */
package com.galvovex.product.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.widget.TextBanner;

import java.util.ArrayList;
import java.util.List;

public class HotWordsBannerAdapter extends TextBanner.BannerAdapter {

    private List<InsertModuleBean.TopWords> hotWords = new ArrayList<>();

    protected Context context;
    protected LayoutInflater inflater;
    private String textColor;
    private ReaderApplication app;

    /**
     * The list is kept by reference and must not be null, since getCount and bindView read it
     * directly.
     */
    public HotWordsBannerAdapter(Context context,List<InsertModuleBean.TopWords>hotWords) {
        this.hotWords = hotWords;
        this.context = context;
        inflater = LayoutInflater.from(context);
        app = ReaderApplication.getInstance();
    }

    @Override
    public int getCount() {
        return hotWords.size();
    }

    @Override
    public View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.item_text_banner_hotwords, parent, false);
    }

    public void setHotWords(List<InsertModuleBean.TopWords> hotWords) {
        this.hotWords = hotWords;
        notifyChanged();
    }

    /**
     * The root of item_text_banner_hotwords is cast to TextView, so that layout's root must be a
     * TextView.
     */
    @Override
    public void bindView(View view, final int position) {
        final InsertModuleBean.TopWords topWord = hotWords.get(position);
        String top = topWord.getTop();
        ReaderApplication.getInstance();

        // An empty textColor gives the default grey. A string that Color.parseColor rejects, such
        // as "red1", falls back to the same grey instead of throwing.
        if (StringUtils2.isEmpty(textColor))
            ((TextView)view).setTextColor(context.getResources().getColor(R.color.text_color_999));
        else {
            try {
                ((TextView)view).setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                ((TextView)view).setTextColor(context.getResources().getColor(R.color.text_color_999));
            }
        }
        (( TextView)view).setText(""+top);
        // The whole TopWords bean is passed as a Serializable extra; because the context is cast
        // to Activity, the adapter must be built with one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开搜索页面
                Intent intent = new Intent();
                intent.setClass(context, SearchNewsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("hintHotWord", topWord);
                intent.putExtras(mBundle);
                ((Activity) context).startActivity(intent);
            }
        });
    }

    /**
     * Stores the color string for bindView to parse and rebinds so the visible words pick it up.
     */
    public void setTextColor2(String textColor) {
        this.textColor = textColor;
        notifyChanged();
    }
}
