/*
 * Downloads a file by URL into the app's download directory with FileDownloader. It reports start,
 * percentage progress and success or failure to a DownloadView.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.cache.FileStore;
import com.galvovex.product.memberCenter.view.DownloadView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

public class FileDownloadPresenter {
    private DownloadView view;

    public FileDownloadPresenter(DownloadView view) {
        this.view = view;
    }

    public void downloadFile(String url) {
        if(url==null)
            return;

        // The local file name is the text after the last "/", taken before the scheme repair
        // below; "a/b/c.pdf" gives "c.pdf".
        String substring = (String) url.subSequence(url.lastIndexOf("/")+1, url.length());

        String fileName = FileStore.getDownloadDir() + substring;
        if (!url.contains("http://")) {
            url = url.replace("http:/", "http://");
        }

        FileDownloader.getImpl().create(url).setPath(fileName).setListener(new FileDownloadListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                view.onDownloadFinished(true);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            @Override
            protected void paused(BaseDownloadTask task, int sofar, int total) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int sofar, int total) {
                view.onDownloadStart();
            }

            @Override
            protected void progress(BaseDownloadTask task, int sofar, int total) {
                // The percentage is computed in float, so 512 of 2048 bytes gives 25.
                int size = (int) (sofar * 100.0F / total);
                view.onDownloadProgress(size);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                view.onDownloadFinished(false);
            }
        }).start();
    }
}
