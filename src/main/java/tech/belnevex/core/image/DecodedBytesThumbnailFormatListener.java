/*
 * Tells the Weex strategy's image listener whether the Glide load of base64 bytes finished; this
 * branch has no rounded corners but shows a placeholder thumbnail. Failure and success each pass
 * the task's url and view with a flag. The callbacks return false so Glide keeps its default
 * handling of the view.
 */
package tech.belnevex.core.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import tech.belnevex.core.utils.MADPLogger;

class DecodedBytesThumbnailFormatListener implements RequestListener {
    /**
     * The url handed to listeners is the data URL text exactly as given to setImage.
     */
    final ImageLoadTask task;

    DecodedBytesThumbnailFormatListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        MADPLogger.d("ImageHttpsAdapterglide load image failed:e = [" + e + "], o = [" + model + "], target = [" + target + "], b = [" + isFirstResource + "]");
        // No image listener means the failure only reaches the log.
        if (task.strategy.getImageListener() != null) {
            task.strategy.getImageListener().onImageFinish(task.url, task.view, false, null);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // A Drawable comes back because the request came from RequestManager.load.
        return this.handleSuccess((Drawable) resource, model, target, dataSource, isFirstResource);
    }

    public boolean handleSuccess(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        MADPLogger.d("ImageHttpsAdapter", "glide load image success:drawable = [" + drawable + "], o = [" + model + "], target = [" + target + "], dataSource = [" + dataSource + "], b = [" + isFirstResource + "]");
        // The placeholder thumbnail request has no listener of its own, so only this main request
        // is reported.
        if (task.strategy.getImageListener() != null) {
            task.strategy.getImageListener().onImageFinish(task.url, task.view, true, null);
        }
        return false;
    }
}
