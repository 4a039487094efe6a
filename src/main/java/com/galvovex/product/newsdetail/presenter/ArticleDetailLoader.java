/*
 * Loads one article's detail through the repository's QA-detail request and feeds it to the
 * inherited detail view. The callback toggles progress and empty states, writes the trimmed raw
 * response to a script file named from attId and newsId, then parses its data into a
 * NewsDetailResponse. A blank response, a literal "null" response or one without data is handed to
 * the callback's own onError, so it shows the same empty state as a network failure.
 */
package com.galvovex.product.newsdetail.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.newsdetail.presenter2.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.model.NewsDetailRepository;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class ArticleDetailLoader extends NewsDetailPresenter {


    /**
     * Kept from the constructor argument; only its columnId is forwarded to the parent.
     */
    Column column;

    public ArticleDetailLoader(Context context, Column column, int topId) {
        // column is dereferenced here, so a null Column throws before the field is assigned; the
        // literal false is passed through to the parent unchanged.
        super(context, column.columnId , topId, false);
        this.column = column;
    }

    @Override
    public void loadDetail() {
        requestCall = NewsDetailRepository.getInstance().loadQaDetail(ReaderApplication.getInstance().globalAddressCopy, attId, newsId, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (detailView != null) {
                    detailView.showProgress(true);
                    detailView.showEmpty(false, null, null);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (detailView != null) {
                    detailView.showEmpty(false, null, null);
                    // Null, empty and the text "null" in any letter case all count as no article.
                    if (result != null && !"".equals(result) && !"null".equalsIgnoreCase(result)) {
                        try {
                            // getBytes() encodes with the platform default charset and the bytes
                            // are decoded as UTF-8; only this trimmed copy is saved, while parsing
                            // below uses the raw result.
                            String content = new String(result.getBytes(), "UTF-8").trim();
                            // The file becomes buildAttId(attId, newsId) + "_articleJson.js"
                            // inside a fixed top folder followed by attId.
                            String cssFilename = buildAttId(attId, newsId);
                            String cssDirectoryPath = "FounderReader" + File.separator + attId;
                            String cssName = cssFilename + "_articleJson.js";
                            // The save runs before parsing, so the file is written even when the
                            // response carries no data.
                            NewsDetailRepository.getInstance().saveArticleScript(content, ReaderApplication.getInstance(), cssName, cssDirectoryPath);
                            ResultBean bean = ResultBean.objectFromData(result);
                            // When data is missing, the body goes through onError so the
                            // loading view is hidden.
                            if (bean != null && bean.getData() != null) {
                                detailView.onDataLoaded(NewsDetailResponse.objectFromData(bean.getData().toString()));
                            } else {
                                // Inside the anonymous callback, this is the callback itself, so
                                // its onError below hides progress and shows the empty state.
                                this.onError("文章已删除");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        this.onError("文章已删除");
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (detailView != null) {
                    detailView.showProgress(false);
                    detailView.showEmpty(true, null, error);
                    detailView.setContentVisible(false);
                }
            }
        });
    }

}
