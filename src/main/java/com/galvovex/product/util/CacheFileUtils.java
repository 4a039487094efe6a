/*
 * Manages copies of files in the directory given by CacheDirUtils.getCacheDir(). copyToCache
 * writes a copy whose name carries the foundercache_ prefix, and clearCache deletes every file
 * whose name contains that prefix, so the prefix is what marks a file for deletion.
 * containsChinese is a separate text check.
 */
package com.galvovex.product.util;

import com.galvovex.mobile.common.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheFileUtils {
    public static String copyToCache(String path){
        File dir = CacheDirUtils.getCacheDir();
        if(dir == null || !dir.exists()){
            return null;
        }
        // The suffix runs from the last dot in the whole path: /sdcard/a/photo.jpg gives .jpg and
        // a name like foundercache_<millis>.jpg. A path with no dot gives no suffix.
        int dot = path.lastIndexOf(".");
        String suffix = dot >= 0 ? path.substring(dot) : "";
        String cacheFile = "foundercache_" + System.currentTimeMillis() + suffix;
        File newFile = new File(dir,cacheFile);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream( new FileInputStream( new File(path)));
            out = new BufferedOutputStream( new FileOutputStream( newFile));
            int len = -1;
            byte[] b = new byte[1024];
            while ((len = in.read(b)) != -1){
                out.write(b,0,len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Any read or write failure returns null. Both streams are still closed in finally,
            // and errors on close are only logged.
            return null;
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(out != null){
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return newFile.getAbsolutePath();
    }
    public static void clearCache(){
        File dir = CacheDirUtils.getCacheDir();
        if(dir == null || !dir.exists()){
            return;
        }
        try {
            // Only direct children whose names contain foundercache_ are selected, and
            // subdirectories are not searched. Any exception during listing or deleting is
            // swallowed.
            File[] caches = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if(file.getName().contains("foundercache_")){
                        return true;
                    }
                    return false;
                }
            });
            if(caches != null && caches.length>0){
                for(int i = 0 ; i<caches.length ; i++){
                    File cache = caches[i];
                    if(cache.exists()){
                        cache.delete();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public static boolean containsChinese(String str) {
        if (StringUtils.isBlank(str)) {
            return false;
        }
        // Matches any character from U+4E00 to U+9FA5, the common CJK ideograph range. One such
        // character anywhere is enough, and blank input returns false.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        if (m.find())
            return true;
        return false;
    }
}
