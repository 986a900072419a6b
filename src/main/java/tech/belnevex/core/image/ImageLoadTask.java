/*
 * Builds and starts one Glide request that puts an image into a Weex ImageView on the main thread.
 * The source is either base64 bytes decoded from a data URL, or a network url wrapped in a
 * GlideUrl with optional headers. A positive borderRadius style adds rounded corners, and a
 * non-empty strategy placeholder is loaded as a thumbnail request. Each of the eight combinations
 * of source, rounding and placeholder gets its own listener, which reports the outcome to the
 * strategy's image listener. The adapter supplies the decode format.
 */
package tech.belnevex.core.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.ui.view.WXImageView;

import tech.belnevex.core.Engine;
import tech.belnevex.core.utils.MADPLogger;

/**
 * All fields are set once by ImageHttpsAdapter.setImage, and run only reads them.
 */
class ImageLoadTask implements Runnable {
    final ImageHttpsAdapter adapter;
    /**
     * Holds the url as passed to setImage; run adds the https prefix only to a local copy, so
     * listeners report this form.
     */
    final String url;
    final ImageView view;
    final WXImageStrategy strategy;

    ImageLoadTask(ImageHttpsAdapter adapter, String url, ImageView view, WXImageStrategy strategy) {
        this.adapter = adapter;
        this.url = url;
        this.view = view;
        this.strategy = strategy;
    }

    @Override
    public void run() {
        String url = this.url;
        if (this.url.startsWith("//")) {
            url = "https:" + this.url;
        }

        // Layout params decide here, not the measured size. A width or height of 0 or below, such
        // as MATCH_PARENT (-1) or WRAP_CONTENT (-2), ends the task without loading or telling any
        // listener.
        if (view.getLayoutParams().width <= 0 || view.getLayoutParams().height <= 0) {
            return;
        }

        RequestManager requestManager = Glide.with(view.getContext());
        // Stays null unless the view is a WXImageView with a positive borderRadius style. A null
        // value later selects the branches that set only a decode format.
        RequestOptions options = null;

        // if rounded image
        if (view instanceof WXImageView &&
                ((WXImageView) view).getComponent() != null &&
                ((WXImageView) view).getComponent().getDomObject().getStyles().containsKey("borderRadius")) {
            // The radius is truncated by the int cast, so 7.9 becomes 7.
            float borderRadius = ((WXImageView) view).getComponent().getDomObject().getStyles().getBorderRadius();
            if (borderRadius > 0) {
                // disallowHardwareConfig keeps the rounded result out of hardware bitmap memory.
                options = RequestOptions
                        .bitmapTransform(new RoundedCorners((int) borderRadius))
                        .disallowHardwareConfig();
            }
        }

        //base64
        if (this.url.startsWith("data:image/png;base64,") ||
                this.url.startsWith("data:image/jpg;base64,") ||
                this.url.startsWith("data:image/jpeg;base64,") ||
                this.url.startsWith("data:image/gif;base64,") ||
                this.url.startsWith("data:image/*;base64,")) {
            // Only these five prefixes count as data URLs, so a data:image/webp url falls through
            // to the url branch. The base64 payload is the text after the comma, decoded with
            // NO_WRAP.
            byte[] buff = Base64.decode(this.url.split(",")[1], Base64.NO_WRAP);

            // The rounding options are applied as they stand; the branches without rounding set
            // the adapter's decode format instead.
            if (options != null) {
                // The placeholder string is loaded as a separate request and shown through
                // thumbnail() while the bytes decode. That request gets no listener, so only the
                // main load is reported.
                if (!TextUtils.isEmpty(strategy.placeHolder)) {
                    RequestBuilder<Drawable> thumbnailRequest = requestManager.load(strategy.placeHolder);
                    requestManager.load(buff)
                            .apply(options)
                            .listener(new DecodedBytesThumbnailListener(this))
                            .thumbnail(thumbnailRequest)
                            .into(view);
                } else {
                    requestManager.load(buff)
                            .apply(options)
                            .listener(new DecodedBytesListener(this))
                            .into(view);
                }
            } else {
                if (!TextUtils.isEmpty(strategy.placeHolder)) {
                    RequestBuilder<Drawable> thumbnailRequest = requestManager.load(strategy.placeHolder);
                    requestManager.load(buff)
                            .apply(RequestOptions.formatOf(adapter.getDecodeFormat(view.getContext()))
                                    .disallowHardwareConfig())
                            .listener(new DecodedBytesThumbnailFormatListener(this))
                            .thumbnail(thumbnailRequest)
                            .into(view);
                } else {
                    // Without rounding or a placeholder, only the memory-based format and the
                    // hardware bitmap setting are applied.
                    requestManager.load(buff)
                            .apply(RequestOptions.formatOf(adapter.getDecodeFormat(view.getContext()))
                                    .disallowHardwareConfig())
                            .listener(new DecodedBytesFormatListener(this))
                            .into(view);
                }
            }
        } else {

            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            // the local token goes only to the local engine, as in HttpRequestTask
            if ("127.0.0.1".equals(Uri.parse(url).getHost())) {
                builder.addHeader("X-AuthToken-Local", Engine.getAuthToken());
            }
            // GlideUrl keys its cache on the url string, so the token header does not create
            // separate cache entries.
            GlideUrl glideUrl = new GlideUrl(url, builder.build());

            //url
            if (options != null) {
                // Rounded network images use the memory cache and DiskCacheStrategy.ALL, which
                // stores both the fetched data and the transformed result, in the adapter's
                // format. The second apply adds the corners and turns hardware bitmaps off.
                if (!TextUtils.isEmpty(strategy.placeHolder)) {
                    RequestBuilder<Drawable> thumbnailRequest = requestManager.load(strategy.placeHolder);
                    requestManager.load(glideUrl)
                            .apply(RequestOptions.skipMemoryCacheOf(false)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .format(adapter.getDecodeFormat(view.getContext())))
                            .apply(options)
                            .listener(new UrlThumbnailListener(this))
                            .thumbnail(thumbnailRequest)
                            .into(view);
                } else {
                    // Same options as above without a thumbnail; only UrlListener reports the
                    // outcome.
                    requestManager.load(glideUrl)
                            .apply(RequestOptions.skipMemoryCacheOf(false)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .format(adapter.getDecodeFormat(view.getContext())))
                            .apply(options)
                            .listener(new UrlListener(this))
                            .into(view);
                }
            } else {
                // Without rounding, the request gets only the adapter's format and
                // disallowHardwareConfig, with the placeholder shown as a thumbnail when one is
                // set.
                if (!TextUtils.isEmpty(strategy.placeHolder)) {

                    RequestBuilder<Drawable> thumbnailRequest = requestManager.load(strategy.placeHolder);
                    MADPLogger.e("placeholder name = " + strategy.placeHolder);
                    RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.ALL);
                    requestManager.load(glideUrl)
                            .apply(RequestOptions.formatOf(adapter.getDecodeFormat(view.getContext()))
                                    .disallowHardwareConfig())
                            .listener(new UrlPlaceholderFormatListener(this))
                            .thumbnail(thumbnailRequest)
                            .into(view);
                } else {
                    RequestOptions.skipMemoryCacheOf(false).diskCacheStrategy(DiskCacheStrategy.ALL);
                    requestManager.load(glideUrl)
                            .apply(RequestOptions.formatOf(adapter.getDecodeFormat(view.getContext()))
                                    .disallowHardwareConfig())
                            .listener(new UrlFormatListener(this))
                            .into(view);
                }
            }
        }
    }
}
