/*
 * Wraps Retrofit and OkHttp for the app's requests. Asynchronous GET, form, JSON and multipart
 * posts all pass through postBody, which calls onStart and hands the call to enqueue, where the
 * Retrofit response becomes onSuccess or onError. Upload helpers build multipart bodies from
 * paths, files or media beans read by reflection. The report and topic helpers add the uploaded
 * media URLs as JSON arrays. The blocking methods use the shared OkHttp client directly. The
 * ApiService is created on first use and shared by all calls on the instance.
 */
package com.galvovex.product.core.network.client;

import android.content.Context;
import android.util.Log;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.cache.FileStore;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.core.network.api.RetrofitClient;
import com.galvovex.product.core.network.api.ApiService;
import com.galvovex.product.core.network.httpclient.OkHttpClientProvider;
import com.galvovex.product.digital.callback.EpaperCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * The app's HTTP client, on the shared OkHttp client (OkHttpClientProvider: auth headers, token
 * expiry and upload progress for ProgressManager listeners registered under the request URL).
 *
 * Asynchronous methods call onStart() at once, then onSuccess(body text) or onError(message) on
 * the main thread, and return the Call so it can be cancelled (a cancelled call reports nothing).
 * Map parameters are sent form-encoded, with each value as its text; null values are left out.
 * Uploads are multipart requests with the files under "file"; the upload servers answer
 * {"fileList":[{"fileName":..,"url":..}]} or, for the video server, {"fileURL":..}.
 *
 * The blocking methods (getString, getStream, download) are for background threads.
 */
public class NetworkClient {
    private static final String TAG = "NetworkClient";
    /**
     * Content type of the JSON bodies built by requestAccessToken and submitTopic.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    /**
     * Every uploaded file goes under this single part name, so a request with several files
     * repeats it.
     */
    private static final String FILE_PART = "file";

    /**
     * Created by getInstance on first use; the constructor is public, so other instances can still
     * exist alongside it.
     */
    private static NetworkClient instance;

    /** The app's cache, for results callers keep between requests. */
    public CacheManager cacheStore;

    private ApiService api;

    public NetworkClient() {
        // cacheStore stays null when the client is built before ReaderApplication.instance is set.
        if (ReaderApplication.instance != null) {
            cacheStore = CacheManager.get(ReaderApplication.instance);
        }
    }

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    // ---- GET ----

    public Call<String> get(String url, EpaperCallback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // onStart has already run before the call is created, so it always comes before onSuccess
        // or onError.
        return enqueue(api().get(url), callback);
    }

    public Call<String> getRequest(String url, EpaperCallback<String> callback) {
        return get(url, callback);
    }

    public Call<String> request(String url, EpaperCallback<String> callback) {
        return get(url, callback);
    }

    // ---- POST ----

    /**
     * Posts the parameters form-encoded.
     */
    public Call<String> postForm(String url, Map<String, ?> params, EpaperCallback<String> callback) {
        // formBody drops entries with a null key or value. For example, {"page":2,"q":null} sends
        // only page=2.
        return postBody(url, formBody(params), callback);
    }

    public Call<String> post(String url, Map<String, ?> params, EpaperCallback<String> callback) {
        return postForm(url, params, callback);
    }

    public Call<String> request(String url, Map<String, ?> params, EpaperCallback<String> callback) {
        return postForm(url, params, callback);
    }

    public Call<String> sendRequest(String url, Map<String, ?> params, EpaperCallback<String> callback) {
        return postForm(url, params, callback);
    }

    public Call<String> post(String url, RequestBody body, EpaperCallback<String> callback) {
        return postBody(url, body, callback);
    }

    /**
     * Posts the body as it is (JSON, form or multipart). A null body is reported through onError
     * and gives no call.
     */
    public Call<String> postBody(String url, RequestBody body, EpaperCallback<String> callback) {
        if (callback != null) {
            callback.onStart();
        }
        // onStart was already called, so a null body gives onStart and then onError, with no
        // network call made.
        if (body == null) {
            if (callback != null) {
                callback.onError("no request body");
            }
            return null;
        }
        return enqueue(api().postBody(url, body), callback);
    }

    /**
     * Asks the media server for an upload token; the reply holds "uploadToken" and "uploadDomain".
     * The video description goes as JSON, with appToken and userToken added as "appToken" and
     * "token" when they are not empty.
     */
    public Call<String> requestAccessToken(String url, JSONObject meta, String appToken, String userToken,
                                           EpaperCallback<String> callback) {
        // Tokens are added to a copy, so the caller's meta object is not changed.
        JSONObject body = copy(meta);
        try {
            // Empty or null tokens are left out of the body altogether.
            if (!isEmpty(appToken)) {
                body.put("appToken", appToken);
            }
            if (!isEmpty(userToken)) {
                body.put("token", userToken);
            }
        } catch (JSONException e) {
            Log.w(TAG, "token request", e);
        }
        return postBody(url, RequestBody.create(JSON, body.toString()), callback);
    }

    public Call<String> postJson(String url, JSONObject meta, String appToken, String userToken,
                                 EpaperCallback<String> callback) {
        return requestAccessToken(url, meta, appToken, userToken, callback);
    }

    /**
     * Posts a report form: the fields, then the uploaded media as "imgUrl" (JSON array of image
     * URLs), "videos" (JSON array of {"url","picUrl"}, the cover at the same index as the video)
     * and "uploadToken" when not empty.
     */
    public Call<String> postForm(String url, Map<String, ?> fields, List<String> imageUrls, List<String> videoUrls,
                                 List<String> videoPicUrls, String uploadToken, EpaperCallback<String> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        addFields(builder, fields);
        // imgUrl and videos are always sent; with no media each one is the text "[]".
        builder.add("imgUrl", toJsonArray(imageUrls).toString());
        // This form never carries kept videos, so the list contains only the new ones.
        builder.add("videos", videosJson(videoUrls, videoPicUrls, null).toString());
        if (!isEmpty(uploadToken)) {
            builder.add("uploadToken", uploadToken);
        }
        return postBody(url, builder.build(), callback);
    }

    /**
     * The feedback form; sent like postForm.
     */
    public Call<String> postFeed(String url, Map<String, ?> fields, List<String> imageUrls, List<String> videoUrls,
                                 List<String> videoPicUrls, String uploadToken, EpaperCallback<String> callback) {
        return postForm(url, fields, imageUrls, videoUrls, videoPicUrls, uploadToken, callback);
    }

    /**
     * Saves a topic as JSON: the parameters plus "imgUrl" (image URLs), "videos" (the new videos
     * with their covers, then the topic's kept videos read through getUrlApp()/getPicUrl()) and
     * "uploadToken" when not empty.
     */
    public Call<String> submitTopic(String url, Map<String, ?> params, List<String> imageUrls, List<String> videoUrls,
                                    List<String> videoCovers, List<?> keptVideos, String uploadToken,
                                    EpaperCallback<String> callback) {
        JSONObject body = new JSONObject();
        try {
            if (params != null) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Values are put as they are, so numbers and booleans stay JSON numbers and
                    // booleans, unlike the form methods, which send them as text.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        body.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            body.put("imgUrl", toJsonArray(imageUrls));
            body.put("videos", videosJson(videoUrls, videoCovers, keptVideos));
            if (!isEmpty(uploadToken)) {
                body.put("uploadToken", uploadToken);
            }
        } catch (JSONException e) {
            // put throws only for values JSON cannot hold, such as NaN. The fields added before
            // that point stay, and the body is still sent.
            Log.w(TAG, "topic body", e);
        }
        return postBody(url, RequestBody.create(JSON, body.toString()), callback);
    }

    // ---- uploads ----

    public Call<String> uploadFile(String url, String path, EpaperCallback<String> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The fourth argument false means a file with an unknown extension is sent as
        // application/octet-stream.
        int parts = addFilePart(builder, path, null, false);
        return postMultipart(url, builder, parts, callback);
    }

    /**
     * Uploads one video to the media server (URL with the upload token).
     */
    public Call<String> uploadVideo(String url, String path, EpaperCallback<String> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Unlike uploadFile, a video with an unknown extension is sent as video/mp4.
        int parts = addFilePart(builder, path, null, true);
        return postMultipart(url, builder, parts, callback);
    }

    /**
     * Uploads the files of the picked media items in one request. An item is a path, a File, or a
     * media bean: its file is getUrl() and its name getFileName(), which the callers match against
     * the returned "fileName". With covers true the items are videos and their cover pictures
     * (getVideoThumbnail() / getPictureUrl()) are uploaded instead.
     */
    public Call<String> uploadFiles(String url, List<?> items, boolean covers, EpaperCallback<String> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = 0;
        if (items != null) {
            for (Object item : items) {
                String path;
                String name = null;
                if (covers) {
                    // The first getter that returns non-empty text wins, so getPictureUrl is used
                    // only when getVideoThumbnail is missing or empty.
                    path = property(item, "getVideoThumbnail", "getPictureUrl");
                } else {
                    path = property(item, "getUrl");
                    name = property(item, "getFileName");
                }
                // An item without a readable file adds 0, so it is skipped without stopping the
                // others; only a request with no file at all is refused in postMultipart.
                parts += addFilePart(builder, path, name, false);
            }
        }
        return postMultipart(url, builder, parts, callback);
    }

    /**
     * The feedback form with its uploaded pictures: files are the urls the upload answered, sent
     * like postForm's image urls.
     */
    public Call<String> postWithFiles(String url, Map<String, ?> fields, List<String> files, EpaperCallback<String> callback) {
        // No videos and no token are passed, so videos goes as "[]" and uploadToken is left out.
        return postForm(url, fields, files, null, null, null, callback);
    }

    // ---- blocking calls ----

    /**
     * The body of a GET as text, or null on any failure.
     */
    public String getString(String url) {
        Response response = null;
        try {
            response = execute(url);
            // string() reads the whole body before the finally block closes the response.
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            // A non-2xx status is logged with its code and gives null, the same result as a
            // network failure.
            Log.w(TAG, "GET " + url + " answered " + response.code());
            return null;
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "GET " + url + " failed", e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * The body of a GET as a stream, or null on any failure. The caller reads and closes it.
     */
    public InputStream getStream(String url) {
        try {
            Response response = execute(url);
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                // On success the response is left open; closing the returned stream releases the
                // connection.
                return body.byteStream();
            }
            Log.w(TAG, "GET " + url + " answered " + response.code());
            // The response is closed on the error path, because no stream is handed out to close
            // it.
            response.close();
            return null;
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "GET " + url + " failed", e);
            return null;
        }
    }

    /**
     * Downloads url into FileStore's file (context, folder, fileName, storageType). headers are
     * added to the request; with formParams the request is a form POST. With overwrite false an
     * existing file is kept and the download skipped. Returns the number of bytes saved (the
     * existing file's length when skipped), or -1 on failure, in which case an older file stays.
     */
    public int download(Context context, String url, String folder, String fileName, int storageType,
                        Map<String, String> headers, Map<String, ?> formParams, boolean overwrite) {
        File file = FileStore.getFile(context, folder, fileName, storageType);
        // An existing file is kept as it is, and the result is its length, so it looks the same as
        // a fresh download of that size.
        if (!overwrite && file.exists()) {
            return (int) file.length();
        }
        Response response = null;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Header entries with a null key or value are skipped.
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
            if (formParams != null) {
                // Form parameters turn the request into a POST; without them it stays the
                // builder's default GET.
                builder.post(formBody(formParams));
            }
            response = client().newCall(builder.build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Log.w(TAG, "download " + url + " answered " + response.code());
                return -1;
            }
            // The whole body is read into memory before anything is written, so a broken transfer
            // never reaches the file.
            byte[] bytes = response.body().bytes();
            // A false from FileStore.writeFile counts as failure, giving -1.
            if (!FileStore.writeFile(context, folder, fileName, bytes, storageType)) {
                return -1;
            }
            return bytes.length;
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "download " + url + " failed", e);
            return -1;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    // ---- helpers ----

    private synchronized ApiService api() {
        // The service is built on first use, under the instance lock, so concurrent first calls
        // create it only once.
        if (api == null) {
            api = RetrofitClient.createService(ApiService.class);
        }
        return api;
    }

    private OkHttpClient client() {
        return OkHttpClientProvider.getClient();
    }

    private Response execute(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        return client().newCall(request).execute();
    }

    private Call<String> enqueue(Call<String> call, final EpaperCallback<String> callback) {
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                // Without a callback, the result is dropped.
                if (callback == null) {
                    return;
                }
                // Success needs a 2xx status and a non-null converted body; a 2xx with no body
                // also goes to onError. Any other answer reports the code and the status message,
                // such as "404" followed by the server's message.
                if (response != null && response.isSuccess() && response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError(response == null ? "no response" : response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The failure of a cancelled call is not reported, so a caller that cancels does
                // not get onError.
                if (callback == null || call.isCanceled()) {
                    return;
                }
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null to onError.
                callback.onError(t == null ? "request failed" : String.valueOf(t.getMessage()));
            }
        });
        return call;
    }

    private Call<String> postMultipart(String url, MultipartBody.Builder builder, int parts, EpaperCallback<String> callback) {
        // OkHttp's MultipartBody.Builder.build throws IllegalStateException when there are no
        // parts, so an empty upload is answered here with onStart and onError instead of reaching
        // postBody.
        if (parts == 0) {
            if (callback != null) {
                callback.onStart();
                callback.onError("nothing to upload");
            }
            return null;
        }
        return postBody(url, builder.build(), callback);
    }

    /**
     * Adds the file at path as a "file" part named name (the file's own name when empty). Returns
     * 1, or 0 when there is no such file.
     */
    private int addFilePart(MultipartBody.Builder builder, String path, String name, boolean video) {
        if (isEmpty(path)) {
            return 0;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so either one adds no part.
        if (!file.isFile()) {
            Log.w(TAG, "no file to upload: " + path);
            return 0;
        }
        // partName becomes the part's file name, which the upload server echoes back as fileName.
        String partName = isEmpty(name) ? file.getName() : name;
        // The content type is guessed from the file name's extension only; the file's content is
        // not read.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) {
            type = video ? "video/mp4" : "application/octet-stream";
        }
        builder.addFormDataPart(FILE_PART, partName, RequestBody.create(MediaType.parse(type), file));
        return 1;
    }

    private static FormBody formBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        addFields(builder, params);
        return builder.build();
    }

    private static void addFields(FormBody.Builder builder, Map<String, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // Values are sent as their text. For example, Integer 2 gives "2" and Boolean true
                // gives "true".
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    private static JSONArray toJsonArray(List<String> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                // Empty or null URLs are left out of the array.
                if (!isEmpty(value)) {
                    array.put(value);
                }
            }
        }
        return array;
    }

    /**
     * [{"url":video,"picUrl":cover}, ...] for the new videos (cover "" when missing), then the kept
     * videos.
     */
    private static JSONArray videosJson(List<String> videoUrls, List<String> covers, List<?> keptVideos) {
        JSONArray array = new JSONArray();
        try {
            if (videoUrls != null) {
                for (int i = 0; i < videoUrls.size(); i++) {
                    // Skipping an empty video still advances i, so covers stay paired with videos
                    // by position. For example, videos ["", "v2"] with covers ["c1", "c2"] gives
                    // one entry: {"url":"v2","picUrl":"c2"}.
                    if (isEmpty(videoUrls.get(i))) {
                        continue;
                    }
                    JSONObject video = new JSONObject();
                    video.put("url", videoUrls.get(i));
                    // A missing, short or null cover list gives "" for that video.
                    video.put("picUrl", covers != null && i < covers.size() && covers.get(i) != null ? covers.get(i) : "");
                    array.put(video);
                }
            }
            if (keptVideos != null) {
                for (Object kept : keptVideos) {
                    // getUrlApp is preferred; getUrl is used only when getUrlApp is missing or
                    // returns empty text.
                    String url = property(kept, "getUrlApp", "getUrl");
                    if (isEmpty(url)) {
                        continue;
                    }
                    String cover = property(kept, "getPicUrl");
                    JSONObject video = new JSONObject();
                    video.put("url", url);
                    video.put("picUrl", cover == null ? "" : cover);
                    array.put(video);
                }
            }
        } catch (JSONException e) {
            // The entries added before the exception stay in the returned array.
            Log.w(TAG, "videos", e);
        }
        return array;
    }

    private static JSONObject copy(JSONObject source) {
        JSONObject copy = new JSONObject();
        if (source == null) {
            return copy;
        }
        try {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only the top-level entries are copied; nested objects and arrays are the same
                // instances as in the source.
                copy.put(key, source.opt(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, "copy", e);
        }
        return copy;
    }

    /**
     * The text of the first of the given getters the item has; a String item is its own value and a
     * File its path.
     */
    private static String property(Object item, String... getters) {
        if (item == null) {
            return null;
        }
        // A plain String item is taken to be the path itself, whatever getters were asked for.
        if (item instanceof String) {
            return (String) item;
        }
        if (item instanceof File) {
            return ((File) item).getPath();
        }
        for (String getter : getters) {
            try {
                // getMethod finds only public methods, inherited ones included, that take no
                // arguments.
                Method method = item.getClass().getMethod(getter);
                Object value = method.invoke(item);
                // A getter that returns null or empty text falls through to the next getter.
                if (value != null && value.toString().length() > 0) {
                    return value.toString();
                }
            } catch (NoSuchMethodException e) {
                // try the next getter
            } catch (ReflectiveOperationException | RuntimeException e) {
                // Other reflective or runtime failures are logged, and the next getter is still
                // tried, so one getter that throws does not end the search.
                Log.w(TAG, getter + " failed on " + item.getClass().getName(), e);
            }
        }
        return null;
    }

    private static boolean isEmpty(String text) {
        // Only null and the zero-length string count as empty; text made of spaces counts as a
        // value.
        return text == null || text.length() == 0;
    }
}
