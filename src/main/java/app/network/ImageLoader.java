/*
 * Implements Matisse's image engine on top of Glide. Full-size loads resize to the given width and
 * height at high priority with fit-center scaling. Thumbnails are square at the given size, show
 * the placeholder while loading, and are center-cropped. Each method starts its request from
 * Glide.with on the given context and ends by placing the result into the ImageView.
 */
package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

public final class ImageLoader implements com.zhihu.matisse.engine.ImageEngine {

    @Override
    public void loadGifImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        RequestBuilder<GifDrawable> builder = Glide.with(context).asGif();
        builder.load(uri);
        // Width and height set the two dimensions, and Priority.HIGH is passed with them.
        RequestBuilder<GifDrawable> request = builder.apply(new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter());
        request.into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int size, Drawable placeholder, ImageView imageView, Uri uri) {
        // Decoding as a bitmap keeps thumbnails static.
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(uri);
        // override(size, size) sets a square target, and centerCrop fills it by trimming the
        // longer side. For example, a 400x300 image going into 200x200 is scaled to about 267x200
        // and then cut to 200 wide.
        RequestBuilder<Bitmap> request = builder.apply(new RequestOptions().override(size, size).placeholder(placeholder).centerCrop());
        request.into(imageView);
    }

    @Override
    public void loadImage(Context context, int width, int height, ImageView imageView, Uri uri) {
        // Same options as the first width-and-height overload, but built without asGif().
        RequestBuilder<Drawable> request = Glide.with(context).load(uri)
                .apply(new RequestOptions().override(width, height).priority(Priority.HIGH).fitCenter());
        request.into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int size, Drawable placeholder, ImageView imageView, Uri uri) {
        // Because of asBitmap, a GIF's thumbnail is drawn from a single decoded frame and does not
        // animate.
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(uri);
        RequestBuilder<Bitmap> request = builder.apply(new RequestOptions().override(size, size).placeholder(placeholder).centerCrop());
        request.into(imageView);
    }
}
