package tech.belnevex.core.glide;

public interface ImageLoadCallback {
    void setPlaceholderTag(Object tag);
}
