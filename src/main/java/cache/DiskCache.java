/*
 * Stores serializable values as files in one folder, one file per key, named from the key's hash
 * code in hex. Each file holds an expiry time in milliseconds followed by the object. get checks
 * that time and deletes stale or unreadable files. Every successful put trims the folder, oldest
 * modification first, until both the byte limit and the file limit hold. All public operations
 * synchronize on the instance.
 */
package cache;

import android.os.Process;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept in files of one folder, each with the time it expires. Past maxBytes in all or maxCount files,
 * the least recently written go first. One instance per folder: instances, keyed by the folder and keySuffix().
 */
public class DiskCache {
    public static final Map<String, DiskCache> instances = new HashMap<>();

    private final File dir;
    private final long maxBytes;
    private final int maxCount;

    public DiskCache(File dir, long maxBytes, int maxCount) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        this.maxCount = maxCount;
    }

    /**
     * Appends the process ID, e.g. "_1234" for pid 1234, so keys built with it differ between
     * processes.
     */
    public static String keySuffix() {
        return "_" + Process.myPid();
    }

    private File file(String key) {
        // Keys with equal hashCode map to the same file.
        return new File(dir, Integer.toHexString(key.hashCode()) + ".cache");
    }

    /** Keeps value under key for the given number of seconds. */
    public synchronized void put(String key, Serializable value, int seconds) {
        File file = file(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // For seconds = 60 written at time T the expiry is T + 60000; multiplying by 1000L
            // keeps the product in long arithmetic.
            out.writeLong(System.currentTimeMillis() + seconds * 1000L);
            out.writeObject(value);
        } catch (IOException e) {
            // A partly written file could not be read back, so it is removed and no trim runs.
            file.delete();
            return;
        }
        trim();
    }

    /** The value under key, or null when there is none or its time is up. */
    public synchronized Object get(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The check is inclusive: a value is still returned in the very millisecond it
            // expires.
            if (in.readLong() >= System.currentTimeMillis()) {
                return in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            // unreadable: dropped below
        }
        // Reached both for expired entries and after read errors.
        file.delete();
        return null;
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    public synchronized void clear() {
        for (File file : files()) {
            file.delete();
        }
    }

    private File[] files() {
        File[] files = dir.listFiles((folder, name) -> name.endsWith(".cache"));
        // listFiles gives null when the folder is missing or unreadable; an empty array keeps
        // callers' loops valid.
        return files == null ? new File[0] : files;
    }

    private void trim() {
        File[] files = files();
        // Oldest modification time first, so the least recently written files are deleted first.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        int count = files.length;
        // With maxCount 2 and three files, only the oldest is deleted; the loop stops once total
        // and count are both within limits. A file just written can itself go if the limits still
        // fail.
        for (int i = 0; i < files.length && (total > maxBytes || count > maxCount); i++) {
            total -= files[i].length();
            count--;
            files[i].delete();
        }
    }
}
