/*
 * Wires a PoliticalPresenter to a list of leaders. onCreate reads the Column argument,
 * onCreateView builds the adapter over the shared leaders list and starts the presenter, and the
 * presenter's replies arrive through the PoliticalView methods. Showing the groups selects the
 * first one, which requests its leaders; those replies then refill or extend the leaders list in
 * place and notify the adapter. Every error reply ends in the same error text view.
 */
package com.galvovex.product.politicalSituation.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.politicalSituation.adapter.PSListAdapter;
import com.galvovex.product.politicalSituation.bean.PSGroupBean;
import com.galvovex.product.politicalSituation.bean.PSLeaderInfoBean;
import com.galvovex.product.politicalSituation.presenter.PoliticalPresenter;
import com.galvovex.product.politicalSituation.view.PoliticalView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The political-situation (政情) column, the screen PoliticalPresenter, PoliticalView and
 * PSListAdapter are written for: the column's news heads the list (PSListAdapter's header), the
 * leader groups (getCats, code LEADER) are tabs above it and the leaders of the chosen group
 * (leaderList) are its rows; a leader opens PoliticalSituationArticleNewActivity.
 */
public class PoliticalSituationFragment extends Fragment implements PoliticalView {

    private Column column;
    private PoliticalPresenter presenter;
    private PSListAdapter adapter;
    private LinearLayout groupTabs;
    private TextView errorView;
    private final List<PSLeaderInfoBean> leaders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The column must be read here, before onCreateView, because the adapter and the presenter
        // are built from it there.
        column = (Column) getArguments().getSerializable("column");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_political_situation, container, false);
        groupTabs = (LinearLayout) view.findViewById(R.id.ps_group_tabs);
        errorView = (TextView) view.findViewById(R.id.ps_error);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.ps_leader_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the leaders field itself, so later changes to that list show once
        // notifyDataSetChanged is called. It starts with two empty news lists, index 0 and the
        // column's name and id.
        adapter = new PSListAdapter(getContext(), leaders, column, new ArrayList<HashMap<String, String>>(),
                new ArrayList<HashMap<String, String>>(), 0, column.getColumnName(), column.getColumnId());
        list.setAdapter(adapter);
        // The presenter is created only after the adapter exists, because its replies write to the
        // adapter.
        presenter = new PoliticalPresenter(getContext(), ReaderApplication.getInstance(), column, this);
        presenter.start();
        // start runs before loadCategories, and the category reply lands in showCategories.
        presenter.loadCategories();
        return view;
    }

    @Override
    public void showNewsList(ArrayList<HashMap<String, String>> loadNewsListData) {
        // The first of the two lists is replaced with an empty one, so only the second holds news.
        adapter.setLists(new ArrayList<HashMap<String, String>>(), loadNewsListData);
    }

    @Override
    public void showCategories(List<PSGroupBean> cats) {
        // Old tabs are removed first, so a repeated reply does not add the groups twice.
        groupTabs.removeAllViews();
        if (cats == null || cats.isEmpty()) {
            showCategoryError(getString(R.string.ps_no_leader));
            return;
        }
        for (final PSGroupBean cat : cats) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_ps_group_tab, groupTabs, false);
            tab.setText(cat.getCatName());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(v, cat);
                }
            });
            groupTabs.addView(tab);
        }
        // The first group is selected without a tap, which loads its leaders at once.
        selectGroup(groupTabs.getChildAt(0), cats.get(0));
    }

    private void selectGroup(View tab, PSGroupBean cat) {
        for (int i = 0; i < groupTabs.getChildCount(); i++) {
            // Only the tapped tab ends up selected; every other tab is cleared on each call.
            groupTabs.getChildAt(i).setSelected(groupTabs.getChildAt(i) == tab);
        }
        // The group's leaders are requested by its catID, with 0 as the second argument.
        presenter.loadLeaders(cat.getCatID(), 0);
    }

    @Override
    public void showLeaders(List<PSLeaderInfoBean> list) {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same list object.
        leaders.clear();
        if (list != null) {
            leaders.addAll(list);
        }
        // The error view appears only when the group has no leaders, and its text is reset to the
        // no-leader message every time.
        errorView.setVisibility(leaders.isEmpty() ? View.VISIBLE : View.GONE);
        errorView.setText(R.string.ps_no_leader);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreLeaders(List<PSLeaderInfoBean> list) {
        // Appends without touching the error view; a null list only refreshes the adapter.
        if (list != null) {
            leaders.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showColumn(Column column) {
    }

    @Override
    public void showError4(String msg) {
        showCategoryError(msg);
    }

    @Override
    public void showCategoryError(String msg) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(msg);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
        showCategoryError(error);
    }

    @Override
    public void showException(String message) {
    }

    @Override
    public void showNetError() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is dropped together with the view.
        presenter = null;
    }
}
