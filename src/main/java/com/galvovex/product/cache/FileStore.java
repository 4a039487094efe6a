/*
 * Maps a storage type, a folder and a name to a File under one of the app's roots, then reads,
 * writes, saves and unzips files there. Every path goes through getRoot, which uses
 * ReaderApplication.instance when the context is null. It uses the files dir when external storage
 * is unmounted or unavailable, so callers always get some path. The write helpers open one
 * buffered stream, copy through the shared 8 KB copy loop and close in finally via closeQuietly.
 * They turn IOExceptions into null, false or -1 instead of throwing. extractTemplate takes the
 * downloaded zip from getBasePath and its target folder from getStorageFile.
 */
package com.galvovex.product.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.galvovex.product.ReaderApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's files on disk. A file is found by a storage type (where the root is), a folder under
 * that root and a name:
 * STORAGE_INTERNAL is the app's files dir, STORAGE_EXTERNAL the app's external files dir (the
 * files dir when no external storage is mounted), STORAGE_CACHE the app's cache dir; any other
 * value counts as internal.
 * The article template lives in files/FounderReader/localClientTemplate/ (the detail page loads
 * file://filesDir/FounderReader/localClientTemplate/origin/...), downloads and fonts in the base
 * path, external files/FounderReader/.
 */
public class FileStore {
    private static final String TAG = "FileStore";

    /**
     * getRoot treats any value other than these three like STORAGE_INTERNAL, because its last
     * branch returns the files dir.
     */
    public static final int STORAGE_INTERNAL = 0;
    public static final int STORAGE_EXTERNAL = 1;
    public static final int STORAGE_CACHE = 2;

    private static final String BASE_FOLDER = "FounderReader";
    private static final String TEMPLATE_FOLDER = "localClientTemplate";
    /** Name under which TemplateDataManager saves the downloaded template zip (saveToFile). */
    private static final String TEMPLATE_ZIP = "localTemplate.zip";

    /** Storage of the user's own data, such as the chosen column lists. */
    public static int localStorageType = STORAGE_INTERNAL;
    /** Storage of the article template folder and of the article scripts it loads. */
    public static int storageDir = STORAGE_INTERNAL;

    /**
     * Downloaded lists (columns, articles, favorites): external storage when mounted, else the
     * cache dir.
     */
    public static int getCacheStorageType() {
        // Evaluated on every call, so if storage is unmounted at runtime, later paths move from
        // the external root to the cache dir, and files written under the other root are no longer
        // found at the new path.
        return isExternalMounted() ? STORAGE_EXTERNAL : STORAGE_CACHE;
    }

    /**
     * Storage used for the article scripts, next to the template.
     */
    public static int getWriteMode() {
        // storageDir is static and mutable, so changing it moves the script location and
        // getTemplatePath together.
        return storageDir;
    }

    /**
     * The base folder, e.g. ".../Android/data/<package>/files/FounderReader/", with a trailing
     * separator. Fonts and other downloads are kept here.
     */
    public static String getBasePath() {
        // STORAGE_EXTERNAL still gives the files dir when external storage is unmounted or
        // getExternalFilesDir returns null. The path is returned whether or not mkdirs succeeded.
        File dir = new File(getRoot(null, STORAGE_EXTERNAL), BASE_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name by plain concatenation, e.g.
        // getBasePath() + "font.ttf".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Folder that downloaded files are saved in; the same as the base path, where changeFont looks
     * for downloaded fonts.
     */
    public static String getDownloadDir() {
        return getBasePath();
    }

    /**
     * The article template folder, files/FounderReader/localClientTemplate/, with a trailing
     * separator.
     */
    public static String getTemplatePath() {
        // Unlike getBasePath, this neither creates the folder nor forces external storage; the
        // root follows storageDir.
        File dir = getStorageFile(null, BASE_FOLDER, TEMPLATE_FOLDER, storageDir);
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Delegates unchanged to getStorageFile.
     */
    public static File getFile(Context context, String folder, String name, int storageType) {
        return getStorageFile(context, folder, name, storageType);
    }

    /**
     * root(storageType)/folder/name; an empty name gives the folder itself. The file is not
     * created. A null context uses the application.
     */
    public static File getStorageFile(Context context, String folder, String name, int storageType) {
        File dir = getRoot(context, storageType);
        // A null or empty folder keeps the root itself as the parent, so getStorageFile(ctx, "",
        // "a.txt", STORAGE_CACHE) gives cacheDir/a.txt.
        if (folder != null && folder.length() > 0) {
            dir = new File(dir, folder);
        }
        if (name == null || name.length() == 0) {
            return dir;
        }
        return new File(dir, name);
    }

    /**
     * Writes the bytes to root(storageType)/folder/name, creating the folders and replacing an
     * existing file. Returns whether the whole buffer was written.
     */
    public static boolean writeFile(Context context, String folder, String name, byte[] buffer, int storageType) {
        // A null buffer fails before any folder is made; an empty array still creates an empty
        // file and returns true.
        if (buffer == null) {
            return false;
        }
        File file = getStorageFile(context, folder, name, storageType);
        File parent = file.getParentFile();
        // Folders are made only when missing; if mkdirs fails, the write is abandoned before
        // FileOutputStream is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "cannot create " + parent);
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, which is how an older file gets
            // replaced.
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(buffer);
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
            return false;
        } finally {
            // The flush before return true pushes buffered bytes to the file stream, so only the
            // close itself can fail, and closeQuietly ignores that.
            closeQuietly(out);
        }
    }

    /**
     * The file's text as UTF-8, or null when it cannot be read.
     */
    public static String readFile(File file) {
        // A missing file gives null without logging, the same result as a read error.
        if (file == null || !file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // readString leaves the stream open; this method's finally closes it.
            return readString(in);
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Reads the rest of the stream as UTF-8 text; null on a read error. The caller closes the
     * stream.
     */
    public static String readString(FileInputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // readAll reads to the end of the stream, so the whole content is held in memory.
            // Malformed UTF-8 bytes are decoded to replacement characters rather than raising an
            // error.
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "cannot read stream", e);
            return null;
        }
    }

    /**
     * Reads the whole stream and closes it; null on a read error.
     */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            // Unlike readString, this closes the stream in finally, even after a read error.
            return readAll(in);
        } catch (IOException e) {
            Log.w(TAG, "cannot read stream", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Saves the stream as getBasePath()/name, replacing an older file, and closes the stream.
     * Returns the file, or null when saving failed.
     */
    public static File saveToFile(String name, InputStream in) {
        if (name == null || in == null) {
            return null;
        }
        File file = new File(getBasePath(), name);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            copy(in, out);
            out.flush();
            return file;
        } catch (IOException e) {
            Log.w(TAG, "cannot save " + file, e);
            // The stream is closed and set to null before the partial file is deleted, so the
            // finally does not close it again and no half-written file stays under the name.
            closeQuietly(out);
            out = null;
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Saves the bitmap as a JPEG getBasePath()/name and returns its absolute path, or null.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null || name == null) {
            return null;
        }
        File file = new File(getBasePath(), name);
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 90 out of 100; a false from compress gives null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot save " + file, e);
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Turns a picked picture's path into a plain file path: a "file://" prefix is dropped, and the
     * path is made absolute. Null or empty paths are returned as they are.
     */
    public static String resolvePath(String path) {
        if (path == null || path.length() == 0) {
            return path;
        }
        String plain = path.startsWith("file://") ? path.substring("file://".length()) : path;
        if (plain.startsWith("content:")) {
            return plain;
        }
        return new File(plain).getAbsolutePath();
    }

    /**
     * Unzips the downloaded template (getBasePath()/localTemplate.zip, or the given stream when that
     * file is missing) into targetDir. With mode 0 the old template folder is removed first, other
     * modes unzip over it. A leading "localClientTemplate/" folder in the zip is dropped, so
     * targetDir/origin/... is the result either way. Returns the number of files written, or -1 on
     * failure.
     */
    public static int extractTemplate(Context context, String targetDir, int mode, InputStream source) {
        // An empty targetDir falls back to the same folder getTemplatePath names, but built with
        // the given context.
        if (targetDir == null || targetDir.length() == 0) {
            targetDir = getStorageFile(context, BASE_FOLDER, TEMPLATE_FOLDER, storageDir).getAbsolutePath();
        }
        File zip = new File(getBasePath(), TEMPLATE_ZIP);
        InputStream in = null;
        ZipInputStream zin = null;
        try {
            // A zip already saved in the base folder is preferred; source is used only when that
            // file is missing.
            if (zip.exists()) {
                in = new FileInputStream(zip);
            } else {
                in = source;
            }
            // With neither a zip nor a stream, this returns before anything is deleted, so the old
            // template stays.
            if (in == null) {
                return -1;
            }
            File target = new File(targetDir);
            // Mode 0 deletes first, so a zip that fails partway leaves only the entries written so
            // far. Other modes overwrite file by file and keep files the zip lacks.
            if (mode == 0) {
                deleteRecursively(target);
            }
            if (!target.exists() && !target.mkdirs()) {
                return -1;
            }
            // Canonical path plus a trailing separator, so a sibling such as
            // ".../localClientTemplate2" does not pass the startsWith check below.
            String targetPath = target.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(in);
            int count = 0;
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Backslashes become slashes, so zips with Windows-style names still give real
                // subfolders.
                String entryName = entry.getName().replace('\\', '/');
                // Example: "localClientTemplate/origin/a.js" becomes "origin/a.js", the same
                // result as a zip whose root is origin/.
                if (entryName.startsWith(TEMPLATE_FOLDER + "/")) {
                    entryName = entryName.substring(TEMPLATE_FOLDER.length() + 1);
                }
                // The bare "localClientTemplate/" entry becomes empty after stripping and is
                // skipped here, along with "__MACOSX" entries.
                if (entryName.length() == 0 || entryName.startsWith("__MACOSX")) {
                    continue;
                }
                File out = new File(target, entryName);
                // Entries pointing outside the target ("../") are skipped.
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are created here too, because a zip may list a file without a separate
                // entry for its folder.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    // copy reads zin only to the end of the current entry, so the next
                    // getNextEntry starts at the following one. os is closed per entry, while zin
                    // stays open.
                    copy(zin, os);
                } finally {
                    closeQuietly(os);
                }
                // Only written files are counted, not folders or skipped entries.
                count++;
            }
            return count;
        } catch (IOException e) {
            Log.w(TAG, "cannot extract template to " + targetDir, e);
            return -1;
        } finally {
            closeQuietly(zin);
            closeQuietly(in);
        }
    }

    // ---- helpers ----

    private static File getRoot(Context context, int storageType) {
        // With a null context, ReaderApplication.instance must already be set; getBasePath and
        // getTemplatePath always pass null, so they throw before the application exists.
        Context ctx = context != null ? context : ReaderApplication.instance;
        if (ctx == null) {
            throw new IllegalStateException("FileStore needs a context before the application is created");
        }
        // External storage is used only when it is mounted and getExternalFilesDir is non-null;
        // otherwise this falls through to the files dir, not the cache dir.
        if (storageType == STORAGE_EXTERNAL && isExternalMounted()) {
            File external = ctx.getExternalFilesDir(null);
            if (external != null) {
                return external;
            }
        } else if (storageType == STORAGE_CACHE) {
            return ctx.getCacheDir();
        }
        return ctx.getFilesDir();
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(in, bos);
        return bos.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // The loop stops at -1, the end of the stream; neither stream is flushed or closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so that file is deleted directly. Children go first
        // because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // The result of delete is not checked, so extraction goes on even if something remains.
        file.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
