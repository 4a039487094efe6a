/*
 * Stateless helpers used across the app: unit conversion, phone and email checks, first-run
 * detection from the installed package file's timestamp, OS version checks, device and version
 * strings, asset icon lookup, SHA-1 hashing and runtime permission requests. The methods are
 * independent, except that maskPhoneNumber relies on isPhoneNumber and sha1 relies on bytesToHex.
 */
package com.galvovex.product.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AppUtils {
    /***
     * Used to convert dp unit to px to ensure the same actual size of view on different screen
     */
    public static int dipToPx(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /***
     * Determine whether the phone number is valid
     */
    public static boolean isPhoneNumber(String phone) {
        if (StringUtils.isBlank(phone)) {
            return false;
        }

        // Accepts exactly 11 digits that start with 1 and have 3 to 9 as the second digit. Spaces,
        // a country prefix or a second digit of 0 to 2 fail.
        if (phone.matches("^[1][3456789]\\d{9}$")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 脱敏手机号
     */
    public static String maskPhoneNumber(String phone) {
        // Only valid numbers are masked: characters 0 to 2 and 7 to 10 are kept, and 3 to 6 become
        // four asterisks. Anything else, including null, is returned unchanged.
        if (isPhoneNumber(phone)) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }

        return phone;
    }

    /**
     * 根据安装时间判断是否需要展示新功能介绍页面
     *
     * @return 安装后第一次运行，返回 true
     */
    public static boolean shouldShowHelp(Context context, boolean isChanged) {
        boolean isShowHelp = false;
        // With isChanged false the method returns the stored isShowHelp flag, which defaults to
        // true; nothing in this method writes that flag.
        SharedPreferences sharedPreferences = context.getSharedPreferences("helpMsg", 0);
        //引导页的展示是根据安装时间决定的，如果前后两次安装时间不一致，那就是重新安装过了，要进引导页
        boolean savedShowHelp = sharedPreferences.getBoolean("isShowHelp", true);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        if (isChanged) {
            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);

                String sourceDir = ai.sourceDir;

                File file = new File(sourceDir);
                // The APK file's last-modified time serves as the install time. If it is newer
                // than the stored value (0 on first run), help is shown once and the new time is
                // stored, so the next call with the same APK returns false. If the package lookup
                // fails, the result stays false.
                long installTime = file.lastModified();//导致进入引导页的安装时间（毫秒）

                long last_installed_time_temp = sharedPreferences.getLong("last_installed_time", 0);//上次安装的时间（毫秒）
                LogUtil.logInfo("AAA----last_installed_time_temp:" + last_installed_time_temp);

                if (installTime > last_installed_time_temp) {
                    isShowHelp = true;
                    //将本次的安装时间(installTime)记录下来
                    edit.putLong("last_installed_time", installTime);
                    edit.apply();

                } else {
                    isShowHelp = false;
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        } else {
            isShowHelp = savedShowHelp;
        }

        return isShowHelp;
    }

    /**
     * 邮箱判断
     */
    public static boolean isEmail(String email) {
        // Needs word characters on both sides of @ and at least one dot-separated suffix after it.
        // A null email throws from matcher().
        return Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(email).matches();
    }


    /**
     * 是否大于android 4.1版本
     */
    public static boolean isAndroidAbove41() {
        String androidVersion = Build.VERSION.RELEASE;
        // Keeps at most major.minor before parsing. For example, 4.4.2 becomes 4.4, which is above
        // 4.1; 4.1 itself is not, and 9 parses as 9.0. A release string that cannot be parsed
        // counts as above 4.1.
        int firstDotIndex = androidVersion.indexOf('.');
        int secondDotIndex = androidVersion.indexOf('.', firstDotIndex + 1);
        if (-1 != secondDotIndex) {
            androidVersion = androidVersion.substring(0, secondDotIndex);
        }
        double ver = 4.1;
        try {
            ver = Double.parseDouble(androidVersion);
            if (ver > 4.1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static String getVersionName(Context context) {
        return ReaderApplication.getInstance().versionName;
    }

    /**
     * Describes the device as "brand model Android release", e.g. "HUAWEI ALP-AL00 Android 9".
     */
    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getIconAssetPath(Context context, boolean isDay, String type) {
        String dayOrNight = isDay ? "day" : "night";

        String assetPath = "icon/" + dayOrNight;
        String afterType = null;
        try {
            String[] imgdayName = context.getAssets().list(assetPath);
            for (int i = 0; i < imgdayName.length; i++) {
                if (imgdayName[i].contains(type)) {
                    afterType = "file:///android_asset/" + assetPath + '/' + imgdayName[i];
                    break;
                }
            }
        } catch (IOException e) {
            return "file:///android_asset/icon/day/undefined.png";
        }

        return afterType;

    }

    /**
     * Hashes the UTF-8 bytes and returns 40 lowercase hex characters, or null if SHA-1 or UTF-8 is
     * unavailable; a null input throws.
     */
    public static String sha1(String s) {
        String sha1 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(s.toString().getBytes("UTF-8"));
            sha1 = bytesToHex(messageDigest.digest());
            return sha1;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sha1;
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Adding 256 maps a signed byte to 0 to 255, so -1 becomes 255 and is written as ff.
            // Two digits are written per byte, which keeps leading zeros: 10 becomes 0a.
            if (digital < 0) {
                digital += 256;
            }

            md5str.append(Character.forDigit((digital & 0xF0) >> 4, 16));
            md5str.append(Character.forDigit(digital & 0xF, 16));
        }
        return md5str.toString();
    }

    public static boolean isNumeric(String numStr) {
        // Scans from the end and fails on the first non-digit. An empty string returns true, and
        // Character.isDigit also accepts non-ASCII digits.
        int  i = numStr.length();
        while (--i >=0) {
            if (!Character.isDigit(numStr.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查并且获取必要权限
     *
     * @return true为当前所需权限都被获取了, false为当前所需权限至少有一个没有被获取，然后进行了获取
     */
    public static boolean checkAndRequestPermissions(Activity activity, List<String> permissionList, int requestCode) {
        // Before Android 6.0 permissions are granted at install time, so nothing needs requesting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        List<String> permissions = new ArrayList<>();

        if (permissionList != null && permissionList.size() > 0) {
            for (int i = 0; i < permissionList.size(); i++) {
                if (activity.checkSelfPermission(permissionList.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permissionList.get(i));
                }
            }
        }

        // Only the missing permissions are requested, and the answer arrives later in the
        // activity's onRequestPermissionsResult with requestCode. A null or empty list returns
        // true.
        if (permissions.size() > 0) {
            String[] strings = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                strings[i] = permissions.get(i);
            }

            activity.requestPermissions(strings, requestCode);
            return false;
        }
        return true;

    }
}
