/*
 * Shows the locally stored font list, downloads fonts on demand and applies the one the user
 * picks. The list is loaded from the FontType table in initViews, then merged with the font list
 * from the site config in showConfig. Taps either start a download through fontDownloader or apply
 * a downloaded font. The download callbacks update the status, and RefreshEvent posts through
 * EventBus make refreshEvent push fontTypes back into the adapter. The downloading flag and
 * downloadingPosition are shared by these callbacks, so only one font is fetched at a time.
 */
package com.galvovex.product.memberCenter.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.sugar.FontType;
import com.galvovex.product.memberCenter.adapter.FontTypeAdapter;
import com.galvovex.product.memberCenter.api.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.api.RefreshEvent;
import com.galvovex.product.memberCenter.view.DownloadView;
import com.galvovex.product.memberCenter.presenter.FileDownloadPresenter;
import com.galvovex.product.util.BackgroundUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.welcome.beans.ConfigResponse;
import com.galvovex.product.welcome.presenter.SplashPresenter;
import com.galvovex.product.welcome.presenter.SplashPresenterImpl;
import com.galvovex.product.welcome.view.ConfigView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Manages the list of selectable fonts.
 */
public class FontTypeActivity extends BaseActivity implements  DownloadView, ConfigView {
    @Bind(R.id.btn_back) FrameLayout backBtn;
    @Bind(R.id.title_view_title) TextView title;
    @Bind(R.id.font_type_recycler) RecyclerView typeListView;
    /**
     * Header layout whose text is given the newly applied typeface in applyFont.
     */
    @Bind(R.id.AppAwareHeader)RelativeLayout AppAwareHeader;

    private FontTypeAdapter typeAdapter;
    /** Stores the list of available fonts as FontType objects. This is cached locally. */
    private List<FontType> fontTypes = new ArrayList<FontType>();
    /**
     * Reports back through onDownloadStart, onDownloadProgress and onDownloadFinished.
     */
    private FileDownloadPresenter fontDownloader;
    /** Index in fontTypes of the font last applied. */
    int selectedPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_font_type;
    }

    @Override
    protected void initViews() {
        fontDownloader = new FileDownloadPresenter(this);
        // Registration lets refreshEvent receive RefreshEvent posts; onDestroy unregisters it, and
        // the two calls must stay paired.
        EventBus.getDefault().register(this);
        // The presenter is built with this activity as its ConfigView, so config results arrive
        // through showConfig.
        if (presenter == null)
            presenter = new SplashPresenterImpl(context, this);
        // Replaces the initial empty list with every stored FontType record.
        fontTypes = FontType.listAll(FontType.class);
        for (int i = 0; i < fontTypes.size(); i++) {
            // When several records are in use the last one wins; when none is, selectedPosition
            // keeps its default of 0.
            if (fontTypes.get(i).status == STATUS_IN_USE) selectedPosition = i;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unused by this class.
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initEvents() {
        // Starts the presenter created in initViews, which must run before this method.
        presenter.start();
        title.setText("设置字体");
        typeListView.setLayoutManager(new LinearLayoutManager(this));
        // Render the initial list
        typeAdapter = new FontTypeAdapter(this, this.fontTypes);
        typeListView.setAdapter(typeAdapter);
        typeAdapter.setOnFontItemClickListener(new FontTypeAdapter.OnFontItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // The position indexes fontTypes, so the adapter and this list have to hold the
                // same order.
                FontType type = fontTypes.get(position);
                // While a download is running, every tap only shows a toast, which keeps
                // downloadingPosition pointing at the running download.
                if (!downloading) {
                    // Only not-downloaded rows start a download and only downloaded rows are
                    // applied; rows already in use, or with any other status, ignore the tap.
                    if (type.status == STATUS_NOT_DOWNLOADED) {
                        // Set before the download starts because the progress and finish callbacks
                        // use it to find the row and its record.
                        downloadingPosition = position;
                        fontDownloader.downloadFile(type.url);
                    } else if (type.status == STATUS_DOWNLOADED) {
                        applyFont(position);
                    }
                } else {
                    ToastUtil.showShort(FontTypeActivity.this, "有字体正在下载中，请稍后重试");
                }
            }
        });
    }

    /**
     * Applies the font at the given position and marks it as in use.
     */
    private void applyFont(final int position){
        String url = fontTypes.get(position).getUrl();
        // Keeps the text after the last slash as the file name, so "fonts/a/b.ttf" gives "b.ttf".
        // An empty or null URL is passed through unchanged.
        String name = (!TextUtils.isEmpty(url) && url!=null)?(String)url.subSequence(url.lastIndexOf("/") + 1, url.length()):url;
        readApp.changeFont(name, fontTypes.get(position).getName());
        EventBus.getDefault().post(new AdapterRefreshEvent(2, fontTypes.get(position).getName()));
        // The previous font is demoted before the new one is promoted. If the same row is applied
        // again, it is first set to downloaded and then back to in use, ending in use.
        FontType update = FontType.findById(FontType.class, fontTypes.get(selectedPosition).getId());
        update.status = STATUS_DOWNLOADED;
        update.save();
        update = FontType.findById(FontType.class, fontTypes.get(position).getId());
        update.status = STATUS_IN_USE;
        update.save();
        // Reads the typeface from readApp after changeFont has run, so the header shows the new
        // font.
        BackgroundUtils.applyTypeface(context, AppAwareHeader, readApp.getTypeface());
        selectedPosition = position;
        // Reloads from the table so the in-memory statuses match what was just saved before the
        // list is redrawn.
        fontTypes = FontType.listAll(FontType.class);
        // Type 1 is the value refreshEvent checks before updating the adapter.
        EventBus.getDefault().post(new RefreshEvent(1, "刷新"));
    }

    @OnClick({ R.id.btn_back})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the flag so a later instance does not inherit a blocked state.
        downloading = false;
    }

    /**
     * New fonts are only added if they do not yet exist in our saved list, so we must avoid
     * overwriting what we have downloaded already.
     */
    @Override
    public void showConfig(ConfigResponse config) {
        if (config != null) {
            this.config = config;
            if (config.getSiteConfig() != null && config.getSiteConfig().getFont() != null &&
                    config.getSiteConfig().getFont().getList() != null) {
                List<FontType> downloaded = config.getSiteConfig().getFont().getList();
                // An empty list means nothing is stored yet. The config fonts are saved after a
                // default entry at index 0, which stays in use while every other entry is marked
                // not downloaded.
                if (fontTypes.size() == 0) {
                    fontTypes.addAll(downloaded);
                    FontType defaultType = new FontType("系统默认", "", STATUS_IN_USE, "FZLTXHK-GBK_YS.ttf");
                    fontTypes.add(0, defaultType);
                    for (int i = 0; i < fontTypes.size(); i++) {
                        FontType type = fontTypes.get(i);
                        if (i > 0)
                            type.status = STATUS_NOT_DOWNLOADED;
                        type.save();
                    }
                } else {
                    // Compares the font at index i with the stored record whose id is i + 2, so
                    // index 0 is checked against id 2. It saves the font only when that record is
                    // missing or has a different name.
                    for (int i = 0; i < downloaded.size(); i++) {
                        FontType existing = FontType.findById(FontType.class, i + 2);
                        if (existing == null) {
                            downloaded.get(i).save();
                        } else if (!existing.name.equals(downloaded.get(i).name)) {
                            downloaded.get(i).save();
                        }
                    }
                }
            }
        }
        // Runs even when config is null. In the merge branch fontTypes is not reloaded, so the
        // adapter keeps showing the list loaded in initViews.
        typeAdapter.updateData(fontTypes);
    }

    @Override
    public void hideLoading() {    }

    @Override
    public void showLoading() {    }

    @Override
    public void showError(String errorMessage) {
    }

    @Override
    public void showException(String errorMessage) {
    }

    @Override
    public void showNetError() {
    }

    /**
     * Status codes stored in FontType.status; the click handler and download callbacks branch on
     * them.
     */
    private int STATUS_OTHER = 3;
    private int STATUS_IN_USE = 2;
    private int STATUS_DOWNLOADED = 1;
    private int STATUS_NOT_DOWNLOADED = 0;
    private ConfigResponse config;
    private SplashPresenter presenter = null;

    @Override
    public void onDownloadStart() {
        downloading = true;
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Rows scrolled off screen have no view and return null, so progress for them is skipped
        // rather than drawn.
        View listItem = typeListView.getLayoutManager().findViewByPosition(downloadingPosition);
        if (listItem == null) return;
        TextView textView = (TextView) listItem.findViewById(R.id.type_status);
        // A progress value of 42 is shown as "42%" in the row's status text.
        textView.setText("" + progress + "%");
    }

    @Override
    public void onDownloadFinished(boolean success) {
        downloading = false;
        if (success) {
            // The record is looked up by id downloadingPosition + 1, so position 3 loads id 4. The
            // list entry at the same position is updated to match.
            FontType type = FontType.findById(FontType.class, downloadingPosition + 1);
            type.status = STATUS_DOWNLOADED;
            type.save();
            fontTypes.get(downloadingPosition).setStatus(STATUS_DOWNLOADED);
        } else {
            // On failure only the in-memory status is reset; the table is left unchanged.
            fontTypes.get(downloadingPosition).setStatus(STATUS_NOT_DOWNLOADED);
            ToastUtil.showShort(this, "下载失败");
        }
        // Redraws the list through refreshEvent so the status text replaces the last percentage.
        EventBus.getDefault().post(new RefreshEvent(1, "刷新"));
    }

    /**
     * Refreshes the recycler view used by this class
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent event) {
        // Only type 1 events refresh the list; other types are ignored.
        if (event.type == 1) {
            typeAdapter.updateData(fontTypes);
        }
    }

    // Stores the index of the font being downloaded
    int downloadingPosition = 0;
    /**
     * Set only by onDownloadStart, and cleared by onDownloadFinished or onDestroy.
     */
    private boolean downloading = false;
}
