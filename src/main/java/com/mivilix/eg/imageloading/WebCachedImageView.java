package com.mivilix.eg.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ImageView that shows the image at a URL. Downloads run off the UI thread; decoded images
 * are kept in a memory cache shared by all views. The drawable set in the layout is shown while
 * an image loads or when it can't be had.
 */
public class WebCachedImageView extends ImageView {

    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };

    private static final Executor LOADER = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "WebCachedImageView");
            thread.setDaemon(true);
            return thread;
        }
    });

    private Drawable placeholder;
    private String url;

    public WebCachedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = getDrawable();
    }

    public void setImageUrl(String url) {
        this.url = url;
        Bitmap bitmap = url == null ? null : CACHE.get(url);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            return;
        }
        setImageDrawable(placeholder);
        if (url != null && !url.equals("")) {
            new Download(this, url).executeOnExecutor(LOADER);
        }
    }

    /**
     * Fetches one URL; the result is shown only if the view still wants that URL (rows are
     * recycled).
     */
    private static class Download extends AsyncTask<Void, Void, Bitmap> {

        private final WeakReference<WebCachedImageView> view;
        private final String url;

        Download(WebCachedImageView view, String url) {
            this.view = new WeakReference<>(view);
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            CACHE.put(url, bitmap);
            WebCachedImageView imageView = view.get();
            if (imageView != null && url.equals(imageView.url)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
