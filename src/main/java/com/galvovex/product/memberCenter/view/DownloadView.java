/*
 * Callbacks for a download: its start, its percent progress, and whether it finished successfully.
 */
package com.galvovex.product.memberCenter.view;

/**
 * View of FileDownloadPresenter.
 */
public interface DownloadView {

    void onDownloadStart();

    /** Percent done, 0 to 100. */
    void onDownloadProgress(int progress);

    void onDownloadFinished(boolean success);
}
