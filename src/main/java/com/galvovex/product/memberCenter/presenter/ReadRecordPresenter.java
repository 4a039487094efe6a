/*
 * Reads the history records stored on the device and hands them to ListPresenter at once, with no
 * network request and no failure path.
 */
package com.galvovex.product.memberCenter.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.view.ListView2;
import com.galvovex.product.util.ReadRecordUtil;

/**
 * The reading history kept on the device (ReadRecord rows, newest first). ReadRecordUtil returns
 * every record as page 0 and nothing for later pages.
 */
public class ReadRecordPresenter extends ListPresenter {

    private final Context context;
    private final ReaderApplication application;

    public ReadRecordPresenter(Context context, ListView2 view, ReaderApplication application) {
        super(view);
        this.context = context;
        this.application = application;
    }

    @Override
    protected void loadPage(int page) {
        // onPageLoaded runs on the calling thread. An empty later page keeps the cursor in place,
        // so further loadNextPage calls ask for the same page again.
        onPageLoaded(page, ReadRecordUtil.listRecords(context, application, page, null));
    }
}
