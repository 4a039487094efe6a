/*
 * Shows the site's questions in a pull-to-refresh list that loads further pages as it is scrolled.
 * load builds the list URL from the current length and the last question's file id, and its
 * Retrofit callback hands the parsed page to onLoaded. onLoaded merges the page into questions,
 * the one list that the adapter, the scroll check and the click handler all read. The loading and
 * hasMore flags, plus the single loadingCall, keep at most one request in flight. onDestroyView
 * cancels that request and clears listView, which onLoaded checks before touching any view.
 */
package com.galvovex.product.askgov.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.BaseFragment;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.home.api.ArticleApi;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ask-gov column: the site's published questions (qaList), newest first, 20 a page, pulled
 * to refresh and loaded on when scrolled to the end. A question opens in the detail screen (article
 * type 101); "我要提问" opens AskGovSubmitActivity (after signing in). Arguments: "column", and
 * "isShowTitleBar" to show the column name above the list (when shown as a sub-column).
 */
public class AskGovListFragment extends BaseFragment {

    private static final String TAG = "AskGovListFragment";
    /**
     * Page length asked of the server; a page shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 20;

    private Column column;
    private boolean showTitleBar;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView emptyView;
    private TextView footerView;
    /**
     * Read by QuestionAdapter by position; it is changed only in onLoaded, each time followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<AskGovBean> questions = new ArrayList<>();
    private QuestionAdapter adapter;
    /**
     * The request in flight, kept so that a new refresh or onDestroyView can cancel it; null when
     * none is running.
     */
    private Call loadingCall;
    private boolean loading;
    /**
     * Starts true so that the first scroll to the end can load more; onLoaded then sets it from
     * each page's size.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            column = (Column) arguments.getSerializable("column");
            showTitleBar = arguments.getBoolean("isShowTitleBar", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_askgov_list, container, false);
        TextView title = (TextView) root.findViewById(R.id.askgov_list_title);
        // The title shows only when it was asked for and the column has a non-empty name;
        // otherwise it takes no space.
        if (showTitleBar && column != null && !StringUtils2.isEmpty(column.getColumnName())) {
            title.setText(column.getColumnName());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.askgov_list_refresh);
        listView = (ListView) root.findViewById(R.id.askgov_list_view);
        emptyView = (TextView) root.findViewById(R.id.askgov_list_empty);
        TextView askButton = (TextView) root.findViewById(R.id.askgov_list_ask);

        int theme = Color.parseColor(themeColor);
        refreshLayout.setColorSchemeColors(theme);
        askButton.setBackgroundColor(theme);

        footerView = (TextView) inflater.inflate(R.layout.askgov_list_footer, listView, false);
        // Added with isSelectable false, so the footer takes no item clicks; it only shows the
        // end-of-list text once hasMore is false.
        listView.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        adapter = new QuestionAdapter();
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(true);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more when the last row reaches the screen, and totalItemCount counts the
                // footer. For example, 20 questions plus the footer make 21, and with rows 12 to
                // 20 visible, 12 + 9 = 21 triggers the load. The size check keeps an empty list,
                // where the sum reaches the total trivially, from loading pages.
                if (hasMore && !loading && questions.size() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size belong to the footer and are ignored; taps
                // that ClickGuard.isFastClick flags are dropped as well.
                if (position < questions.size() && !ClickGuard.isFastClick()) {
                    openQuestion(questions.get(position));
                }
            }
        });
        // The empty view doubles as the retry button after a failed or empty load.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(true);
            }
        });
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastClick()) {
                    openAsk();
                }
            }
        });

        // The spinner is turned on by hand because setRefreshing does not call onRefresh, and the
        // first load runs here.
        refreshLayout.setRefreshing(true);
        load(true);
        return root;
    }

    private void load(final boolean refresh) {
        // A request for more is dropped while another load runs, but a refresh always goes through
        // and cancels the running call.
        if (loading && !refresh) {
            return;
        }
        if (loadingCall != null) {
            loadingCall.cancel();
        }
        loading = true;
        // A refresh starts from 0. Loading more starts at the count already held (for example 40
        // after two full pages) and also sends the last question's file id, or 0 when there is
        // none.
        int start = refresh ? 0 : questions.size();
        int lastFileId = refresh || questions.isEmpty() ? 0 : questions.get(questions.size() - 1).getFileId();
        String url = ArticleApi.buildQaListUrl(app.globalAddress, ReaderApplication.siteId, start, PAGE_SIZE, "", lastFileId);
        LogUtil.d(TAG + " load " + url);
        loadingCall = ArticleApi.getInstance().requestGetList(url);
        loadingCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ArrayList<AskGovBean> page = null;
                // A non-success response or an empty body leaves page null, which onLoaded treats
                // as a failure.
                if (response != null && response.isSuccess() && response.body() != null) {
                    page = JsonUtils.parseAskGovList(response.body().toString());
                }
                onLoaded(refresh, page, page == null);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A call cancelled by a newer load or by onDestroyView reports no error, so a
                // stale failure cannot overwrite the newer state.
                if (!call.isCanceled()) {
                    onLoaded(refresh, null, true);
                }
            }
        });
    }

    private void onLoaded(boolean refresh, ArrayList<AskGovBean> page, boolean failed) {
        // The flags are cleared before the view check, so a later load can start even when this
        // result is thrown away.
        loading = false;
        loadingCall = null;
        // After onDestroyView listView is null, so a late result changes only the flags and no
        // views.
        if (!isAdded() || listView == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        if (!failed) {
            if (refresh) {
                // A refresh replaces the list; loading more appends after the questions already
                // held.
                questions.clear();
            }
            questions.addAll(page);
            // For example, a page of 20 keeps loading on and a page of 13 ends it. A full final
            // page costs one more request, which comes back short or empty.
            hasMore = page.size() >= PAGE_SIZE;
            adapter.notifyDataSetChanged();
        }
        // With nothing to show, the empty view says error or empty according to this load's
        // result. When questions remain after a failure, the old list stays and no message shows.
        if (questions.isEmpty()) {
            emptyView.setText(failed ? R.string.askgov_list_error : R.string.askgov_list_empty);
            emptyView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            // The footer shows only once hasMore is false, marking the end of the list.
            footerView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
        }
    }

    private void openQuestion(AskGovBean question) {
        Intent intent = new Intent(getActivity(), NewsDetailService.NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        // The discuss rule is passed only once the app's question config has been loaded.
        if (app.qaConfig != null) {
            bundle.putInt("AskDiscuss", app.qaConfig.getDiscussRule());
        }
        bundle.putSerializable("askGovBean", question);
        bundle.putSerializable("column", column);
        bundle.putString("articleType", "101");
        bundle.putString("casNames", question.getTitle());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openAsk() {
        // Both the login flag and a stored account are required; without them the login screen
        // opens instead of the question form.
        if (!ReaderApplication.isLogin || app.getAccount() == null) {
            startActivity(new Intent(getActivity(), NewLoginActivity.class));
            return;
        }
        Intent intent = new Intent(getActivity(), AskGovSubmitActivity.class);
        Bundle bundle = new Bundle();
        if (app.qaConfig != null) {
            // Without a loaded config the form gets no configSerializable extra.
            bundle.putSerializable("configSerializable", app.qaConfig);
        }
        bundle.putSerializable("column", column);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here makes onFailure see isCanceled and stay silent. listView is then
        // cleared, because it is the flag onLoaded checks.
        if (loadingCall != null) {
            loadingCall.cancel();
            loadingCall = null;
        }
        loading = false;
        listView = null;
        super.onDestroyView();
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public AskGovBean getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids do not stay the same across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call, including the ones that
            // end up empty.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.askgov_list_item, parent, false);
            }
            AskGovBean question = questions.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.askgov_item_title);
            TextView group = (TextView) convertView.findViewById(R.id.askgov_item_group);
            TextView time = (TextView) convertView.findViewById(R.id.askgov_item_time);
            TextView status = (TextView) convertView.findViewById(R.id.askgov_item_status);
            ImageView image = (ImageView) convertView.findViewById(R.id.askgov_item_image);
            title.setText(question.getTitle());
            group.setText(question.getGroupName() == null ? "" : question.getGroupName());
            time.setText(question.getCreateTime() == null ? "" : question.getCreateTime());
            // The status label shows only when getCurrentStatus is exactly the string "5", and it
            // is tinted with the theme color.
            boolean answered = "5".equals(question.getCurrentStatus());
            status.setVisibility(answered ? View.VISIBLE : View.GONE);
            status.setTextColor(Color.parseColor(themeColor));
            // The picture is the image URL when set, else the first of pics; getPics must return a
            // list, possibly empty.
            String picture = !StringUtils2.isEmpty(question.getImageUrl()) ? question.getImageUrl()
                    : (question.getPics().isEmpty() ? null : question.getPics().get(0));
            if (StringUtils2.isEmpty(picture)) {
                // Clearing the pending Glide request stops a recycled row from later showing the
                // picture of the question it held before.
                Glide.clear(image);
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                Glide.with(AskGovListFragment.this).load(picture).placeholder(R.drawable.list_image_default)
                        .centerCrop().into(image);
            }
            return convertView;
        }
    }
}
