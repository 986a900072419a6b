package net.jalvovia.cache;

import java.io.File;

public class CacheStore extends CacheBackend {
    protected CacheWriter cache;
    protected CertificateInfo session;

    CacheStore() { super(null, null, null); throw new RuntimeException("Stub!"); }

    public static void clearDirectory(File path) { throw new RuntimeException("Stub!"); }
}
