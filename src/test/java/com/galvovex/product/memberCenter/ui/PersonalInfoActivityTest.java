/*
 * Drives the personal-info screen end to end against a local backend started per test: log in,
 * open the profile from the member centre, change nickname, sex and birthday through their
 * dialogs, then pick, crop and upload an avatar. Every request the backend gets is kept in its
 * received list, and modified() filters the /modify posts out of it. Gallery acts as the device
 * media store and answers any query with one row, so the picked URI resolves to a picture copied
 * onto external storage. The test ends by logging out and back in, which shows the values came
 * back from the server.
 */
package com.galvovex.product.memberCenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.galvovex.product.AppHost;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.activity.SelectImageActivity;
import com.galvovex.product.server.BackendStandIn;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 我的 → the avatar → 个人资料: nickname, sex and birthday go to /modify, which the server keeps
 * (they come back with the next login); a picture picked from the gallery is cropped in
 * SelectImageActivity and uploaded as the member's avatar (uploadPortrait).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    private BackendStandIn backend;

    @After
    public void stopBackend() {
        // Without this guard a failed start would turn into a second error from the teardown.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void nicknameSexAndBirthdayAreKeptByTheServerAndAPickedAvatarIsCroppedAndUploaded() throws Exception {
        backend = BackendStandIn.start();
        AppHost host = new AppHost();
        host.toHome();
        Activity home = host.login("13800000001", "abc12345");
        // For a logged-in member, tapping the member-centre header opens PersonalInfoActivity.
        Activity info = host.tap(home.findViewById(R.id.membercenter_login));
        assertTrue(info instanceof PersonalInfoActivity);

        // a nickname over 30 characters is refused before anything is sent
        host.tap(info.findViewById(R.id.personal_info_et_nickname));
        TextView edit = host.dialog().findViewById(R.id.et_nick);
        // The text is ten characters written three times plus one more, 31 in all, one over the
        // 30-character limit.
        edit.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        host.tap(host.dialog().findViewById(R.id.tv_ok));
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        // No /modify line has been received yet, so the length check runs on the device before
        // anything is sent.
        assertEquals(0, modified().size());
        edit.setText("甲先生");
        host.tap(host.dialog().findViewById(R.id.tv_ok));
        assertEquals("修改资料成功！", ShadowToast.getTextOfLatestToast());

        host.tap(info.findViewById(R.id.personal_info_et_sex));
        // The women's radio button shows as "女" on the screen and goes to the server as sex "2".
        host.tap(host.dialog().findViewById(R.id.radio_women));
        host.tap(host.dialog().findViewById(R.id.tv_ok));

        host.tap(info.findViewById(R.id.personal_info_et_birthday));
        DatePickerDialog picker = (DatePickerDialog) host.dialog();
        // DatePicker months start at zero, so month 2 is March and the screen shows 1990-03-05.
        picker.updateDate(1990, 2, 5);
        host.tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));

        assertEquals(Arrays.asList("甲先生", "女", "1990-03-05"), Arrays.asList(text(info, R.id.personal_info_et_nickname),
                text(info, R.id.personal_info_et_sex), text(info, R.id.personal_info_et_birthday)));
        // One post for each dialog: nickname, sex, birthday.
        assertEquals(3, modified().size());
        // The third post, sent for the birthday, still carries the nickname and sex set before it,
        // so each /modify sends these fields together.
        assertTrue(modified().get(2).contains("\"nickname\":\"甲先生\"") && modified().get(2).contains("\"sex\":\"2\""));

        // the avatar: a picture from the gallery, cropped, uploaded
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/snow1.png");
        // Creates the DCIM folder first, because Files.copy will not create missing parent
        // directories.
        picture.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/media/snow1.png")) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Must be set before the provider answers its first query. Robolectric builds the Gallery
        // instance itself, so the value is passed in through a static field.
        Gallery.path = picture.getPath();
        // Registers Gallery under the "media" authority, the one MediaStore content URIs use, so
        // the app's query for the picked image reaches it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.tap(info.findViewById(R.id.personal_info_change_head));
        // The change-head button opens a popup window, and the pick-photo choice sits inside that
        // window's content view.
        host.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.modify_userinfo_pick_photo));
        // host.outside holds the intents that left the app. The last one must be the gallery pick.
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns RESULT_OK with image id 1. Gallery ignores the id and gives back the DATA column
        // holding the copied file's path.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        Activity crop = host.settle();
        assertTrue(crop instanceof SelectImageActivity);
        // The crop screen receives the file path taken from the DATA column, not the content URI.
        assertEquals(picture.getPath(), crop.getIntent().getStringExtra("picturePath"));
        host.tap(crop.findViewById(R.id.clip_sure));

        assertEquals("更新头像成功", ShadowToast.getTextOfLatestToast());
        String head = ReaderApplication.getInstance().getAccount().getMember().getHead();
        // The new head URL is built from the backend's media path, the member id 14001 and a
        // suffix that this check does not fix.
        assertTrue(head, head.startsWith("http://127.0.0.1:18080/media/portrait-14001-"));
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("amuc/api/member/uploadPortrait id=14001 ")));

        // kept by the server: logged out and in again, the member centre shows the new nickname
        assertTrue(host.current() == home);
        info = host.tap(home.findViewById(R.id.membercenter_login));
        host.tap(info.findViewById(R.id.personal_info_btn_logout));
        // Logging in again loads the member from the server, so the checks below compare against
        // what the server kept.
        home = host.login("13800000001", "abc12345");
        assertEquals("甲先生", text(home, R.id.membercenter_name));
        assertEquals("1990-03-05", ReaderApplication.getInstance().getAccount().getMember().getBirthday());
        assertEquals(head, ReaderApplication.getInstance().getAccount().getMember().getHead());
    }

    /** The profile changes the stand-in received. */
    private List<String> modified() {
        // Keeps only the lines with the "amuc/modify " prefix, in the order they were received.
        List<String> posted = new ArrayList<>();
        for (String r : backend.received) {
            if (r.startsWith("amuc/modify ")) {
                posted.add(r);
            }
        }
        return posted;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The device's gallery (the media store), which holds the one picture. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The one column is MediaStore's DATA, which is the column the app reads the file path
            // from.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
