/*
 * Loads a detail record for one column and page through NewsDetailRepository and hands its first
 * audio URL and its title to a StringResultView. loadPage stores the page and queues the request
 * with the shared callback field. That callback parses the reply with fastjson and calls
 * showResultPair, or forwards an error message to showResult.
 */
package com.galvovex.product.home.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.home.view.StringResultView;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;
import com.galvovex.product.util.LogUtil;

public class AudioPresenter {
    private StringResultView view;
    private int page;
    private int columnId;

    public AudioPresenter(StringResultView view, int page, int columnId) {
        this.view = view;
        this.page = page;
        this.columnId = columnId;
    }

    public void loadPage(int page) {
        this.page = page;
        // The base address is the application's globalAddressCopy; the reply arrives on the
        // callback field below.
        NewsDetailRepository.getInstance().loadDetail(ReaderApplication.getInstance().globalAddressCopy, columnId, page, callback);
    }

    /**
     * Field initialisers run before the constructor body, so this callback already exists when
     * loadPage is first called.
     */
    EpaperCallback<String> callback = new EpaperCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String result) {
            String audioUrl = "";
            try {
                String title = "";
                JSONObject json = JSONObject.parseObject(result);
                if (json.containsKey("title")) {
                    title = json.getString("title");
                }
                // Only the first entry at each level is read: audios[0].audioarray[0].audioUrl.
                // For example {"title":"T","audios":[{"audioarray":[]}]} shows the pair ("", "T").
                if (json.containsKey("audios")) {
                    JSONArray audioArray = json.getJSONArray("audios");
                    if (audioArray.size() > 0) {
                        JSONObject audios = audioArray.getJSONObject(0);
                        if (audios.containsKey("audioarray")) {
                            JSONArray audioArray2 = audios.getJSONArray("audioarray");
                            if (audioArray2.size() > 0) {
                                JSONObject audioObject = audioArray2.getJSONObject(0);
                                if (audioObject.containsKey("audioUrl")) {
                                    audioUrl = audioObject.getString("audioUrl");
                                }
                            }
                        }
                    }
                }
                // A failure inside the view is caught here and logged at debug level, so it never
                // reaches the outer catch. The outer catch handles parse failures and logs them
                // only when the exception has a message. On that path the view is not called.
                try {
                    if (view != null) {
                        view.showResultPair(audioUrl, title);
                    }
                } catch (Exception e) {
                    LogUtil.debug(" " + e.toString());
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    LogUtil.error(" " + e.getMessage());
                }
            }
        }

        @Override
        public void onError(String msg) {
            if (view != null) {
                view.showResult(msg);
            }
        }
    };

}
