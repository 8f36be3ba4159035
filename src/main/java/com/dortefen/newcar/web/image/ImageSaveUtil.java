/*
 * Turns a uri into a saved picture. Remote uris are fetched over HTTP with one shared OkHttp
 * client. Other schemes are read through the content resolver. The bytes go into a timestamp-named
 * file under the public pictures folder. The file is then registered with MediaStore and announced
 * to the media scanner. The work runs only when the Observable is subscribed.
 */
package com.dortefen.newcar.web.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Saves a picture of a web page into the public pictures folder and the gallery.
 */
public class ImageSaveUtil {

    private static final String DIR_NAME = "58NewCar";
    /**
     * Built lazily and reused for every download.
     */
    private static OkHttpClient sClient;

    /**
     * Downloads (http/https) or reads (content/file) the picture and stores it. Emits the saved
     * file's path, or "" when nothing could be saved.
     */
    public static Observable<String> rxSaveImage(final Context context, final Uri uri) {
        // fromCallable defers the work until subscription and runs it on the subscriber's
        // scheduler. Thrown exceptions, such as a failed request, reach onError instead of
        // producing "".
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return saveImage(context.getApplicationContext(), uri);
            }
        });
    }

    /**
     * Synchronized, so concurrent saves build only one client.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private static String saveImage(Context context, Uri uri) throws Exception {
        if (uri == null || uri.getScheme() == null) {
            return "";
        }
        // The folder is prepared before any download, so a folder that cannot be created ends the
        // save without network traffic.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        String scheme = uri.getScheme();
        // Only HTTP responses replace this default, so content and file uris always get the .jpg
        // extension.
        String mimeType = "image/jpeg";
        InputStream in;
        Response response = null;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            response = client().newCall(new Request.Builder().url(uri.toString()).build()).execute();
            // The response is closed to release its connection before giving up.
            if (!response.isSuccessful() || response.body() == null) {
                response.close();
                return "";
            }
            if (response.body().contentType() != null) {
                // Built from type and subtype only, so a header such as "image/png; charset=x"
                // becomes "image/png".
                mimeType = response.body().contentType().type() + "/" + response.body().contentType().subtype();
            }
            in = response.body().byteStream();
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
        }
        // "image/png" gives ".png" and "image/gif" gives ".gif"; any other type, such as
        // "image/webp", gives ".jpg".
        String extension = mimeType.endsWith("png") ? ".png" : mimeType.endsWith("gif") ? ".gif" : ".jpg";
        File file = new File(dir, "img_" + System.currentTimeMillis() + extension);
        // Both streams close when the copy ends, and the response is closed afterwards in finally,
        // even when the copy throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // the file is saved even when the gallery index refuses it
        }
        // The scan broadcast runs whether or not the MediaStore insert succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
