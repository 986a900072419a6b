package tech.belnevex.core.image;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import tech.belnevex.core.utils.MADPLogger;

class UrlListener implements RequestListener {
    final ImageLoadTask task;

    UrlListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target target, boolean b) {
        MADPLogger.d("ImageHttpsAdapterglide load image failed:e = [" + e + "], o = [" + o + "], target = [" + target + "], b = [" + b + "]");
        if (task.strategy.getImageListener() != null) {
            task.strategy.getImageListener().onImageFinish(task.url, task.view, false, null);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
        return this.handleSuccess((Drawable) o, o2, target, dataSource, b);
    }

    public boolean handleSuccess(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        MADPLogger.d("ImageHttpsAdapter", "glide load image success:drawable = [" + drawable + "], o = [" + o + "], target = [" + target + "], dataSource = [" + dataSource + "], b = [" + b + "]");
        if (task.strategy.getImageListener() != null) {
            task.strategy.getImageListener().onImageFinish(task.url, task.view, true, null);
        }
        return false;
    }
}
