/*
 * Runs two separate flows that share only the context and the application object. Each loadColumns
 * call builds a new ColumnPresenter whose view is the private relay, so every reply passes through
 * relay, which keeps the latest modules before it forwards them to the attached ColumnDataView.
 * Each self-media subscribe call builds another new ColumnPresenter with a listener that captures
 * the entity. On a confirmed reply that listener updates and persists the app's account list first
 * and then tells selfMediaView. detachView clears both views, so replies that arrive late are
 * dropped, although the account list is still updated.
 */
package com.galvovex.product.subscribe.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.presenter.ColumnPresenter;
import com.galvovex.product.home.view.ColumnClickListener;
import com.galvovex.product.home.view.ColumnDataView;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.subscribe.view.SubscribeCallbackExt;
import com.galvovex.product.util.AppUtils;
import com.galvovex.product.welcome.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The subscription tab and the self-media (XY account) subscriptions.
 * <ul>
 * <li>For the subscription tab (a ColumnDataView given to attachView): loadColumns / reloadColumns
 * fetch the member's subscribed columns under a parent column, with their latest articles and the
 * insert modules of the page, through ColumnPresenter's subscribe view. loadModules hands the
 * modules of the last reply to the view again.</li>
 * <li>For the article page (a SubscribeCallbackExt given to setView): subscribe adds or cancels the
 * subscription to the article's self-media account; the app's list of subscribed accounts
 * (subscribeCats) follows the answer.</li>
 * </ul>
 */
public class SubscribePresenter implements BasePresenter {

    /**
     * Used to create each ColumnPresenter and to read the version name.
     */
    private Context context;
    private ReaderApplication app;
    private ColumnDataView view;
    private SubscribeCallbackExt selfMediaView;
    /** Modules of the last subscribe-view reply, null until one came. */
    private ArrayList<InsertModuleBean> modules;

    /**
     * Neither view is set here; attachView and setView must be called before any reply can reach a
     * screen.
     */
    public SubscribePresenter(Context context, ReaderApplication app) {
        this.context = context;
        this.app = app;
    }

    public void attachView(ColumnDataView view) {
        this.view = view;
    }

    public void setView(SubscribeCallbackExt view) {
        this.selfMediaView = view;
    }

    public void detachView() {
        view = null;
        selfMediaView = null;
    }

    @Override
    public void destroy() {
        detachView();
    }

    /**
     * Loads the subscribed columns of member userId ("0" for a guest) under parentColumnId.
     */
    public void loadColumns(String userId, String parentColumnId) {
        // Example: "12" gives 12, while null, "" or "abc" fail to parse and leave 0.
        int parentId = 0;
        try {
            parentId = Integer.parseInt(parentColumnId);
        } catch (Exception e) {
            // a missing parent means all subscriptions of the site
        }
        // A new presenter per call, so a reload does not reuse state from an earlier request.
        new ColumnPresenter(context, relay, parentId, AppUtils.getVersionName(context), userId, app).loadData();
    }

    /**
     * Pull-to-refresh: forgets the modules of the earlier reply and loads again.
     */
    public void reloadColumns(String userId, String parentColumnId) {
        // Cleared first, so a loadModules call between the refresh and its reply shows nothing
        // rather than the old modules.
        modules = null;
        loadColumns(userId, parentColumnId);
    }

    /**
     * Shows the insert modules of the last reply; before the first reply they come with it.
     */
    public void loadModules() {
        if (view != null && modules != null) {
            // The view gets a copy, so changes it makes cannot alter the kept list.
            view.showModules(new ArrayList<>(modules));
        }
    }

    /**
     * Subscribes member uid (nickname, device) to the self-media account entity.
     */
    public void subscribe(XYSelfMediaBean.XYEntity entity, String uid, String nickname, String device) {
        // The four-argument form adds the subscription, and the listener later reports it as type
        // "Add".
        selfMediaPresenter(entity).subscribe(toColumn(entity), uid, nickname, device);
    }

    /**
     * Without a nickname: cancels the subscription of member uid (device) to the account (the
     * article page's subscribe link for anything but "add" / "list").
     */
    public void subscribe(XYSelfMediaBean.XYEntity entity, String uid, String device) {
        selfMediaPresenter(entity).cancelSubscribe(toColumn(entity), uid, device);
    }

    /**
     * The listener captures this entity, so every request needs its own presenter to report the
     * right account.
     */
    private ColumnPresenter selfMediaPresenter(final XYSelfMediaBean.XYEntity entity) {
        ColumnPresenter presenter = new ColumnPresenter(context, app);
        presenter.attachView(new ColumnClickListener() {
            @Override
            public void onColumnClick(String type, Column column, HashMap<String, String> reply) {
                // Only the exact string "true" under "success" counts. Any type other than "Add"
                // is treated as a removal. The list is updated before the view hears of it, so the
                // view already reads the new state.
                if (reply != null && "true".equals(reply.get("success"))) {
                    updateSubscribedAccounts(entity, "Add".equals(type));
                }
                if (selfMediaView != null) {
                    selfMediaView.onSelfMediaSubscribeResult(type, entity, reply);
                }
            }
        });
        return presenter;
    }

    /**
     * Example: xyID "123" gives column id 123; null or "x1" gives 0. Topic becomes the name and
     * icon the phone icon.
     */
    private static Column toColumn(XYSelfMediaBean.XYEntity entity) {
        Column column = new Column();
        try {
            column.setColumnId(Integer.parseInt(entity.getXyID()));
        } catch (Exception e) {
            column.setColumnId(0);
        }
        column.setColumnName(entity.getTopic());
        column.setPhoneIcon(entity.getIcon());
        return column;
    }

    private void updateSubscribedAccounts(XYSelfMediaBean.XYEntity entity, boolean added) {
        // The first change creates the list, so later code can add to it without a null check.
        if (app.subscribeCats == null) {
            app.subscribeCats = new ArrayList<>();
        }
        // Removes every entry with the same xyID, so duplicates collapse. An add then puts the
        // entity back once at the end; a cancel leaves none.
        for (Iterator<XYSelfMediaBean.XYEntity> it = app.subscribeCats.iterator(); it.hasNext(); ) {
            XYSelfMediaBean.XYEntity item = it.next();
            if (item != null && item.getXyID() != null && item.getXyID().equals(entity.getXyID())) {
                it.remove();
            }
        }
        if (added) {
            app.subscribeCats.add(entity);
        }
        // Set for adds and cancels alike; then the whole list is saved under "subscribeCats".
        app.subscribeChanged = true;
        CacheManager.get(app).put("subscribeCats", app.subscribeCats);
    }

    /**
     * Passes the subscribe-view reply on to the attached view and keeps its modules.
     */
    private final ColumnDataView relay = new ColumnDataView() {
        @Override
        public void showColumns(ArrayList<Column> list) {
            if (view != null) {
                view.showColumns(list);
            }
        }

        @Override
        public void showColumnData(HashMap<Integer, ArrayList<HashMap<String, String>>> dataMap) {
            if (view != null) {
                view.showColumnData(dataMap);
            }
        }

        @Override
        public void showSubColumns(ArrayList<Column> list) {
            if (view != null) {
                view.showSubColumns(list);
            }
        }

        @Override
        public void showModules(ArrayList<InsertModuleBean> list) {
            // A null reply is kept as an empty list, so a later loadModules sends an empty list
            // rather than skipping the call.
            modules = list == null ? new ArrayList<InsertModuleBean>() : list;
            if (view != null) {
                view.showModules(new ArrayList<>(modules));
            }
        }

        @Override
        public void showLoading() {
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        public void hideLoading() {
            if (view != null) {
                view.hideLoading();
            }
        }

        @Override
        public void showError(String error) {
            // Like every relay method, it forwards only while a view is attached; otherwise the
            // call is dropped.
            if (view != null) {
                view.showError(error);
            }
        }

        @Override
        public void showException(String message) {
            if (view != null) {
                view.showException(message);
            }
        }

        @Override
        public void showNetError() {
            if (view != null) {
                view.showNetError();
            }
        }
    };
}
