package app.shop.core.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads an image (a url, a Uri ...) into an ImageView with Glide, showing the placeholder, when
 * given, until it arrives.
 */
object ImageLoader {

    fun load(context: Context, model: Any?, imageView: ImageView, placeholder: Int?) {
        var request = Glide.with(context).load(model)
        if (placeholder != null) {
            request = request.placeholder(placeholder)
        }
        request.into(imageView)
    }
}
