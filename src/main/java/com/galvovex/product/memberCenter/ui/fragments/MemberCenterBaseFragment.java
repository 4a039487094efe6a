/*
 * Abstract base for member-center screens that show account details and a list of columns.
 * lazyLoad registers the fragment with EventBus and creates and starts a MemberCenterPresenter for
 * the column taken from the arguments; onDestroy unregisters it. Account change events are passed
 * to showAccountInfo, and columns are opened through FragmentFactory, with the album red dot
 * cleared first for some column styles. Methods that use the presenter do nothing until lazyLoad
 * has run.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.os.Bundle;

import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.api.MemberApi;
import com.galvovex.product.memberCenter.api.MemberSession;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.presenter.MemberCenterPresenter;
import com.galvovex.product.memberCenter.view.MemberCenterView;
import com.galvovex.product.util.DebugLog;
import com.galvovex.product.util.FragmentFactory;
import com.galvovex.product.util.multiplechoicealbun.AlbumRedDotUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class MemberCenterBaseFragment extends BaseFragment implements
        MemberCenterView {
    Column column;
    protected List<Column> columns;


    /**
     * Null until lazyLoad runs; dispatchLazyLoad and loadMemberData check for that.
     */
    MemberCenterPresenter presenter;

    @Override
    protected void lazyLoad() {
        DebugLog.log(tag, tag + "-onFirstUserVisible-");


        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new MemberCenterPresenter(appContext, this,readApp,column);
        presenter.start();

    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        column = (Column) savedInstanceState.get("column");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    protected void openColumn(Column column) {
        // Style index 315 is never opened here.
        if (column.getColumnStyleIndex() != 315) {
            // Styles 301, 303, 310, 311, 312 and 314 clear the album red dot before opening; other
            // styles open directly.
            if (column.getColumnStyleIndex() == 301
                    || column.getColumnStyleIndex() == 310
                    || column.getColumnStyleIndex() == 311
                    || column.getColumnStyleIndex() == 312
                    || column.getColumnStyleIndex() == 303
                    || column.getColumnStyleIndex() == 314) {
                AlbumRedDotUtil.clearRedDot(readApp, column);
            }
            FragmentFactory.openColumn(appContext, column);
        }

    }

    @Subscribe
    public void onUserChange(MemberSession.AccountHolder userInfo) {
        showAccountInfo(userInfo.account);
    }


    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Reloads only the score; does nothing before lazyLoad has created the presenter.
     */
    public void dispatchLazyLoad() {
        if (presenter != null) {
            presenter.loadScore();
        }
    }

    @Override
    public void showException(String msg) {

    }

    @Override
    public void showNetError() {

    }

    public void loadMemberData(Account account) {
        if (presenter != null) {
            // The uid is sent twice: in the query string taken from getData(), and as the "uid"
            // parameter taken from getMember().
            String url = MemberApi.getInstance().getUserInfoUrl() + "?uid=" + account.getData().getUid();
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("uid", account.getMember().getUid());
            presenter.updateUserInfo(url, params);
        }

    }

    @Override
    public void setColumns(ArrayList<Column> columns) {
        // The list is created on first use. clear and addAll copy the caller's elements, so later
        // changes to the caller's list do not reach this field.
        if (this.columns == null) {
            this.columns = new ArrayList<>();
        }
        this.columns.clear();
        this.columns.addAll(columns);
    }



    @Subscribe
    public void onColumnDownloadFinish(Column event) {

    }
}
