/*
 * Shows the current member's own submissions of one of two interaction kinds as a paged list, with
 * pull-to-refresh, load-more at the bottom and a button that opens the submit screen. onCreate
 * turns the "type" argument into a column id and a Column object. onCreateView builds the list and
 * starts the first LoadTask. Every LoadTask shares offset, listData, loadedItems, hasMore and
 * isRefresh with the fragment: onPreExecute resets state on refresh, doInBackground downloads and
 * then reads one cached page and probes for a next one, and onPostExecute hands that page to
 * showItems, which appends it and shows either the list or an empty message.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.ContentCache;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.InteractionSubmitActivity;
import com.galvovex.product.home.ui.adapter.CollectAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

public class MyQuizFragmentV2 extends Fragment {

    private String tag = "MyQuizFragmentV2";

    private Context context;
    private Activity activity;

    private ReaderApplication app = null;
    private CollectAdapter adapter = null;
    /**
     * loadedItems holds only the page fetched by the latest task, while listData accumulates every
     * page shown so far and is what the adapter displays.
     */
    private ArrayList<HashMap<String, String>> loadedItems = new ArrayList<>();
    private ArrayList<HashMap<String, String>> listData = new ArrayList<>();

    private String columnId ;
    private Column column ;
    private int type ;
    private String uid = "0";
    private Account account;
    private TextView emptyView ;

    /**
     * The page size is kept as a string because the cache calls and the adapter take it in that
     * form.
     */
    private String pageSize = "9";
    /**
     * offset is the number of items already loaded, and each non-empty page advances it by its own
     * size.
     */
    private int offset = 0;
    private boolean isRefresh = false;
    private boolean hasMore = false;

    private ListViewOfNews newsListView;
    private View addButton;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        // The incoming saved-state bundle is replaced by the fragment arguments, so the fragment
        // must be created with an arguments bundle holding an int "type"; a missing bundle fails
        // on the next line.
        arguments = this.getArguments();
        app = (ReaderApplication) getContext().getApplicationContext() ;
        type = arguments.getInt("type") ;
        column = new Column();
        column.columnStyle = type + "";

        // Only 5001 and 5002 set columnId and a column name; for any other type columnId stays
        // null and the Column is unnamed.
        if(5001 == type){
            columnId = app.extraLabel;
            column.setColumnName("桓台拍客");
        }else if(5002 == type){
            columnId = app.adKey;
            column.setColumnName("新闻报料") ;
        }

        context = getActivity();
        activity = this.getActivity();
        app = (ReaderApplication) activity.getApplication();

        account = app.getAccount();
        // With no logged-in account uid stays "0", and that value is sent to the cache calls.
        if (account!=null){
            uid = account.getMember().getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.news_column_list_fragment, container, false);

        initViews(view);

        // The first load runs with isRefresh false and offset 0, so it appends page one to the
        // empty listData.
        new LoadTask().execute();

        return view;
    }

    private void initViews(View view) {
        emptyView = (TextView) view.findViewById(R.id.myquiz_prepare_ll);
        newsListView = (ListViewOfNews) view.findViewById(R.id.newslist_fragment);
        newsListView.setonRefreshListener(new ListViewOfNews.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Setting isRefresh makes the task's onPreExecute reset offset to 0 and clear
                // listData before the new load.
                isRefresh = true ;
                new LoadTask().execute();
            }
        });

        newsListView.setOnGetBottomListener(new ListViewOfNews.OnGetBottomListener() {
            @Override
            public void onGetBottom() {
                // Load-more fires only after an earlier task has found a following page; hasMore
                // starts false, so the bottom listener does nothing until then.
                if(hasMore){
                    isRefresh = false ;
                    new LoadTask().execute();
                }

            }
        });

        newsListView.setDividerHeight(0);

        addButton = view.findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context,InteractionSubmitActivity.class);
                Bundle bundle = new Bundle();
                // The Column carries the style (the type) and name, so the submit screen knows
                // which kind of item is being posted.
                bundle.putSerializable("column", column);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // loadedItems is cleared on every run, so a run that loads nothing cannot append the
            // previous page again.
            if(isRefresh){
                offset = 0;
                listData.clear();
            }
            loadedItems.clear();
        }

        @Override
        protected Void doInBackground(Void... param) {

            int result = -1;
            // Without network, result stays -1, the cache is not read and loadedItems stays empty,
            // so showItems adds nothing.
            if (InfoHelper.checkNetWork(context)) {
                result = ContentCache.downloadFavorites(context, uid, pageSize, offset, columnId);
            }

            if (result != -1) {
                loadedItems = ContentCache.loadCachedFavorites(context, uid, pageSize, offset, columnId);
            }

            // Example: with offset 0 and a 9-item page, offset becomes 9, and fetchFavorites at
            // offset 9 decides hasMore; an empty page leaves both offset and hasMore unchanged.
            if (loadedItems != null && loadedItems.size() > 0) {
                offset = offset + loadedItems.size();

                ArrayList<HashMap<String, String>> nextItems = ContentCache.fetchFavorites(context, uid, pageSize, offset);
                if (nextItems != null && nextItems.size() > 0)
                    hasMore = true;
                else
                    hasMore = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The refresh spinner is closed before showing items, and isRefresh is cleared so the
            // next bottom load appends.
            if(isRefresh){
                newsListView.onRefreshComplete();
                isRefresh = false;
            }
            showItems(loadedItems);
        }
    }

    private void showItems(ArrayList<HashMap<String, String>> data) {

        // The empty check runs on the accumulated list, so an empty later page keeps earlier pages
        // visible.
        listData.addAll(data);
        if (listData == null || listData.size() <= 0) {
            newsListView.setVisibility(View.GONE);
            if(5001 == type){
                emptyView.setText("您还未发表拍客哦");
                emptyView.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.drawable.interaction_empt),null,null);
            }else if(5002 == type){
                emptyView.setText("您还未发表报料哦");
                emptyView.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(R.drawable.interaction_empt),null,null);
            }
            emptyView.setVisibility(View.VISIBLE);

        }else{
            // The adapter is built once with listData; later pages pass the same list again and
            // only notify.
            if (adapter == null) {
                adapter = new CollectAdapter(activity, listData, pageSize,type);
                newsListView.setAdapter(adapter);
            } else {
                adapter.setItems(listData);
                adapter.notifyDataSetChanged();
            }

            newsListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
