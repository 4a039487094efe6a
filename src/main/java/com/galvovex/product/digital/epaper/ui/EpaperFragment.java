/*
 * Shows one issue through a chain of three repository loads: the paper list, then one paper's
 * issue dates, then that issue's pages, each begun from the previous step's success. currentPaper
 * and currentDate name what the user last asked for, and they are set before each request. Every
 * reply compares against them and is dropped once the user has moved on, so a slow answer never
 * overwrites newer content. The lists papers, dates and layouts are refilled in place and back
 * both the choosers and the pager adapter. Tapping the error view retries from the last step still
 * known.
 */
package com.galvovex.product.digital.epaper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.EpaperBaseFragment;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.digital.callback.EpaperRepository;
import com.galvovex.product.digital.epaper.bean.EPaperLayoutResponse;
import com.galvovex.product.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.product.digital.epaperhistory.bean.PerEpaperResponse;
import com.galvovex.product.digital.epaperhistory.bean.UserPaperPermission;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.digital.util.ClickGuard;
import com.galvovex.product.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The digital paper column: the pages (layouts) of one issue as zoomable pictures, swiped one by
 * one. Tapping a page lists its articles, and an article opens in the detail screen for a member
 * with read permission. The title
 * switches between the site's papers, "往期" between the paper's issues. The papers and the pages
 * come cached first (EpaperRepository) and are then refreshed. Argument: "column".
 */
public class EpaperFragment extends EpaperBaseFragment {

    private Column column;
    private TextView titleView;
    private TextView dateView;
    private TextView pageNameView;
    private TextView pageListButton;
    private ProgressBar progressBar;
    private EpaperViewPager pager;
    private PageAdapter pageAdapter;

    /**
     * Final and only refilled in place, so the adapter and the dialog listeners always read the
     * current contents.
     */
    private final List<EPaperResponse.PapersBean> papers = new ArrayList<>();
    private final List<PerEpaperResponse.DatesBean> dates = new ArrayList<>();
    private final List<EPaperLayoutResponse.LayoutsBean> layouts = new ArrayList<>();
    /**
     * Compared by identity in the replies below; a refreshed paper list keeps this object as long
     * as its id is still listed.
     */
    private EPaperResponse.PapersBean currentPaper;
    private String currentDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // column stays null without arguments; every later use checks for that.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            column = (Column) getArguments().getSerializable("column");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is inherited, and onDestroyView clears it; isAlive reads it to drop late
        // replies.
        rootView = inflater.inflate(R.layout.fragment_epaper, container, false);
        titleView = (TextView) rootView.findViewById(R.id.epaper_title);
        dateView = (TextView) rootView.findViewById(R.id.epaper_date);
        pageNameView = (TextView) rootView.findViewById(R.id.epaper_page_name);
        pageListButton = (TextView) rootView.findViewById(R.id.epaper_page_list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.epaper_progress);
        pager = (EpaperViewPager) rootView.findViewById(R.id.epaper_pager);

        int theme = Color.parseColor(themeColor);
        rootView.findViewById(R.id.epaper_title_bar).setBackgroundColor(theme);
        if (column != null && !StringUtils2.isEmpty(column.getColumnName())) {
            titleView.setText(column.getColumnName());
        }

        pageAdapter = new PageAdapter();
        pager.setAdapter(pageAdapter);
        // Keeps the page label in step with swipes and with jumps made from choosePage.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageName(position);
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All these taps share the single isFastClick timer, so a tap on the title blocks
                // date, page and picture taps for the next 500 ms.
                if (!ClickGuard.isFastClick()) {
                    choosePaper();
                }
            }
        });
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastClick()) {
                    chooseDate();
                }
            }
        });
        pageListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.isFastClick()) {
                    choosePage();
                }
            }
        });
        rootView.findViewById(R.id.layout_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideError();
                // With a known paper and date, only the pages are fetched again. Otherwise
                // currentPaper is cleared so that the paper list's success selects its first paper
                // afresh.
                if (currentPaper != null && !StringUtils2.isEmpty(currentDate)) {
                    loadLayouts(currentPaper, currentDate);
                } else {
                    currentPaper = null;
                    loadPapers();
                }
            }
        });

        // Every view creation starts the chain from the paper list; the column argument sets only
        // the title and the detail extras.
        loadPapers();
        return rootView;
    }

    // ---- loading ----

    private void loadPapers() {
        EpaperRepository.getInstance().loadEpaperList(new EpaperCallback<EPaperResponse>() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onSuccess(EPaperResponse response) {
                // The repository may answer from cache and again after refreshing, and either
                // answer may come after the view is gone.
                if (!isAlive()) {
                    return;
                }
                papers.clear();
                papers.addAll(response.papers);
                // On a refresh the user's paper is kept when its id is still listed, so a second
                // answer neither resets the choice nor reloads it. Loading stays visible here
                // because selectPaper carries on the chain.
                if (currentPaper == null || !containsPaper(currentPaper.id)) {
                    selectPaper(papers.get(0));
                }
            }

            @Override
            public void onError(EPaperResponse response) {
                // Paper list failure ends the chain; the error view's retry starts it again.
                if (isAlive()) {
                    setLoading(false);
                    showError();
                }
            }
        });
    }

    /**
     * Matches by id, not by object, because a refreshed answer brings new PapersBean objects.
     */
    private boolean containsPaper(int id) {
        for (EPaperResponse.PapersBean paper : papers) {
            if (paper.id == id) {
                return true;
            }
        }
        return false;
    }

    /** Shows the paper's newest issue (from its issue list, else the date the paper list gave). */
    private void selectPaper(final EPaperResponse.PapersBean paper) {
        // Set before the request, so a reply for a paper chosen earlier fails the identity check
        // below and is ignored. The dates list is cleared so chooseDate offers nothing from the
        // previous paper while this one loads.
        currentPaper = paper;
        titleView.setText(paper.name);
        dates.clear();
        EpaperRepository.getInstance().loadPerEpaper(String.valueOf(paper.id), new EpaperCallback<PerEpaperResponse>() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onSuccess(PerEpaperResponse response) {
                if (!isAlive() || currentPaper != paper) {
                    return;
                }
                if (response.dates != null) {
                    dates.addAll(response.dates);
                }
                // Example: dates ["2019-03-02", "2019-03-01"] opens 2019-03-02. A null or empty
                // list falls back to paper.date, and if that is empty too an error is shown.
                String date = !dates.isEmpty() ? dates.get(0).date : paper.date;
                if (StringUtils2.isEmpty(date)) {
                    setLoading(false);
                    showError();
                } else {
                    loadLayouts(paper, date);
                }
            }

            @Override
            public void onError(PerEpaperResponse response) {
                if (!isAlive() || currentPaper != paper) {
                    return;
                }
                // If the date list fails, the newest date from the paper list is still tried.
                if (!StringUtils2.isEmpty(paper.date)) {
                    loadLayouts(paper, paper.date);
                } else {
                    setLoading(false);
                    showError();
                }
            }
        });
    }

    private void loadLayouts(final EPaperResponse.PapersBean paper, final String date) {
        // currentDate is set before the request, so the date check in the replies drops any answer
        // for a date the user has since left.
        currentDate = date;
        dateView.setText(date);
        EpaperRepository.getInstance().loadEpaperLayouts(String.valueOf(paper.id), date, new EpaperCallback<EPaperLayoutResponse>() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onSuccess(EPaperLayoutResponse response) {
                if (!isAlive() || currentPaper != paper || !date.equals(currentDate)) {
                    return;
                }
                setLoading(false);
                hideError();
                layouts.clear();
                layouts.addAll(response.layouts);
                pageAdapter.notifyDataSetChanged();
                // A new issue always starts at its first page without animation. The label is set
                // directly because no page change happens when the pager is already on page 0.
                pager.setCurrentItem(0, false);
                showPageName(0);
            }

            @Override
            public void onError(EPaperLayoutResponse response) {
                if (!isAlive() || currentPaper != paper || !date.equals(currentDate)) {
                    return;
                }
                setLoading(false);
                // Clears the pages so an earlier issue's pictures do not stay under the new date
                // label.
                layouts.clear();
                pageAdapter.notifyDataSetChanged();
                showPageName(-1);
                showError();
            }
        });
    }

    private void showPageName(int position) {
        // -1 from the error path lands here and empties the label.
        if (position < 0 || position >= layouts.size()) {
            pageNameView.setText("");
            return;
        }
        EPaperLayoutResponse.LayoutsBean layout = layouts.get(position);
        // Example: a layout without sn at position 2 is shown as page "3".
        String sn = layout.sn == null ? String.valueOf(position + 1) : layout.sn;
        pageNameView.setText(getString(R.string.epaper_page_name, sn, layout.name == null ? "" : layout.name));
    }

    // ---- choosers ----

    private void choosePaper() {
        // With fewer than two papers there is nothing to switch to, so the title tap does nothing.
        if (papers.size() < 2) {
            return;
        }
        String[] names = new String[papers.size()];
        for (int i = 0; i < papers.size(); i++) {
            names[i] = papers.get(i).name;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.epaper_choose_paper)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing the paper already shown does not reload it.
                        if (papers.get(which) != currentPaper) {
                            selectPaper(papers.get(which));
                        }
                    }
                }).show();
    }

    private void chooseDate() {
        if (currentPaper == null || dates.isEmpty()) {
            return;
        }
        String[] items = new String[dates.size()];
        for (int i = 0; i < dates.size(); i++) {
            items[i] = dates.get(i).date;
        }
        // Captured when the dialog opens, so the chosen date is loaded for the paper whose dates
        // were listed.
        final EPaperResponse.PapersBean paper = currentPaper;
        new AlertDialog.Builder(getActivity()).setTitle(R.string.epaper_choose_date)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String date = dates.get(which).date;
                        // Choosing the date already shown, or an empty date, does nothing.
                        if (!StringUtils2.isEmpty(date) && !date.equals(currentDate)) {
                            loadLayouts(paper, date);
                        }
                    }
                }).show();
    }

    private void choosePage() {
        if (layouts.isEmpty()) {
            return;
        }
        String[] items = new String[layouts.size()];
        for (int i = 0; i < layouts.size(); i++) {
            EPaperLayoutResponse.LayoutsBean layout = layouts.get(i);
            items[i] = getString(R.string.epaper_page_name, layout.sn == null ? String.valueOf(i + 1) : layout.sn,
                    layout.name == null ? "" : layout.name);
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.epaper_page_list)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Scrolls with animation; onPageSelected then updates the label.
                        pager.setCurrentItem(which, true);
                    }
                }).show();
    }

    /** The articles of the page; one opens in the reading window. */
    private void chooseArticle(int position) {
        // The position comes from a page's tap listener, so the check guards against an index
        // outside the current pages.
        if (position < 0 || position >= layouts.size()) {
            return;
        }
        // The list is captured, so the dialog opens articles from the page it listed even if
        // layouts are refilled while it is open.
        final List<EPaperLayoutResponse.ArticleBean> articles = layouts.get(position).list;
        if (articles == null || articles.isEmpty()) {
            Toast.makeText(getActivity(), R.string.epaper_no_article, Toast.LENGTH_SHORT).show();
            return;
        }
        String[] titles = new String[articles.size()];
        for (int i = 0; i < articles.size(); i++) {
            titles[i] = articles.get(i).title == null ? "" : articles.get(i).title;
        }
        // Titled with the label showPageName set for the current page.
        new AlertDialog.Builder(getActivity()).setTitle(pageNameView.getText())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openArticle(articles.get(which));
                    }
                }).show();
    }

    // ---- reading ----

    /**
     * Opens the article in the detail screen as a paper article (isPdf: getPaperArticle) once the
     * member's read permission (getUserPermission) allows it; without it, the server's message.
     */
    private void openArticle(final EPaperLayoutResponse.ArticleBean article) {
        Account account = ReaderApplication.getInstance().getAccount();
        // Without a logged-in member, uid "0" is sent and the server's answer decides access.
        String uid = account != null && account.getMember() != null ? account.getMember().getUid() : "0";
        // Permission is asked again on every article open; the answer is not kept.
        EpaperRepository.getInstance().loadUserPermission(uid, new EpaperCallback<UserPaperPermission>() {
            @Override
            public void onStart() {
                setLoading(true);
            }

            @Override
            public void onSuccess(UserPaperPermission permission) {
                if (!isAlive()) {
                    return;
                }
                setLoading(false);
                if (!permission.hasPermission()) {
                    Toast.makeText(getActivity(), StringUtils2.isEmpty(permission.msg)
                            ? getString(R.string.epaper_no_permission) : permission.msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), NewsDetailService.NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                // Column id 0 is sent when the fragment has no column argument.
                bundle.putInt("column_id", column != null ? column.getColumnId() : 0);
                bundle.putInt("news_id", article.fileId);
                bundle.putString("theTitle", article.title);
                bundle.putBoolean("isPdf", true);
                bundle.putSerializable("column", column);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onError(UserPaperPermission permission) {
                if (isAlive()) {
                    setLoading(false);
                    Toast.makeText(getActivity(), R.string.epaper_article_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ---- helpers ----

    private boolean isAlive() {
        // False once the fragment is detached or its view destroyed; every reply handler checks it
        // before touching views or the activity.
        return isAdded() && rootView != null && getActivity() != null;
    }

    private void setLoading(boolean loading) {
        // progressBar is null before onCreateView has run.
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that replies arriving during or after teardown see isAlive
        // false.
        rootView = null;
        super.onDestroyView();
    }

    /** The page pictures, zoomable; a tap lists the page's articles. */
    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return layouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page. Without it, pages kept
            // after a reload would still show the previous issue's pictures and tap positions.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // PhotoView gives pinch zoom; its tap listener takes the place of a click listener.
            PhotoView page = new PhotoView(container.getContext());
            page.setBackgroundColor(Color.WHITE);
            // DiskCacheStrategy.ALL keeps the source and the resized picture on disk, so returning
            // to a page loads it locally.
            Glide.with(EpaperFragment.this).load(layouts.get(position).picUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big)
                    .fitCenter().into(page);
            page.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (!ClickGuard.isFastClick()) {
                        // The captured position stays valid because every data change rebuilds the
                        // pages.
                        chooseArticle(position);
                    }
                }
            });
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View page = (View) object;
            // Stops any pending load for the page leaving the pager and releases its picture.
            Glide.clear(page);
            container.removeView(page);
        }
    }
}
