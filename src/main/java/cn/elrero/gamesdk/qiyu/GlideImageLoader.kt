package cn.elrero.gamesdk.qiyu

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * Supplies the customer-service SDK with images: each URI is loaded as a Bitmap through Glide
 * against the application context, and the bitmap or a failure goes to the listener. QYManager
 * passes an instance to Unicorn.config.
 */
class GlideImageLoader(private val context: Application) : UnicornImageLoader {
    override fun loadImage(uri: String?, width: Int, height: Int, imageLoaderListener: ImageLoaderListener?) {
        Glide.with(context).asBitmap().load(uri).into(object : CustomTarget<Bitmap?>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                if (imageLoaderListener != null) {
                    imageLoaderListener.onLoadComplete(resource)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (imageLoaderListener != null) {
                    // The exception message carries the URI; with a null listener the outcome is
                    // ignored.
                    imageLoaderListener.onLoadFailed(Exception("image load failed: $uri"))
                }
            }

            // Nothing to release, since the bitmap is handed straight to the listener.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap? {
        return null
    }

}
