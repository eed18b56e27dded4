package app.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import c.e.a.h_2;
import c.e.a.j_2;

public final class ImageLoader implements c.s.a.l.a_2 {

    @Override
    public void a(Context context, int width, int height, ImageView imageView, Uri uri) {
        j_2<c.e.a.o.p.g.c_2> builder = c.e.a.c_2.e(context).g();
        builder.a(uri);
        // Width and height set the two dimensions, and h_2.HIGH is passed with them.
        j_2<c.e.a.o.p.g.c_2> request = builder.a(((c.e.a.s.f_2) new c.e.a.s.f_2().a(width, height).a(h_2.HIGH)).d());
        request.a(imageView);
    }

    @Override
    public void a(Context context, int size, Drawable placeholder, ImageView imageView, Uri uri) {
        j_2<Bitmap> builder = c.e.a.c_2.e(context).e();
        builder.a(uri);
        // size is passed for both dimensions, so the requested area is square.
        j_2<Bitmap> request = builder.a(((c.e.a.s.f_2) new c.e.a.s.f_2().a(size, size).a(placeholder)).b());
        request.a(imageView);
    }

    @Override
    public void b(Context context, int width, int height, ImageView imageView, Uri uri) {
        // Same options as the first width-and-height overload, but built without the g() call.
        j_2<Drawable> request = c.e.a.c_2.e(context).a(uri)
                .a(((c.e.a.s.f_2) new c.e.a.s.f_2().a(width, height).a(h_2.HIGH)).d());
        request.a(imageView);
    }

    @Override
    public void b(Context context, int size, Drawable placeholder, ImageView imageView, Uri uri) {
        // Builds the same request as the other size-and-placeholder overload.
        j_2<Bitmap> builder = c.e.a.c_2.e(context).e();
        builder.a(uri);
        j_2<Bitmap> request = builder.a(((c.e.a.s.f_2) new c.e.a.s.f_2().a(size, size).a(placeholder)).b());
        request.a(imageView);
    }
}
