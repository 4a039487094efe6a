/*
 * Builds a VIEW intent for a local file and shows it through a chooser. The URI is a file URI
 * before Android 7 and a FileProvider content URI from then on. The MIME type comes from the
 * extension. A missing file and a missing handler each end in a toast; null arguments end
 * silently.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file (an attachment of an article) in an app that can show it.
 */
public class ScreenUtils {

    /**
     * Static use only.
     */
    private ScreenUtils() {
    }

    /**
     * Lets the user open the file at filePath; its type comes from the extension of fileName (or
     * of the path). From Android 7 on the file is handed over through the app's FileProvider
     * (authority "<package>.provider"). Says so in a toast when no app can open it.
     */
    public static void openFile(Activity activity, String fileName, String filePath) {
        if (activity == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            // The toast tells the user the file does not exist.
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            // Gives the receiving app read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // fileName is used only when it has a dot. For example, fileName "report" with a path
        // ending in "abc.pdf" takes its type from "abc.pdf".
        intent.setDataAndType(uri, getMimeType(fileName != null && fileName.contains(".") ? fileName : file.getName()));
        try {
            // The chooser lets the user pick the app; no handler at all gives
            // ActivityNotFoundException, which is caught.
            activity.startActivity(Intent.createChooser(intent, "打开方式"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The MIME type of a file name's extension; any type for an unknown one.
     */
    private static String getMimeType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "*/*";
        }
        // US-locale lower-casing makes "Doc.PDF" give "pdf" on every device, avoiding locale rules
        // such as Turkish dotless i.
        String extension = name.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
