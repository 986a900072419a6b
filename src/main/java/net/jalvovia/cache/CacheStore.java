package net.jalvovia.cache;

import java.io.File;

public class CacheStore extends CacheBackend {
    protected CacheWriter cache;
    protected CertificateInfo session;

    CacheStore() { super(null, null, null); }

    public static void clearDirectory(File path) {
        File[] files = path == null ? null : path.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) clearDirectory(file);
            file.delete();
        }
    }
}
