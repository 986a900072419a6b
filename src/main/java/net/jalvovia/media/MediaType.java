package net.jalvovia.media;

public class MediaType {
}
