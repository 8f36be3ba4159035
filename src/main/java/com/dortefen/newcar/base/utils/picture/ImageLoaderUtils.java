/*
 * Keeps an on-disk image cache: a process-wide instance picks external cache or internal files
 * storage once, creates an image cache directory and a custom cache directory under it, and maps
 * each request URI to a file named from its encoded path plus query. Downloads run through the
 * shared HTTP engine, either asynchronously in rxRequestResources or synchronously in
 * requestResourcesWithCookies. The synchronous parser either streams the body to disk through
 * store or decodes it into a bitmap in memory. Disk writes go to a name ending in ".download" that
 * is renamed to the final key only after the write finishes. setInstance must run before
 * getInstance. URIs carrying the CUSTOM_IMG_KEY query parameter are filed in a subdirectory of the
 * custom cache named by that parameter's value.
 */
package com.dortefen.newcar.base.utils.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commoncode.network.rx.parser.RxStreamParser;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;
import com.dortefen.newcar.base.logger.LOGGER;
import com.dortefen.newcar.base.utils.FileUtils;
import com.dortefen.rx.RxDataManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ImageLoaderUtils {
    private static final String CACHE_IMG_DIR = "wuba/image_cache";
    private static final String CUSTOM_IMG_CACHEDIR = "wuba/custom_cache";
    private static final String DOWNSUFFIX = ".download";
    private static final String NODEDIA = ".nomedia";
    private static final String TAG = "ImageLoaderUtils";
    private static final int TIMEOUT = 10;
    /**
     * Set only by the first setInstance call and never replaced afterwards.
     */
    private static ImageLoaderUtils mImageLoaderUtils;
    private static Context mContext;
    public DiskState diskState;
    private File mCustomCacheDir;
    /**
     * Cache root for every URI without a usable custom key, and the only directory
     * deleteImageCache wipes.
     */
    private File mDefaulCacheDir;
    /**
     * Only told about store failures whose exception message contains "open failed".
     */
    private SaveImageLFaiedListener mFailedListener;

    public static final String CUSTOM_IMG_KEY = "58_customImgKey";

    public void setFailedListener(SaveImageLFaiedListener listener) {
        mFailedListener = listener;
    }

    /**
     * Throws instead of creating the instance lazily, because building one needs a Context that
     * only setInstance supplies.
     */
    public static ImageLoaderUtils getInstance() {
        if (mImageLoaderUtils == null) {
            throw new RuntimeException("the ImageLoaderUtils is null");
        }
        return mImageLoaderUtils;
    }

    /**
     * The first call wins, and later calls with another context are ignored. Mounted external
     * storage gives ExternalDisk, otherwise InternalDisk if FileUtils reports more than 500 free
     * for the files dir, otherwise ExternalDisk again.
     */
    public static void setInstance(Context context) {
        if (mImageLoaderUtils != null) {
            return;
        }
        mContext = context;
        // Starting from MEDIA_REMOVED means an exception from getExternalStorageState falls
        // through to the internal-space check.
        String state = Environment.MEDIA_REMOVED;
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            // Keep treating the external storage as removed.
        }

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mImageLoaderUtils = new ImageLoaderUtils(context,
                    DiskState.ExternalDisk);
        } else if (FileUtils.getCapability(context.getFilesDir()) > 500) {
            // Use internal storage when it has enough free space
            mImageLoaderUtils = new ImageLoaderUtils(context,
                    DiskState.InternalDisk);
        } else {
            mImageLoaderUtils = new ImageLoaderUtils(context,
                    DiskState.ExternalDisk);
        }
    }

    /**
     * Returns the size measured before deletion, logged as MB. The directory and its .nomedia
     * entry are recreated so later stores still have a target, and the custom cache is left alone.
     */
    public double deleteImageCache(Context context) {
        double capability = FileUtils.getFileSizes(mDefaulCacheDir);
        LOGGER.d("ImageLoaderUtils", "Cache capability : " + capability + "MB");
        delete(mDefaulCacheDir);
        createDirectory(mDefaulCacheDir);
        createNomediaDir(mDefaulCacheDir);
        return capability;
    }

    private ImageLoaderUtils(Context context, DiskState diskState) {
        this.diskState = diskState;

        File cache = null;
        if (diskState == DiskState.InternalDisk) {
            cache = context.getFilesDir();
        } else {
            cache = context.getExternalCacheDir();
        }

        // Only the image cache gets a .nomedia entry here; custom subdirectories get theirs when
        // getFileDirByUri first resolves them.
        File imageCache = new File(cache, CACHE_IMG_DIR);

        mCustomCacheDir = new File(cache, CUSTOM_IMG_CACHEDIR);

        createDirectory(imageCache);
        createDirectory(mCustomCacheDir);

        createNomediaDir(imageCache);
        mDefaulCacheDir = imageCache;
    }

    public File getImgCachDir() {
        return mDefaulCacheDir;
    }

    public void checkDirectory() {
        if (!mDefaulCacheDir.exists()) {
            mDefaulCacheDir.mkdirs();
        }
    }

    /**
     * Emits the final cached file, or null when the old file under the key cannot be removed or
     * the rename fails.
     */
    public Observable<File> rxRequestResources(final Uri uri) {
        final File fileDir = getFileDirByUri(uri);
        LOGGER.d("ImageLoaderUtils", "rxRequestResources; uri= " + uri);
        final String key = getKey(uri);
        File file = getFile(fileDir, key + DOWNSUFFIX);
        RxRequest request = new RxRequest<>()
                .setUrl(uri.toString())
                .setDownloadFile(file.getAbsolutePath())
                .setParser(new RxFileDownloadParser());

        return RxDataManager.getHttpEngine()
                .exec(request)
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File file) {
                        // Recreated because the cache may have been wiped by deleteImageCache
                        // while the download was running.
                        createDirectory(fileDir);
                        File store = getFile(fileDir, key);
                        // Renames when the key file is absent or was deleted. Traced: absent gives
                        // !(false) = true; present and deleted gives !(true && false) = true;
                        // present but undeletable gives !(true && true) = false, so null is
                        // returned.
                        if (!(store.exists() && (!store.exists() || !store.delete())) && file.renameTo(store)) {
                            return store;
                        }
                        return null;
                    }
                });
    }

    /**
     * Any failure is logged and swallowed, so the caller gets the initially created empty result
     * instead of an exception.
     */
    public BitmapWithCookies requestResourcesWithCookies(final Uri uri,
            final boolean cacheToSDCard) {
        BitmapWithCookies bitmapWithCookies = new BitmapWithCookies();
        try {
            LOGGER.d("58", "Requesting: " + uri);
            String query = uri.getQuery();
            String url = uri.toString();
            // The custom key is stripped only from the URL sent to the server; the original uri
            // still picks the cache directory and key. Example: "?K=v&w=1" becomes "?w=1", and
            // "?K=v" alone is removed, where K is CUSTOM_IMG_KEY.
            if (!TextUtils.isEmpty(query) && query.contains(CUSTOM_IMG_KEY)) {
                String value = uri.getQueryParameter(CUSTOM_IMG_KEY);
                url = url.replace("?" + CUSTOM_IMG_KEY + "=" + value + "&", "?")
                        .replace("?" + CUSTOM_IMG_KEY + "=" + value, "");
            }
            RxRequest request = new RxRequest<>()
                    .setMethod(0)
                    .setUrl(url)
                    .setParser(new RxBitmapParser(uri, cacheToSDCard));
            bitmapWithCookies = (BitmapWithCookies) RxDataManager.getHttpEngine()
                    .execSync(request)
                    .exec();
        } catch (IllegalArgumentException e) {
            LOGGER.d("network", "IllegalArgumentException", e);
        } catch (Throwable e) {
            LOGGER.d("network", "Exception=" + e);
        }

        return bitmapWithCookies;
    }

    public Bitmap requestResources(final Uri uri,
            final boolean cacheToSDCard) {
        // With cacheToSDCard true the parser stores to disk and sets no bitmap; the image is then
        // read from getRealPath(uri).
        return requestResourcesWithCookies(uri, cacheToSDCard).getBitmap();
    }

    public void requestResources(Uri uri) {
        // The result is discarded, so this only fills the disk cache.
        requestResources(uri, true);
    }

    private class RxBitmapParser extends RxStreamParser<BitmapWithCookies> {
        private Uri uri;
        private boolean cacheToSDCard;

        public RxBitmapParser(Uri uri, boolean cacheToSDCard) {
            super();
            this.uri = uri;
            this.cacheToSDCard = cacheToSDCard;
        }

        /**
         * Cookies are copied from the response headers in both branches, so callers that cache to
         * disk still receive them.
         */
        @Override
        public void parse(RxRequest<BitmapWithCookies> rxRequest, RxResponse<BitmapWithCookies> rxResponse) throws Throwable {
            BitmapWithCookies bitmapWithCookies = new BitmapWithCookies();

            InputStream inputStream = RxIoUtils.getInputStream(rxResponse.in, rxResponse.headers);
            if (cacheToSDCard) {
                File file = getFileDirByUri(uri);
                String metaInfo = getKey(uri);
                store(file, metaInfo, inputStream);
            } else {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                bitmapWithCookies.setBitmap(bitmap);
            }
            bitmapWithCookies.setCookies(RxIoUtils.getCookie(rxResponse.headers));
            rxResponse.result = bitmapWithCookies;

        }
    }

    /**
     * Overwrites any earlier file for the key. Errors are logged, never rethrown, and the finally
     * block always removes the ".download" file.
     */
    public void store(File fileDir, String key, InputStream in) {
        LOGGER.d("58", "store: " + key);
        in = new BufferedInputStream(in);
        OutputStream out = null;
        createDirectory(fileDir);
        createNomediaDir(fileDir);
        File file = getFile(fileDir, key + DOWNSUFFIX);
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));

            byte[] buffer = new byte[2048];

            int l;
            while ((l = in.read(buffer)) > 0) {
                // Checked once per 2048-byte chunk; the thrown IOException lands in the catch, and
                // the finally block deletes the partial file.
                if (Thread.currentThread().isInterrupted()) {
                    IOException e = new IOException("the download is canceled!");
                    out.close();
                    throw e;
                }
                out.write(buffer, 0, l);
            }
            out.flush();
            createDirectory(fileDir == null ? mDefaulCacheDir : fileDir);
            File store = getFile(fileDir, key);
            // The result of renameTo is not checked; if it fails, the finally block deletes the
            // download and nothing is cached for the key.
            if (store.exists()) {
                store.delete();
            }
            file.renameTo(store);
            LOGGER.d("network", "store complete: " + key);
        } catch (Exception e) {
            LOGGER.d("network", "store failed to store: " + key, e);
            String error = e.getMessage();
            if (mFailedListener != null && error != null) {
                if (error.contains("open failed")) {
                    mFailedListener.sendToBugly("store failed to store: "
                            + error);
                }
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {

                }
            }
            // After a successful rename the temporary name no longer exists, so this only removes
            // partial or unrenamed downloads.
            if (file.exists()) {
                file.delete();
            }

        }
    }

    public static class ImageUtilsThrowable extends Throwable {
        public ImageUtilsThrowable(String message) {
            super(message);
        }
    }

    public boolean exists(Uri uri) {
        File fileDir = getFileDirByUri(uri);
        File file = getFile(fileDir, getKey(uri));
        return file.exists();
    }

    public String getRealPath(Uri uri) {
        File fileDir = getFileDirByUri(uri);
        // Builds the same path that exists() checks, whether or not the file is present yet.
        return fileDir.toString() + File.separator + getKey(uri);
    }

    /**
     * Uri.encode escapes '/', '=', '&' and similar characters, so the key is a single file name.
     * Example: path "/a/b.jpg" with query "w=1" gives "%2Fa%2Fb.jpgw%3D1"; a null query is
     * concatenated as the text "null".
     */
    private String getKey(Uri uri) {
        if (uri == null) {
            return null;
        }
        return Uri.encode(uri.getPath() + uri.getQuery());
    }

    private static final void createDirectory(File storageDirectory) {
        if (!storageDirectory.exists()) {
            storageDirectory.mkdirs();
        }
    }

    /**
     * Creates ".nomedia" as a directory, so media scanners skip the cache folder.
     */
    private static final void createNomediaDir(File storageDirectory) {
        storageDirectory = new File(storageDirectory, NODEDIA);
        if (!storageDirectory.exists()) {
            storageDirectory.mkdirs();
        }
    }

    public File getFile(File fileDir, String key) {
        return new File(fileDir.toString() + File.separator + key);

    }

    public static enum DiskState {
        ExternalDisk, InternalDisk;
    }

    /**
     * Recursive: children are removed first, then the now-empty directory, each through
     * deleteFileSafely.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            deleteFileSafely(file);
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                deleteFileSafely(file);
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            deleteFileSafely(file);
        }
    }

    /**
     * 安全删除文件.
     */
    public static boolean deleteFileSafely(File file) {
        // Renames to a millisecond timestamp in the same parent before deleting, which frees the
        // original path at once. If the rename fails, tmp does not exist and false is returned.
        if (file != null) {
            String tmpPath = file.getParent() + File.separator
                    + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            file.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }

    /**
     * Receives messages that start with "store failed to store: " followed by the exception
     * message.
     */
    public interface SaveImageLFaiedListener {
        public void sendToBugly(String error);
    }

    /**
     * A custom value that resolves outside the custom cache falls back to the default directory.
     * For example, "../x" resolves to a sibling of custom_cache, so isWithinDir rejects it.
     */
    private File getFileDirByUri(Uri uri) {
        File result = mDefaulCacheDir;
        if (uri == null) {
            return result;
        }
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query) && query.contains(CUSTOM_IMG_KEY)) {
            String value = uri.getQueryParameter(CUSTOM_IMG_KEY);
            File customDir = new File(mCustomCacheDir, value);
            if (isWithinDir(mCustomCacheDir, customDir)) {
                result = customDir;
                createDirectory(result);
                createNomediaDir(result);
            }
        }

        return result;
    }

    private static boolean isWithinDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The appended separator keeps a sibling such as "custom_cache2" from passing the
            // prefix test, and an IOException counts as outside.
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Orders files oldest first by lastModified. The result is a fixed-size list backed by the
     * listFiles array.
     */
    private List<File> getFileSort(File fileDir) {
        List<File> result = null;
        if (fileDir == null) {
            return result;
        }
        File[] files = fileDir.listFiles();
        result = Arrays.asList(files);
        if (result.size() > 0) {
            Collections.sort(result, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.lastModified() > rhs.lastModified()) {
                        return 1;
                    } else if (lhs.lastModified() == rhs.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return result;
    }
}
