package testutil;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's media store in a test: rows inserted through the ContentResolver (files, images or
 * video collection) are kept in memory and answered to queries, with the simple selections the app
 * uses (col=?, col>?, col<?, (a OR b), _id in (..), joined by AND) and the sort column DESC. A row
 * inserted with a relative path and a display name gets its file in that folder of the external storage; each
 * row's file is read and written through its uris (openInputStream/openOutputStream); the media scanner (Scanner, a shadow: Robolectric's calls nobody back)
 * answers each scanned path with the uri of its row. Robolectric has no media provider of its own.
 */
public final class MediaStoreRows extends ContentProvider {
    private static final Pattern TERM = Pattern.compile("(\\w+)\\s*(=|>|<|\\s+in\\s+)\\s*(.+)", Pattern.CASE_INSENSITIVE);
    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers the store under the "media" authority; call once per test before inserting. */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    }

    /** One image or video row as the camera would store it. */
    public static ContentValues media(String path, String mimeType, long bucketId, String bucketName, long dateTaken, long durationMs) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mimeType.startsWith("video") ? 3 : 1);
        values.put(MediaStore.MediaColumns.SIZE, 1024);
        values.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        return values;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put(MediaStore.MediaColumns._ID, id);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            // the storage's folder of that name, as getExternalStoragePublicDirectory tells it
            File dir = Environment.getExternalStoragePublicDirectory(row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            row.put(MediaStore.MediaColumns.DATA, new File(dir, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
            row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, uri.toString().contains("/video/") ? 3 : 1);
            row.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        }
        rows.add(row);
        // the row's file is read and written through its uri in each collection
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        ShadowContentResolver resolver = Shadow.extract(getContext().getContentResolver());
        for (Uri collection : new Uri[] {MediaStore.Files.getContentUri("external"),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            Uri item = ContentUris.withAppendedId(collection, id);
            resolver.registerOutputStreamSupplier(item, () -> {
                file.getParentFile().mkdirs();
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            resolver.registerInputStreamSupplier(item, () -> {
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** The row holding a file, or null. */
    private synchronized Uri find(String path) {
        for (ContentValues row : rows) {
            if (path.equals(row.getAsString(MediaStore.MediaColumns.DATA))) {
                return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), row.getAsLong(MediaStore.MediaColumns._ID));
            }
        }
        return null;
    }

    /** The device's media scanner: tells each scanned file's media store uri (null if not stored). */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            MediaStoreRows store = (MediaStoreRows) context.getContentResolver().acquireContentProviderClient(MediaStore.AUTHORITY).getLocalContentProvider();
            for (String path : paths) {
                if (callback != null) {
                    callback.onScanCompleted(path, store.find(path));
                }
            }
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            if (matches(row, selection, args)) {
                found.add(row);
            }
        }
        if (sortOrder != null) {
            String column = sortOrder.split("\\s+")[0];
            Comparator<ContentValues> order = Comparator.comparingLong(row -> row.getAsLong(column));
            found.sort(sortOrder.toUpperCase().endsWith("DESC") ? order.reversed() : order);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        Iterator<String> arg = Arrays.asList(args == null ? new String[0] : args).iterator();
        boolean all = true;
        for (String clause : selection.split("\\s+AND\\s+")) {
            String body = clause.trim();
            if (body.startsWith("(") && body.endsWith(")") && body.contains(" OR ")) {
                body = body.substring(1, body.length() - 1);
            }
            boolean any = false;
            for (String term : body.split("\\s+OR\\s+")) {
                Matcher m = TERM.matcher(term.trim());
                if (!m.matches()) {
                    throw new IllegalArgumentException("selection not understood: " + term);
                }
                String value = "?".equals(m.group(3).trim()) ? arg.next() : m.group(3).trim();
                any |= test(row.get(m.group(1)), m.group(2).trim().toLowerCase(), value);
            }
            all &= any;
        }
        return all;
    }

    private static boolean test(Object column, String op, String value) {
        switch (op) {
            case "=":
                return String.valueOf(column).equals(value);
            case ">":
                return column != null && ((Number) column).longValue() > Long.parseLong(value);
            case "<":
                return column != null && ((Number) column).longValue() < Long.parseLong(value);
            default:
                return Arrays.asList(value.replaceAll("[()\\s]", "").split(",")).contains(String.valueOf(column));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
