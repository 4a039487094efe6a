/*
 * Runs every comment request through get or a tracked post, keeping each returned Call so that
 * destroy can cancel whatever is still running. Each callback checks canDeliver, or destroyed and
 * messageView for deletes, because an answer can arrive after the screen has gone. List answers
 * are parsed twice from the same text: parseComments for the items and parseHasMore for the paging
 * flag. A first page of comments is a chain in which the hot request's callback starts the page
 * request. Replies build up in a buffer across pages until page 0 clears it.
 */
package com.galvovex.product.comment.helper;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.view.CommentListView;
import com.galvovex.product.comment.view.MessageView;
import com.galvovex.product.core.network.client.NetworkClient;
import com.galvovex.product.digital.callback.EpaperCallback;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Loads the comments of an article and the replies of a comment, and deletes the user's own
 * comments, against the app's server (ReaderApplication.globalAddress):
 * <ul>
 * <li>GET discussHot?id=&amp;source=&amp;siteID= — the hot comments;</li>
 * <li>GET discussView?id=&amp;type=&amp;source=&amp;page=&amp;lastFileID=&amp;siteID= — a page of
 * comments, newest first, lastFileID being the id of the last comment already shown (0 for the
 * first page);</li>
 * <li>GET discussReply?id=&amp;source=&amp;page=&amp;siteID= — a page of replies of comment id;</li>
 * <li>POST discussDelete (ids, userID, siteID) — deletes comments, ids comma separated.</li>
 * </ul>
 * The lists come as {"list":[comments],"hasMore":true,"totalCount":42}; the delete answers the
 * usual {"success":..,"message":..} envelope.
 *
 * Results go to the CommentListView given to the constructor: hot comments to showComments,
 * a page of comments to appendComments, the replies shown so far to prependComments, then
 * showResult(hasMore, id of the last item) for paging. Delete results go to the MessageView
 * (setListener, or the list view when it is one): a non-empty message for a delete done, an empty
 * one for a failure. Nothing is delivered after destroy().
 */
public class CommentManager {
    private static final String TAG = "CommentManager";

    private CommentListView listView;
    private MessageView messageView;
    /**
     * start clears this flag, but destroy also nulls listView, which only the constructor sets.
     * List callbacks therefore stay silent after destroy, while delete results come back once
     * setListener gives a new view.
     */
    private boolean destroyed = false;
    /**
     * Holds both the GETs and the delete POSTs. It grows with every request and is emptied only by
     * destroy.
     */
    private final List<Call> calls = new ArrayList<>();
    /** The replies loaded so far, as prependComments shows the whole thread at once. */
    private final ArrayList<Comment> replies = new ArrayList<>();

    /** For deleting only; results go to the view set by setListener. */
    public CommentManager() {
    }

    public CommentManager(CommentListView view) {
        this.listView = view;
        // A list view that also implements MessageView receives delete results without a call to
        // setListener.
        if (view instanceof MessageView) {
            this.messageView = (MessageView) view;
        }
    }

    /** Sets the view told about delete results. */
    public void setListener(MessageView view) {
        this.messageView = view;
    }

    /** Starts (or restarts after destroy) the delivery of results. */
    public void start() {
        destroyed = false;
    }

    /** Cancels the running requests and drops the views. */
    public void destroy() {
        // The flag is set before the calls are cancelled, so a callback fired by a cancel finds
        // destroyed set and delivers nothing.
        destroyed = true;
        for (Call call : calls) {
            if (call != null) {
                call.cancel();
            }
        }
        calls.clear();
        listView = null;
        messageView = null;
    }

    // ---- URLs and parameters ----

    private static String server() {
        String address = ReaderApplication.getInstance().globalAddress;
        // A null address gives "", so URLs become bare endpoint strings such as
        // "discussHot?id=5&..." instead of throwing.
        return address == null ? "" : address;
    }

    private static String url(String endpoint, Map<String, String> params) {
        StringBuilder url = new StringBuilder(server()).append(endpoint);
        // The first pair gets '?' and the rest '&'. Values go in as their plain text, in the map's
        // iteration order. For example, {id=5, source=0, siteID=2} gives server +
        // "discussHot?id=5&source=0&siteID=2".
        char separator = '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return url.toString();
    }

    /** The hot comments of article newsId, source 0 for articles (3 for e-paper, 4 for Q&amp;A). */
    public static String buildHotCommentUrl(int newsId, int source) {
        // A LinkedHashMap keeps the parameters in the order they were put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(newsId));
        params.put("source", String.valueOf(source));
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        return url("discussHot", params);
    }

    /** A page of comments of article newsId after the comment lastId (0: the first page). */
    public static String buildCommentUrl(int newsId, int type, int source, int page, int lastId) {
        return url("discussView", buildCommentParams(newsId, type, source, page, lastId));
    }

    /** The parameters of a page of comments, for loadComments. */
    public static LinkedHashMap<String, String> buildCommentParams(int newsId, int type, int source, int page, int lastId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(newsId));
        params.put("type", String.valueOf(type));
        params.put("source", String.valueOf(source));
        params.put("page", String.valueOf(page));
        params.put("lastFileID", String.valueOf(lastId));
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        return params;
    }

    public String buildHotUrl(int newsId, int source) {
        return buildHotCommentUrl(newsId, source);
    }

    /** lastId is the id showResult gave last, as text ("0" or empty for the first page). */
    public String buildNormalUrl(int newsId, int type, int source, int page, String lastId) {
        // toInt turns a null, blank or non-numeric lastId into 0, which asks for the first page
        // again. "37" becomes 37.
        return buildCommentUrl(newsId, type, source, page, toInt(lastId));
    }

    /** The parameters of a page of replies of comment parentId, for loadReplies. */
    public LinkedHashMap<String, String> buildReplyParams(int parentId, int page, int source) {
        // Replies page by page number only; there is no lastFileID here.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", String.valueOf(parentId));
        params.put("source", String.valueOf(source));
        params.put("page", String.valueOf(page));
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        return params;
    }

    // ---- parsing ----

    /**
     * The comments of a list answer: its "list" array, or the answer itself when it is an array.
     * Null when the text is not such JSON.
     */
    public static ArrayList<Comment> parseComments(String json) {
        JsonArray array = null;
        try {
            // Malformed text makes the parser throw a RuntimeException. It is caught below, array
            // stays null, and the method returns null.
            JsonElement root = new JsonParser().parse(json);
            if (root != null && root.isJsonArray()) {
                array = root.getAsJsonArray();
            } else if (root != null && root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                // An object whose "list" is missing or is not an array also ends in null, the same
                // as malformed text. For example, {"list":null} gives null.
                if (object.has("list") && object.get("list").isJsonArray()) {
                    array = object.getAsJsonArray("list");
                }
            }
        } catch (RuntimeException e) {
            LogUtil.debug(TAG + " bad comment list: " + e);
        }
        if (array == null) {
            return null;
        }
        // An empty array gives an empty list rather than null, so "no comments" and "unreadable
        // answer" stay apart for callers.
        ArrayList<Comment> comments = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonElement element : array) {
            // Each element is converted on its own, so one bad element is logged and skipped
            // instead of losing the whole page. A JSON null element comes back as null and is
            // dropped.
            try {
                Comment comment = gson.fromJson(element, Comment.class);
                if (comment != null) {
                    comments.add(comment);
                }
            } catch (RuntimeException e) {
                LogUtil.debug(TAG + " bad comment: " + e);
            }
        }
        return comments;
    }

    private static boolean parseHasMore(String json) {
        try {
            // The whole text is parsed again. A non-object answer, a missing key or a parse error
            // all give false, which stops paging.
            JsonElement root = new JsonParser().parse(json);
            if (root != null && root.isJsonObject() && root.getAsJsonObject().has("hasMore")) {
                return root.getAsJsonObject().get("hasMore").getAsBoolean();
            }
        } catch (RuntimeException e) {
            LogUtil.debug(TAG + " bad hasMore: " + e);
        }
        return false;
    }

    private static String lastIdOf(ArrayList<Comment> comments) {
        // "0" for an empty page means the next request starts from the beginning. Otherwise the
        // last item's id is used: ids 12, 9, 4 give "4".
        if (comments == null || comments.isEmpty()) {
            return "0";
        }
        return String.valueOf(comments.get(comments.size() - 1).getId());
    }

    private static int toInt(String text) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. A value beyond int range, such
            // as "99999999999", throws NumberFormatException and gives 0.
            return text == null || text.trim().isEmpty() ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(Map<String, String> params, String key) {
        // A missing key or a null map reads as 0.
        return params == null ? 0 : toInt(params.get(key));
    }

    // ---- loading ----

    private boolean canDeliver() {
        return !destroyed && listView != null;
    }

    private void get(String url, EpaperCallback<String> callback) {
        LogUtil.debug(TAG + " GET " + url);
        // A null Call is not tracked, so destroy cannot cancel it, but its callbacks are still
        // guarded by canDeliver.
        Call call = NetworkClient.getInstance().get(url, callback);
        if (call != null) {
            calls.add(call);
        }
    }

    /** Loads the hot comments and hands them to showComments (an empty list when that fails). */
    public void requestHot(String url) {
        get(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                if (canDeliver()) {
                    ArrayList<Comment> hot = parseComments(result);
                    // A parse failure and a network failure both end in an empty list, so each
                    // deliverable request calls showComments exactly once.
                    listView.showComments(hot != null ? hot : new ArrayList<Comment>());
                }
            }

            @Override
            public void onError(String error) {
                if (canDeliver()) {
                    listView.showComments(new ArrayList<Comment>());
                }
            }
        });
    }

    /** Loads a page of comments for appendComments, then tells showResult how paging stands. */
    public void requestNormal(String url) {
        requestNormal(url, true);
    }

    /**
     * A failed first page still settles the list (an empty page, no more pages); a failed later
     * page is only reported through showNetError, so the comments shown stay as they are.
     */
    private void requestNormal(String url, final boolean firstPage) {
        get(url, new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (canDeliver()) {
                    listView.showLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!canDeliver()) {
                    return;
                }
                ArrayList<Comment> comments = parseComments(result);
                // The loading indicator is hidden before anything else, so it ends whether or not
                // the text parses.
                listView.hideLoading();
                // Unreadable text shows an error, yet the page still settles. The list is empty,
                // lastIdOf gives "0", and hasMore comes from parseHasMore on the same text.
                if (comments == null) {
                    listView.showError("评论加载失败");
                    comments = new ArrayList<>();
                }
                listView.appendComments(comments);
                // The id of this page's last comment comes back through buildNormalUrl as
                // lastFileID for the next page. A page ending in id 4 makes the next request use
                // lastFileID=4.
                listView.showResult(parseHasMore(result), lastIdOf(comments));
            }

            @Override
            public void onError(String error) {
                if (!canDeliver()) {
                    return;
                }
                listView.hideLoading();
                listView.showNetError();
                // Only the first page settles the list on failure; a later page leaves paging
                // where it was.
                if (firstPage) {
                    listView.appendComments(new ArrayList<Comment>());
                    listView.showResult(false, "0");
                }
            }
        });
    }

    /**
     * Loads a page of comments from buildCommentParams. The first page (page 0) first brings the
     * hot comments to showComments, then the page to appendComments.
     */
    public void loadComments(final Map<String, String> params) {
        // The id and source of the page parameters are reused to build the hot request for the
        // same article.
        final int newsId = toInt(params, "id");
        final int source = toInt(params, "source");
        // The whole map, lastFileID included, goes into the page URL in the map's order.
        final String pageUrl = url("discussView", params);
        // A page of "0", or a missing or unreadable page, counts as the first page.
        final boolean firstPage = toInt(params, "page") == 0;
        if (firstPage) {
            // The list merges the hot comments with the first page once both are in, so the hot
            // ones have to arrive first.
            get(buildHotCommentUrl(newsId, source), new EpaperCallback<String>() {
                @Override
                public void onStart() {
                    if (canDeliver()) {
                        listView.showLoading();
                    }
                }

                @Override
                public void onSuccess(String result) {
                    if (canDeliver()) {
                        ArrayList<Comment> hot = parseComments(result);
                        listView.showComments(hot != null ? hot : new ArrayList<Comment>());
                        // The page request starts only inside the hot callbacks. If the manager is
                        // destroyed while the hot request runs, the page is never requested.
                        requestNormal(pageUrl, true);
                    }
                }

                @Override
                public void onError(String error) {
                    if (canDeliver()) {
                        listView.showComments(new ArrayList<Comment>());
                        requestNormal(pageUrl, true);
                    }
                }
            });
        } else {
            // A later page skips the hot comments and is not settled on failure.
            requestNormal(pageUrl, false);
        }
    }

    /**
     * Loads a page of replies from buildReplyParams. prependComments gets every reply loaded so
     * far (page 0 starts again), then showResult tells whether more pages follow.
     */
    public void loadReplies(final Map<String, String> params) {
        final boolean firstPage = toInt(params, "page") == 0;
        get(url("discussReply", params), new EpaperCallback<String>() {
            @Override
            public void onStart() {
                if (canDeliver()) {
                    listView.showLoading();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (!canDeliver()) {
                    return;
                }
                listView.hideLoading();
                ArrayList<Comment> page = parseComments(result);
                // Unreadable text leaves the buffer as it was and sends no showResult, unlike the
                // comment list, which settles with an empty page.
                if (page == null) {
                    listView.showError("回复加载失败");
                    return;
                }
                // Page 0 empties the buffer so a reopened thread does not repeat replies. For
                // example, page 0 with 10 replies and then page 1 with 4 hands prependComments 14.
                if (firstPage) {
                    replies.clear();
                }
                replies.addAll(page);
                // A copy is passed, so the view can keep or change it without touching the buffer.
                listView.prependComments(new ArrayList<>(replies));
                // The last id comes from this page alone, and an empty page gives "0".
                listView.showResult(parseHasMore(result), lastIdOf(page));
            }

            @Override
            public void onError(String error) {
                if (canDeliver()) {
                    listView.hideLoading();
                    listView.showNetError();
                    // After a failure paging stops, and the last id is taken from all replies
                    // loaded so far.
                    listView.showResult(false, lastIdOf(replies));
                }
            }
        });
    }

    // ---- deleting ----

    /** Deletes the current user's comments with these ids; the result goes to showMessage. */
    public void deleteComments(ArrayList<Integer> ids) {
        // A null or empty list sends nothing, and no callback follows.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        ReaderApplication app = ReaderApplication.getInstance();
        Account account = app.getAccount();
        StringBuilder idList = new StringBuilder();
        // For example, ids [12, 9] give "12,9".
        for (Integer id : ids) {
            if (idList.length() > 0) {
                idList.append(',');
            }
            idList.append(id);
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("ids", idList.toString());
        // Without a logged-in member the userID is "0".
        params.put("userID", account != null && account.getMember() != null ? account.getMember().getUserid() : "0");
        params.put("siteID", String.valueOf(ReaderApplication.siteId));
        Call call = NetworkClient.getInstance().post(server() + "discussDelete", params, new EpaperCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // Only messageView is checked, so a manager made for deleting alone, with no list
                // view, still reports.
                if (destroyed || messageView == null) {
                    return;
                }
                ResultBean bean = ResultBean.objectFromData(result);
                // When the answer cannot be read into a ResultBean, a bare "true" body counts as
                // success.
                boolean done = bean != null ? bean.isSuccess()
                        : result != null && "true".equals(result.trim());
                if (done) {
                    String message = bean != null ? bean.getMessage() : null;
                    // The server's message is preferred; when it is missing or empty a default
                    // text is used. A non-empty text always means success to the view.
                    messageView.showMessage(message == null || message.isEmpty() ? "删除成功" : message);
                } else {
                    // The empty string is the failure signal the view expects.
                    messageView.showMessage("");
                }
            }

            @Override
            public void onError(String error) {
                if (!destroyed && messageView != null) {
                    messageView.showMessage("");
                }
            }
        });
        if (call != null) {
            // The delete is tracked so destroy can cancel it like the GETs.
            calls.add(call);
        }
    }
}
