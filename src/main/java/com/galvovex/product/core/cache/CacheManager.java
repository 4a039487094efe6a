/*
 * Keeps key/value pairs on disk, one file per key, named by the MD5 hex digest of the key. Every
 * typed put ends in write, which serializes an expiry time followed by the value into a temp file
 * and renames it over the old file. Every getter goes through read, which returns the value and
 * deletes the file once it is expired or unreadable. Both take the instance lock, so calls on one
 * instance from several threads run one after another. Most public methods are aliases of put and
 * getAsString.
 */
package com.galvovex.product.core.cache;

import android.content.Context;
import android.util.Log;

import com.galvovex.product.ReaderApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * File cache in the app's cache dir ("CacheManager" folder), one file per key. Every value is
 * stored as a serialized object: strings as String, JSON as its text, lists as ArrayList, other
 * values as they are (they must be Serializable). A file starts with its expiry time (0 = never),
 * so put(key, value, seconds) entries vanish once they are older than the given seconds.
 * A missing or expired key reads as null.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    private static final String DIR_NAME = "CacheManager";

    /**
     * Replaced whenever get is called with a different application context; it is never cleared
     * otherwise.
     */
    private static CacheManager instance;

    private final Context appContext;
    private final File cacheDir;

    private CacheManager(Context app) {
        appContext = app;
        // The folder is created here, and write creates it again if it has vanished since (for
        // example after the system cleared the cache dir).
        cacheDir = new File(app.getCacheDir(), DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * The one instance, bound to the application context (a new application gets a new one). A
     * null context falls back to ReaderApplication.instance.
     */
    public static synchronized CacheManager get(Context context) {
        Context ctx = context != null ? context : ReaderApplication.instance;
        if (ctx == null) {
            throw new IllegalStateException("CacheManager needs a context before the application is created");
        }
        // The application context is kept so the singleton does not hold on to an Activity; ctx
        // itself is used when getApplicationContext returns null.
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // The comparison is by identity. A different application object gets a new instance, but
        // that instance uses the same folder, so earlier entries stay readable.
        if (instance == null || instance.appContext != app) {
            instance = new CacheManager(app);
        }
        return instance;
    }

    public static CacheManager getInstance(Context context) {
        return get(context);
    }

    // ---- writing ----

    public void put(String key, String value) {
        write(key, value, 0);
    }

    /**
     * Stores the text for saveTime seconds; after that the key reads as null.
     */
    public void put(String key, String value, int saveTime) {
        // For example, saveTime 60 written at time t expires at t + 60000 ms. Zero or a negative
        // value stores the text with no expiry.
        write(key, value, saveTime);
    }

    public void put(String key, JSONObject value) {
        // A null JSON object removes the key, as write does for every null value.
        write(key, value == null ? null : value.toString(), 0);
    }

    /**
     * Stores any Serializable value (Boolean, Integer, Calendar, beans ...). A List that is not
     * Serializable itself is copied into an ArrayList, whose elements must be Serializable.
     */
    public void put(String key, Object value) {
        // Because overloads are chosen at compile time, String and JSONObject arguments go to the
        // methods above. Only values whose static type is something else land here, and a String
        // typed as Object is still stored as a String.
        write(key, value, 0);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putJson(String key, JSONObject value) {
        put(key, value);
    }

    public void putObject(String key, Object value) {
        put(key, value);
    }

    public void writeCache(String key, String value) {
        put(key, value);
    }

    // ---- reading ----

    /**
     * The stored text; a stored non-text value gives its toString(). Null when missing.
     */
    public String getAsString(String key) {
        Object value = read(key);
        if (value == null) {
            return null;
        }
        return value instanceof String ? (String) value : value.toString();
    }

    public String getString(String key) {
        return getAsString(key);
    }

    public String readCache(String key) {
        return getAsString(key);
    }

    /**
     * The stored text parsed as a JSON object; null when missing or not a JSON object.
     */
    public JSONObject getJson(String key) {
        String text = getAsString(key);
        // Blank text, such as the empty string callers store to clear a key, returns null at once
        // instead of logging a parse warning.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Log.w(TAG, "not a JSON object under " + key);
            return null;
        }
    }

    /**
     * The object stored under the key, typed as the caller assigns it; text stored with
     * put(key, String) is not an object and reads as null here (callers clear with putString "").
     */
    @SuppressWarnings("unchecked")
    public <T> T getAsObject(String key) {
        Object value = read(key);
        // Stored text is filtered out, so a key that was cleared with an empty string reads as
        // null here.
        return value instanceof String ? null : (T) value;
    }

    public <T> T getObject(String key) {
        return getAsObject(key);
    }

    /** The value as it was stored (text for put(key, String)), typed as the caller assigns it. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not inside this method.
        return (T) read(key);
    }

    /**
     * A list stored with put(key, list); null when missing or when the value is not a list.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key) {
        Object value = read(key);
        return value instanceof List ? (List<T>) value : null;
    }

    public boolean remove(String key) {
        synchronized (this) {
            File file = fileFor(key);
            // False both when no file existed and when the delete failed.
            return file.exists() && file.delete();
        }
    }

    // ---- storage ----

    private void write(String key, Object value, int saveTimeSeconds) {
        // A null key is ignored without any log.
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        Object stored = value;
        if (!(stored instanceof Serializable)) {
            if (stored instanceof Collection) {
                // Only the collection is copied; its elements are not checked here. A
                // non-Serializable element makes writeObject throw NotSerializableException, an
                // IOException, which is logged below and leaves the existing file untouched.
                stored = new ArrayList<Object>((Collection<?>) stored);
            } else {
                Log.w(TAG, "value under " + key + " is not Serializable: " + value.getClass().getName());
                return;
            }
        }
        // The multiplication is done in long. For example, 86400 seconds adds 86,400,000 ms to
        // now, and much larger second counts cannot overflow int.
        long expiresAt = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0L;
        synchronized (this) {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File file = fileFor(key);
            // The value goes to a .tmp file next to the target first, so a failed write never
            // truncates the file already stored under the key.
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            ObjectOutputStream out = null;
            boolean ok = false;
            try {
                out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
                // The expiry long is written before the object; read depends on exactly this
                // order.
                out.writeLong(expiresAt);
                out.writeObject(stored);
                out.flush();
                ok = true;
            } catch (IOException e) {
                Log.w(TAG, "could not write " + key, e);
            } finally {
                closeQuietly(out);
            }
            if (ok) {
                // The old file is removed before renaming because File.renameTo need not replace
                // an existing target. If the rename then fails, the key reads as missing and the
                // temp file is deleted below.
                if (file.exists()) {
                    file.delete();
                }
                ok = tmp.renameTo(file);
            }
            // Every failed path ends here, so no .tmp file is left behind.
            if (!ok) {
                tmp.delete();
            }
        }
    }

    private Object read(String key) {
        if (key == null) {
            return null;
        }
        synchronized (this) {
            File file = fileFor(key);
            if (!file.exists()) {
                return null;
            }
            ObjectInputStream in = null;
            boolean expired = false;
            try {
                in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
                // Every file begins with the expiry long, so it is read before the object.
                long expiresAt = in.readLong();
                // An expiry of 0 never expires. Any other value means the entry is gone once the
                // clock passes it, and the file is then deleted in the finally block.
                if (expiresAt > 0 && System.currentTimeMillis() > expiresAt) {
                    expired = true;
                    return null;
                }
                return in.readObject();
            } catch (IOException | ClassNotFoundException | RuntimeException e) {
                // A file from an older app version or a damaged one counts as missing.
                Log.w(TAG, "could not read " + key, e);
                // Setting expired here makes the finally block delete the unreadable file, so the
                // next read finds nothing instead of failing again.
                expired = true;
                return null;
            } finally {
                // The stream is closed before the delete, so the file is no longer open when it is
                // removed.
                closeQuietly(in);
                if (expired) {
                    file.delete();
                }
            }
        }
    }

    private File fileFor(String key) {
        // Hashing turns any key text into a valid file name of fixed length.
        return new File(cacheDir, hash(key));
    }

    private static String hash(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, high nibble first. For example, byte
                // 0x3a gives "3a", and a negative byte such as 0xf0 still gives "f0" because of
                // the masks.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // If MD5 or UTF-8 is unavailable, the decimal String.hashCode of the key is used as
            // the file name instead.
            return String.valueOf(key.hashCode());
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        // Close failures are ignored, because by then the write outcome has already been decided.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
