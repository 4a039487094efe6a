/*
 * Supplies pages of favorites to ListPresenter by asking MemberCenterService for them under the
 * logged-in member's uid. The shared pageCallback turns the answer into onPageLoaded or
 * onPageFailed.
 */
package com.galvovex.product.memberCenter.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.api.MemberCenterService;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.ListView2;

import java.util.List;

/**
 * Pages through the logged-in member's favorites ("myFav"). Without a login the list is empty.
 */
public class MyCollectionPresenter extends ListPresenter {

    private final Context context;
    private final ReaderApplication application;

    public MyCollectionPresenter(Context context, ListView2 view, ReaderApplication application) {
        super(view);
        this.context = context;
        this.application = application;
    }

    @Override
    protected void loadPage(final int page) {
        Account account = application != null ? application.getAccount() : null;
        // Without an account the page is answered at once as empty: page 0 clears the list and the
        // cursor does not move.
        if (account == null || account.getMember() == null) {
            onPageLoaded(page, null);
            return;
        }
        MemberCenterService.getInstance().loadCollections(page, account.getMember().getUid(), pageCallback(page));
    }
}
