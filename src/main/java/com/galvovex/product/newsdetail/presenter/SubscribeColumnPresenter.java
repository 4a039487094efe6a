/*
 * Loads a column with its sub-columns for a user, site and column id through SubscribeService and
 * hands them to a ColumnView. The reply is read twice: once by Column.objectFromData for the
 * column tree, and once with org.json to pull urlShorter out of the nested info field. Every
 * failure path, including any exception, ends in showColumns(null, null, null). setView must be
 * called before loadSubscribedColumns, because view is used without a null check.
 */
package com.galvovex.product.newsdetail.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.newsdetail.view.ColumnView;
import com.galvovex.product.subscribe.service.SubscribeService;
import com.galvovex.product.util.StringUtils2;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;

import org.json.JSONObject;

public class SubscribeColumnPresenter implements BasePresenter {

    private Context context;
    private ReaderApplication app;
    private ColumnView view;

    public SubscribeColumnPresenter(Context context, ReaderApplication app) {
        this.context = context;
        this.app = app;
    }

    public void setView(ColumnView view) {
        this.view = view;
    }

    public void loadSubscribedColumns(String uid, int columnId) {
        // siteId comes from the application object, and uid and columnId are inserted as given.
        String url = app.globalAddressCopy + "subscribeSubCols?userID=" + uid + "&siteID=" + app.siteId + "&columnID=" + columnId;
        SubscribeService.getInstance().loadSubColumns(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String message) {
                try {
                    if (StringUtils2.isNullOrEmpty(message)) {
                        view.showColumns(null, null, null);
                        return;
                    }
                    Column column = Column.objectFromData(message);
                    if (column == null) {
                        view.showColumns(null, null, null);
                        return;
                    }
                    // Stays empty when info is missing or is not JSON text; that failure is
                    // ignored and the columns are still shown.
                    String urlShorter = "";
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // info is read as a string and parsed again, so it has to hold a JSON
                        // object, either as nested JSON text or as an object whose string form is
                        // that JSON.
                        String info = jsonObject.optString("info");
                        JSONObject tempObject = new JSONObject(info);
                        urlShorter = tempObject.optString("urlShorter");
                    } catch (Exception e) {
                    }
                    ArrayList<Column> subCols = (ArrayList<Column>) column.getSubCols();
                    if (subCols != null && subCols.size() > 0) {
                        for (Column col : subCols) {
                            // Each non-null sub-column whose style index is not 206 is set to
                            // style 201 before display, and the list is changed in place.
                            if (col != null && col.getColumnStyleIndex() != 206) {
                                col.setColumnStyle(201);
                            }
                        }
                    }
                    view.showColumns(column, urlShorter, subCols);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown while parsing or adjusting the columns is reported as
                    // an empty result.
                    view.showColumns(null, null, null);
                }

            }

            @Override
            public void onError(String errorString) {
                view.showColumns(null, null, null);

            }
        });
    }

    @Override
    public void destroy() {
    }
}
