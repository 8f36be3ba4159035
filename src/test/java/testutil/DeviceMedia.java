/*
 * Stands in for the media store as a ContentProvider over an in-memory SQLite database with an
 * images table and a video table. Each query, insert, update or delete picks its table from the
 * URI path. addImage and addVideo write a real file, then insert its row through the app's
 * ContentResolver. Those rows reach this provider only after install has registered it under the
 * "media" authority, which is MediaStore's authority.
 */
package testutil;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store, as a phone's gallery keeps it: image and video rows in SQLite, answered
 * through the ContentResolver under the "media" authority. install() registers it for the test;
 * addImage()/addVideo() write the file and insert its row.
 */
public final class DeviceMedia extends ContentProvider {
    /**
     * Both tables share these columns. They are the MediaStore column names that the add methods
     * fill.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
            + " bucket_display_name TEXT, datetaken INTEGER, duration INTEGER, mime_type TEXT, _size INTEGER)";
    /**
     * Created in onCreate. SQLiteDatabase.create(null) is in memory, so every installed provider
     * starts empty.
     */
    private SQLiteDatabase db;

    public static DeviceMedia install() {
        // create("media") registers the provider for that authority, so resolver calls on
        // MediaStore URIs land here.
        return Robolectric.buildContentProvider(DeviceMedia.class).create("media").get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    private static String table(Uri uri) {
        // The external content URIs have paths like /external/video/media and
        // /external/images/media. Only a path containing "/video/" selects video; everything else
        // reads and writes images.
        return uri.getPath().contains("/video/") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI picks only the table; a trailing row id is not turned into a selection.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended, so the first image gives …/images/media/1. A failed insert
        // returns -1, which ends up in the URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A photo (a small JPEG) in the folder dir, with its gallery row; its path. */
    public String addImage(File dir, String name, long takenAt) throws IOException {
        File file = new File(dir, name);
        // The folder must exist before FileOutputStream opens the file, or opening it fails.
        dir.mkdirs();
        // A 40 x 30 solid blue bitmap is enough for a real, decodable JPEG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.Images.Media.DATE_TAKEN, takenAt);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Read after the stream is closed, so the row holds the file's actual byte count.
        row.put(MediaStore.Images.Media.SIZE, file.length());
        // Going through the resolver sends the row to this provider's images table via table().
        getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }

    /** A video file of the given bytes and duration in the folder dir, with its gallery row; its path. */
    public String addVideo(File dir, String name, byte[] content, long durationMs, long takenAt) throws IOException {
        File file = new File(dir, name);
        dir.mkdirs();
        // The bytes are written exactly as given; nothing checks that they form a playable MP4.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Video.Media.TITLE, name);
        row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.Video.Media.DATE_TAKEN, takenAt);
        // Stored in milliseconds, as passed in.
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        row.put(MediaStore.Video.Media.SIZE, file.length());
        getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }
}
