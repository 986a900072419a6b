/*
 * Static helpers around Glide that load images into ImageViews. Each builds a RequestOptions set
 * (placeholder, error image, transform and disk caching) before calling into(). Most of them
 * return silently on a null Context. Several load through the application Context, which ties the
 * request to the app's lifetime rather than to the calling screen. loadBitmapSync instead blocks
 * until it has a full-size Bitmap, and clearDiskCache wipes Glide's disk cache.
 */
package com.melletro.njk.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.normeno.lib.util.AppContext;
import com.normeno.lib.util.DisplayUtils;
import com.melletro.njk.R;

import java.io.File;

public class GlideUtils {



    /**
     * Loads a local file with Glide's default options: no placeholder, no error image and no
     * transform.
     */
    public static void load(Context context, File path, ImageView imageView) {
        if (context == null) {
            return;
        }
        Glide.with(context)
                .load(path)
                .into(imageView);
    }
    public static void loadCenterCrop(Context context, String url, ImageView imageView, int loadingImg) {
        if (context == null) {
            return;
        }
        // RESOURCE caches only the decoded, transformed result on disk, not the original download,
        // so a URL shown with another transform is fetched again.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(loadingImg)
                .error(loadingImg)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // With the application Context the request is not stopped when the calling Activity or
        // Fragment stops, so it may still complete after that screen is gone.
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }
    /**
     * Builds the same options as loadCenterCrop, using loadingImg for both the placeholder and the
     * error image.
     */
    public static void loadCenterCropPlaceholder(Context context, String url, ImageView imageView, int loadingImg) {
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(loadingImg)
                .error(loadingImg)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView, int loadingImg) {
        if (context == null) {
            return;
        }
        // No disk cache strategy is set here, so Glide's default applies, unlike the center-crop
        // helpers.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(loadingImg)
                .error(loadingImg)
                .centerCrop()
                .circleCrop();
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * There is no null-Context guard here. thumbnail(0.5f) first shows a half-size load of the
     * same resource while the full one decodes.
     */
    public static void loadResourceThumbnail(Context context, ImageView imageView, final int resId) {
        Glide.with(context)
                .load(resId)
                .thumbnail(0.5f)
                .into(imageView);
    }

    /**
     * get() blocks until the decode finishes, so this must be called off the main thread, where
     * Glide refuses a blocking get. Any failure or interruption is printed and yields null.
     */
    public static Bitmap loadBitmapSync(String url) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(AppContext.getContext()).asBitmap().load(url).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void loadRoundedCorners(Context context, ImageView imageView, String url, int radius) {
        if (context == null) {
            return;
        }
        // The radius is given in dp and converted to pixels. The placeholder and error image are
        // always the default head drawable, and the request follows the caller's Context.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(radius)))
                .dontAnimate()
                .placeholder(R.drawable.icon_doctor_head_default)
                .error(R.drawable.icon_doctor_head_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void clearDiskCache(Context context) {
        if(context == null) {
            return;
        }
        // Glide requires clearDiskCache to run on a background thread.
        Glide.get(context).clearDiskCache();
       
    }

    public static void load(Context context, ImageView imageView, String url) {
       // -1 is the marker that makes loadWithPlaceholder fall back to the default head drawable.
       loadWithPlaceholder(context, imageView, url, -1);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int loadingImg) {
        if (context == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .placeholder((loadingImg != -1)? loadingImg: R.drawable.icon_doctor_head_default)
                .error((loadingImg != -1)? loadingImg: R.drawable.icon_doctor_head_default)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadGif(Context context, String url, ImageView imageView, int loadingImg) {
        if (context == null) {
            return;
        }
        // ALL keeps both the original GIF data and the decoded result in the disk cache.
        RequestOptions options = new RequestOptions().placeholder(loadingImg)
                .error(loadingImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(context.getApplicationContext())
                .asGif()
                .load(url)
                .apply(options)
                .into(imageView);
    }

}
