package net.jalvovia.cache;

public class CacheWriter {
}
