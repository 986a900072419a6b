package net.jalvovia.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CacheStoreTest {
    @Test
    public void clearDirectoryEmptiesButKeepsIt() throws Exception {
        File dir = Files.createTempDirectory("store").toFile();
        File sub = new File(dir, "a/b");
        assertTrue(sub.mkdirs());
        Files.write(new File(sub, "f").toPath(), new byte[] {1});
        Files.write(new File(dir, "g").toPath(), new byte[] {2});
        CacheStore.clearDirectory(dir);
        assertTrue(dir.isDirectory());
        assertArrayEquals(new String[0], dir.list());
        CacheStore.clearDirectory(new File(dir, "missing"));
        CacheStore.clearDirectory(null);
        assertTrue(dir.delete());
    }
}
