/*
 * Shows a gallery's related articles in a two-column grid and, on a tap, starts the screen that
 * fits the tapped article's type. onCreateView first fills the shared items list from the fragment
 * arguments, then binds a RecommendAdapter that reads that same list, and the click listener opens
 * items.get(position), so grid positions and list indices match. The arguments carry either a
 * ready list of string maps or RelatedEntity beans, which readItems flattens into maps with the
 * keys open() reads. The column id from the arguments stands in for any article whose own column
 * id is not positive.
 */
package com.galvovex.product.newsdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.cache.MapUtils;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The last page of a picture gallery: the related articles, two a row, each opening its own
 * detail. They come as "related_list" (maps parsed from the reply) or as "related"
 * (RelatedEntity beans); "column_id" is the gallery's column.
 */
public class ImageRecommendViewerFragment extends Fragment {

    /**
     * Rows as string maps, filled only by readItems; both the adapter and the click handler index
     * into this list.
     */
    private final ArrayList<HashMap<String, String>> items = new ArrayList<>();
    /**
     * Read from the "column_id" argument; Bundle.getInt gives 0 when the key is absent, and the
     * field keeps its old value when there are no arguments.
     */
    private int columnId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_recommend, container, false);
        // Must run before the adapter is set, so that getCount already sees the rows on the first
        // layout.
        readItems(getArguments());
        GridView grid = (GridView) view.findViewById(R.id.image_recommend_grid);
        grid.setAdapter(new RecommendAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The grid's position is used directly as the list index, matching getItemId,
                // which returns the position.
                open(items.get(position));
            }
        });
        return view;
    }

    @SuppressWarnings("unchecked")
    private void readItems(Bundle args) {
        // Cleared first so that a recreated view rebuilds the list instead of appending a second
        // copy of the rows.
        items.clear();
        // With no arguments the grid stays empty and open() falls back to whatever columnId
        // already holds.
        if (args == null) {
            return;
        }
        columnId = args.getInt("column_id");
        // When both keys are present, the map list wins and the "related" beans are ignored.
        ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) args.getSerializable("related_list");
        if (list != null) {
            items.addAll(list);
            return;
        }
        ArrayList<NewsDetailResponse.RelatedEntity> related =
                (ArrayList<NewsDetailResponse.RelatedEntity>) args.getSerializable("related");
        if (related == null) {
            return;
        }
        for (NewsDetailResponse.RelatedEntity entity : related) {
            HashMap<String, String> map = new HashMap<>();
            // Numbers go in as strings so that MapUtils.getInt in open() can read them back;
            // string fields go in unchanged.
            map.put("fileId", String.valueOf(entity.getFileId()));
            map.put("colID", String.valueOf(entity.getColID()));
            map.put("linkID", String.valueOf(entity.getLinkID()));
            map.put("attAbstract", entity.getAttAbstract());
            map.put("publishtime", entity.getPublishtime());
            map.put("multimediaLink", entity.getMultimediaLink());
            map.put("articleType", String.valueOf(entity.getArticleType()));
            map.put("title", entity.getTitle());
            map.put("url", entity.getUrl());
            map.put("countPraise", String.valueOf(entity.getCountPraise()));
            // These maps carry no "pic1" or "imageUrl" key, which are the keys getView reads for
            // the picture.
            items.add(map);
        }
    }

    /** Opens a related article by its type, as the article detail screen does. */
    private void open(HashMap<String, String> item) {
        // The type picks the screen: 4, 8 and 12 open the link screen; 1 opens the gallery, 2 the
        // video, 3 the special page, 6 the live; any other type opens the article detail.
        int articleType = MapUtils.getInt(item, "articleType");
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // Link-type articles are opened by URL and title alone, so they get no column or praise
        // extras.
        if (articleType == 4 || articleType == 8 || articleType == 12) {
            bundle.putString("URL", MapUtils.getString(item, "url"));
            bundle.putString("title", MapUtils.getString(item, "title"));
            bundle.putInt("theNewsID", MapUtils.getInt(item, "fileId"));
            bundle.putString("isHasShare", "true");
            intent.setClass(getActivity(), LinkWebViewActivity.class);
        } else {
            int colId = MapUtils.getInt(item, "colID");
            // For example, colID "0" with a column_id argument of 11 gives 11, and colID 23 gives
            // 23.
            bundle.putInt("column_id", colId > 0 ? colId : columnId);
            bundle.putInt("news_id", MapUtils.getInt(item, "fileId"));
            bundle.putInt("countPraise", MapUtils.getInt(item, "countPraise"));
            if (articleType == 1) {
                intent.setClass(getActivity(), ImageViewActivity.class);
            } else if (articleType == 2) {
                intent.setClass(getActivity(), DetailVideoActivity.class);
            } else if (articleType == 3) {
                // a special page and a live are opened by their linked id
                bundle.putString("specialnodeid", MapUtils.getString(item, "linkID"));
                bundle.putString("title", MapUtils.getString(item, "title"));
                intent.setClass(getActivity(), XHSpecialActivity.class);
            } else if (articleType == 6) {
                // The live is built from the row itself, and its fileId comes from linkID rather
                // than from the row's fileId.
                SeeLiving seeLiving = new SeeLiving();
                seeLiving.countPraise = MapUtils.getInt(item, "countPraise");
                seeLiving.fileId = MapUtils.getString(item, "linkID");
                seeLiving.title = MapUtils.getString(item, "title");
                seeLiving.publishtime = MapUtils.getString(item, "publishtime");
                seeLiving.content = MapUtils.getString(item, "attAbstract");
                seeLiving.url = MapUtils.getString(item, "url");
                seeLiving.multimediaLink = MapUtils.getString(item, "multimediaLink");
                bundle.putSerializable("seeLiving", seeLiving);
                bundle.putString("sourceType", "1");
                intent.setClass(getActivity(), LivingListItemDetailActivity.class);
            } else {
                // Only type 101 is flagged to the detail screen, and the flag is passed as the
                // string "101".
                if (articleType == 101) {
                    bundle.putString("articleType", "101");
                }
                intent.setClass(getActivity(), NewsDetailService.NewsDetailActivity.class);
            }
        }
        // The extras are attached once after the branches; every branch has already set the target
        // class.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Binds each row's title and picture from items, the same list the click handler reads.
     */
    private class RecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position; nothing else is derived from it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so both the title and the image are set again on
            // every call to keep old content from showing.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_recommend_item, parent, false);
            }
            HashMap<String, String> item = items.get(position);
            ((TextView) convertView.findViewById(R.id.image_recommend_title)).setText(MapUtils.getString(item, "title"));
            // "pic1" is preferred, and "imageUrl" is used when "pic1" is null or empty.
            String pic = MapUtils.getString(item, "pic1");
            if (pic == null || pic.length() == 0) {
                pic = MapUtils.getString(item, "imageUrl");
            }
            // The Glide request is tied to this fragment's lifecycle, caches on disk, and shows
            // nflogo while loading and on error.
            Glide.with(ImageRecommendViewerFragment.this).load(pic).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.nflogo).error(R.drawable.nflogo)
                    .into((ImageView) convertView.findViewById(R.id.image_recommend_image));
            return convertView;
        }
    }
}
