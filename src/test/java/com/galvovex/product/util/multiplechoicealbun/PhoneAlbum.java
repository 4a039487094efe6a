/*
 * Backs the media store that the app under test queries. install copies named resources into the
 * camera folder, records their paths, registers this provider for the "media" authority through
 * ShadowContentResolver, and grants the storage and camera permissions. video adds empty files of
 * a chosen size to a second list. query answers every URI from those two lists, so the album
 * screens see exactly what install and video added, in the order they were added.
 */
package com.galvovex.product.util.multiplechoicealbun;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galvovex.product.server.BackendStandIn;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's media store that the album screens read: pictures and videos in the camera folder
 * (one bucket), with the storage and camera permissions granted.
 */
public class PhoneAlbum extends ContentProvider {
    /**
     * External storage root plus DCIM/Camera. install and video both write here, and every row
     * reports the one bucket "Camera" whatever the file.
     */
    private final File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    /**
     * Paths in insertion order. A row's _ID is its index plus one, so the first picture added is
     * 1.
     */
    private final List<String> pictures = new ArrayList<>();
    private final List<String> videos = new ArrayList<>();

    /** Copies the stand-in's media pictures into the camera folder as prefix + name, and serves them. */
    public static PhoneAlbum install(String prefix, String... names) throws IOException {
        PhoneAlbum album = new PhoneAlbum();
        // Created before any copy, because Files.copy does not create missing parent folders.
        album.camera.mkdirs();
        for (String name : names) {
            File picture = new File(album.camera, prefix + name);
            // Each name must exist under /media/ on the test classpath; it is read through
            // BackendStandIn's class loader.
            try (InputStream in = BackendStandIn.class.getResourceAsStream("/media/" + name)) {
                // REPLACE_EXISTING lets a later install with the same prefix and name overwrite
                // the earlier copy instead of failing.
                Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            album.pictures.add(picture.getPath());
        }
        ShadowContentResolver.registerProviderInternal("media", album);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return album;
    }

    /** Adds a video of the size to the camera folder; returns its path. */
    public String video(String name, long bytes) throws IOException {
        File video = new File(camera, name);
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // setLength gives the file exactly the requested length without writing content, so
            // any size check sees that length while nothing is written.
            file.setLength(bytes);
        }
        videos.add(video.getPath());
        return video.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection must be non-null, since both the cursor's columns and each row's width
        // come from it.
        MatrixCursor cursor = new MatrixCursor(projection);
        // Only the exact video content URI selects the videos. Every other URI, images included,
        // gets the pictures.
        List<String> paths = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? videos : pictures;
        for (int i = 0; i < paths.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                // Each requested column is filled by name: DATA gets the path, _ID the 1-based
                // position, the bucket columns the fixed "Camera" and "1", and any other column
                // null. Selection, arguments and sort order are ignored, so rows always come in
                // insertion order.
                row[c] = column.equals(MediaStore.MediaColumns.DATA) ? paths.get(i)
                        : column.equals(MediaStore.MediaColumns._ID) ? (Object) (i + 1)
                        : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
                        : column.equals(MediaStore.Images.Media.BUCKET_ID) ? "1" : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returns true so the provider counts as ready; it has no storage to open.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
