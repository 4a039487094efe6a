/*
 * Lists one column's offline-downloaded articles, each a string map, as rows showing the title and
 * the publish time. In preview mode (isMore false), getCount caps the rows at MAX_PREVIEW, so the
 * AdapterView only ever asks for the first positions. In "more" mode every article is shown. A
 * null article list is replaced by an empty one, so counts are always defined.
 */
package com.galvovex.product.memberCenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.cache.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Offline-downloaded articles of one column (article maps: "title", "publishtime"). The "more"
 * screen (isMore true) lists all of them; otherwise only the first MAX_PREVIEW.
 */
public class OfflineDownloadArticlesAdapter extends BaseAdapter {

    /**
     * For example, five articles preview as 3 rows and two articles as 2.
     */
    private static final int MAX_PREVIEW = 3;

    private final Context context;
    private final ArrayList<HashMap<String, String>> articles;
    private final boolean isMore;

    public OfflineDownloadArticlesAdapter(Context context, ArrayList<HashMap<String, String>> articles, boolean isMore) {
        this.context = context;
        this.articles = articles != null ? articles : new ArrayList<HashMap<String, String>>();
        this.isMore = isMore;
    }

    @Override
    public int getCount() {
        // With 7 articles, getCount is 7 when isMore is true and min(3, 7) = 3 otherwise.
        return isMore ? articles.size() : Math.min(MAX_PREVIEW, articles.size());
    }

    @Override
    public Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no holder, so both text views are looked up again on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offline_download_article, parent, false);
        }
        HashMap<String, String> article = articles.get(position);
        ((TextView) convertView.findViewById(R.id.offline_article_title)).setText(MapUtils.getString(article, "title"));
        ((TextView) convertView.findViewById(R.id.offline_article_time)).setText(MapUtils.getString(article, "publishtime"));
        return convertView;
    }
}
