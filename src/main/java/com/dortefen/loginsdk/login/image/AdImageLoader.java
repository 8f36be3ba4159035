/*
 * Downloads an image over HttpURLConnection, on a new thread for each load, and sets it on the
 * ImageView through MainThreadExecutor. A volatile quit flag, set by quit and reset by each load,
 * keeps a late download from touching the view once the page has left.
 */
package com.dortefen.loginsdk.login.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dortefen.loginsdk.task.MainThreadExecutor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the picture at the top of a login page from its url on a background thread.
 */
public class AdImageLoader {

    private volatile boolean quit;

    /**
     * Without network the page keeps the picture it has.
     */
    public void load(final ImageView imageView, final String url, boolean networkAvailable) {
        // Without network, a view or a url nothing is loaded, and the view keeps whatever it
        // shows.
        if (!networkAvailable || imageView == null || url == null) {
            return;
        }
        // Reset on each load, so a load made after quit displays its image again.
        quit = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread just before the image is set, because quit
                        // may be called while the download is still running.
                        if (!quit) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "loginsdk-image").start();
    }

    public void quit() {
        quit = true;
    }

    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s connect and 10 s read limits keep a stalled server from holding the thread
            // indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any exception yields null, as does a body that cannot be decoded, and the view is
            // left unchanged.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
