/*
 * Keeps string values as files in a cache directory, one file per key. LruFileStore caps the
 * directory by total bytes and file count, evicting the least recently accessed file first. write
 * replaces a key's file and then admits it into the totals. read returns the text with an optional
 * "saveTime-timeout " header removed, or null when the file is missing or expired. Instances are
 * shared per directory and process.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PreferenceCache {
    /**
     * Keyed by the absolute directory path plus "_" and the process id; the lookup uses
     * getAbsoluteFile() and the insert getAbsolutePath(), which give the same string.
     */
    private static Map<String, PreferenceCache> instances = new HashMap<String, PreferenceCache>();
    private LruFileStore store;

    public static PreferenceCache get(Context context) {
        return get(context, "Cache");
    }

    public static PreferenceCache get(Context context, String uniqueDiskCacheDir) {
        // Default limits are 50,000,000 bytes and Integer.MAX_VALUE files, so in practice only the
        // byte limit evicts.
        return PreferenceCache.get(new File(context.getCacheDir(), uniqueDiskCacheDir), 50 * 1000 * 1000L, Integer.MAX_VALUE);
    }

    /**
     * The limits take effect only when the instance is first created; a later call for the same
     * directory returns the existing instance with its original limits.
     */
    public static PreferenceCache get(File cacheDir, long maxByteSize, int maxFileCount) {
        PreferenceCache cache = instances.get(cacheDir.getAbsoluteFile() + "_" + Process.myPid());
        if (cache == null) {
            cache = new PreferenceCache(cacheDir, maxByteSize, maxFileCount);
            instances.put(cacheDir.getAbsolutePath() + "_" + Process.myPid(), cache);
        }
        return cache;
    }

    private PreferenceCache(File cacheDir, long maxByteSize, int maxFileCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        store = new LruFileStore(cacheDir, maxByteSize, maxFileCount);
    }

    public void write(String keyPreference, String value) {
        // The file name is the key itself, so the same key always maps to the same file and a
        // rewrite overwrites it.
        File file = store.plainFile(keyPreference);
        // Removing the old file's size and count first keeps the totals from counting a rewritten
        // key twice when admit adds it back.
        store.forget(file);
        FileWriter fw = null;
        BufferedWriter bw = null;
        try {
            fw = new FileWriter(file);
            bw = new BufferedWriter(fw, 1024);
            // The value is written exactly as given; any expiry header that read should honour
            // must already be at its start.
            bw.write(value);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {//关闭缓存流
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when writing failed, so whatever ends up on disk is counted and given a
            // fresh access time.
            store.admit(file);
        }
    }

    public String read(String keyPreference) {
        String result = "";
        File file = store.touchPlainFile(keyPreference);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line = null;
                // Lines are joined without separators, so a stored "a\nb" reads back as "ab".
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                // An empty file has no header, is never expired and reads back as "".
                boolean expired = CacheValidator.isExpired(result);
                if (!expired) {
                    result = CacheValidator.stripHeader(result);
                    return result;
                } else {
                    // An expired entry returns null, the same as a missing file.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    contains(keyPreference);
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } 
        return null;
    }


    /**
     * Deletes the file named by the key's hash code (see hashedFile) and returns true only when
     * File.delete succeeds; the size and count totals are left as they are.
     */
    public boolean contains(String keyPreference) {
        return store.deleteEntry(keyPreference);
    }


    /**
     * Tracks the directory's byte total and file count in atomics and each file's last access time
     * in a synchronized map; eviction removes the entry with the smallest access time.
     */
    public class LruFileStore {
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        private final Map<File, Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File directory;

        private LruFileStore(File directory, long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExisting();
        }

        /**
         * Runs on a new thread, so the totals start at zero and are overwritten with the scanned
         * values once it finishes. lastModified restores the access order from earlier runs.
         */
        private void scanExisting() {
            new Thread(new Runnable() {
                @Override public void run() {
                    int size = 0;
                    int count = 0;
                    File[] files = directory.listFiles();
                    if (files == null) return;
                    for (File file : files) {
                        if (file != null) {
                            size += fileSize(file);
                            count++;
                            accessTimes.put(file, file.lastModified());
                        }
                    }
                    totalSize.set(size);
                    fileCount.set(count);
                }
            }).start();
        }

        /**
         * Evicts for the count limit first, then for the size limit, then adds the new file's
         * size. write has just called forget, so the new file is not in accessTimes and cannot be
         * picked as a victim. Example: with maxSize 100, a total of 90 and a new 30-byte file,
         * files are evicted until the total is at most 70, and then 30 is added.
         */
        private void admit(File file) {
            if (file == null) return;
            // Evict entries until within the maximum-entry-count limit
            while (fileCount.get() + 1 > maxCount) {
                long fileSize = evictOldest();
                totalSize.addAndGet(-fileSize);
                fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            long fileSize = fileSize(file);
            // Evict entries until within the maximum-size limit
            while (totalSize.get() + fileSize > maxSize) {
                long evictedFileSize = evictOldest();
                totalSize.addAndGet(-evictedFileSize);
            }
            totalSize.addAndGet(fileSize);

            Long now = System.currentTimeMillis();
            // Storing the time in lastModified as well keeps the order recoverable by a later
            // scanExisting.
            file.setLastModified(now);
            accessTimes.put(file, now);
        }

        private void forget(File file) {
            // The totals change only for a file that was tracked and still exists, so forgetting
            // an unknown file changes nothing.
            if (accessTimes.remove(file) != null && file.exists()) {
                totalSize.addAndGet(-fileSize(file));
                fileCount.addAndGet(-1);
            }
        }

        private File touchHashedFile(String key) {
            File file = hashedFile(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            accessTimes.put(file, now);
            return file;
        }

        private File touchPlainFile(String key) {
            File file = plainFile(key);
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            accessTimes.put(file, now);
            return file;
        }

        private File hashedFile(String key) {
            // Example: the key "abc" has hashCode 96354, so its file is named "96354".
            return new File(directory, key.hashCode() + "");
        }

        private File plainFile(String key) {
            // The key is used verbatim as the file name; a null key becomes "null".
            return new File(directory, "" + key);
        }

        private boolean deleteEntry(String key) {
            return touchHashedFile(key).delete();
        }

        /**
         * Iterating a synchronizedMap needs the map's own lock. The size is measured before
         * deletion, and the map entry is removed once its file is gone.
         */
        private long evictOldest() {
            if (accessTimes.isEmpty()) {
                return 0;
            }
            File oldestFile = null;
            Long oldestFileAccessTime = null;
            Set<Map.Entry<File, Long>> accessTimesEntries = accessTimes.entrySet();
            synchronized (accessTimes) {
                for (Map.Entry<File, Long> entry : accessTimesEntries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestFileAccessTime = entry.getValue();
                    } else {
                        Long accessTime = entry.getValue();
                        if (accessTime < oldestFileAccessTime) {
                            oldestFile = entry.getKey();
                            oldestFileAccessTime = accessTime;
                        }
                    }
                }
            }
            long fileSize = fileSize(oldestFile);
            // The entry is dropped when the file is gone, whether deleted now or already missing;
            // otherwise it stays tracked.
            if (oldestFile != null && (oldestFile.delete() || !oldestFile.exists())) {
                accessTimes.remove(oldestFile);
            }
            return fileSize;
        }

        private long fileSize(File file) {
            if (file == null || !file.exists()) {
                return 0;
            }
            return file.length();
        }
    }

    /**
     * Parses the optional header "[13-digit save time in ms]-[timeout in seconds] " at the start
     * of a cached string. Example: "0000000001000-60 hi" has its dash at byte 13 and first space
     * at byte 16, so it splits into "0000000001000" and "60". It expires once the clock passes
     * 1000 + 60 × 1000 = 61000 ms, and stripHeader returns "hi".
     */
    private static class CacheValidator {

        private static boolean isExpired(String entity) {
            return checkExpiry(entity.getBytes());
        }

        /**
         * Without a valid header the value is treated as never expiring.
         */
        private static boolean checkExpiry(byte[] entity) {
            boolean refreshTime = false;
            String hmacAndTime[] = splitHeader(entity);
            if (hmacAndTime != null && hmacAndTime.length == 2) {
                String timeStamp = hmacAndTime[0];
                while (timeStamp.startsWith("0")) {
                    timeStamp = timeStamp.substring(1, timeStamp.length());
                }
                long saveTime = Long.valueOf(timeStamp);
                long timeout = Long.valueOf(hmacAndTime[1]);
                // expired once the timeout (in seconds) has passed since saveTime
                if (System.currentTimeMillis() > saveTime + timeout * 1000) {
                    refreshTime = true;
                }
            }
            return refreshTime;
        }

        private static String stripHeader(String entity) {
            if (entity == null)  {
                return entity;
            }
            byte[] entityBytes = entity.getBytes();
            // Cuts at the first space of the String, which matches the byte index checked in
            // hasHeader while the text before that space is ASCII.
            return hasHeader(entityBytes) ? entity.substring(entity.indexOf(' ') + 1, entity.length()) : entity;
        }

        /**
         * Requires more than 15 bytes, '-' at index 13 and the first space after index 14, so the
         * timeout has at least one digit.
         */
        private static boolean hasHeader(byte[] input) {
            return ((input != null && input.length > 15)) && (input[13] == '-') && indexOfChar(input, ' ') > 14;
        }

        private static String[] splitHeader(byte[] entityBytes) {
            if (hasHeader(entityBytes)) {
                // format: [saveTime]-[timeout] [value]
                return new String[] {new String(copyRange(entityBytes, 0, 13)),
                        new String(copyRange(entityBytes, 14, indexOfChar(entityBytes, ' ')))};
            } else {
                // no header: [value]
                return null;
            }
        }
        private static int indexOfChar(byte[] input, char target) {
            int size = input.length;
            for (int i = 0; i < size; i++) {
                if (input[i] == target) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Throws when from is after to; when fewer than len bytes remain after from, the rest of
         * the result stays zero.
         */
        private static byte[] copyRange(byte[] input, int from, int to) {
            int len = to - from;
            if (len < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte results[] = new byte[len];
            System.arraycopy(input, from, results, 0, Math.min(input.length - from, len));
            return results;
        }
    }

}
