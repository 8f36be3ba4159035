/*
 * Builds photo album data from the device media store and the file system and returns it as RxJava
 * Observables. loadAlbumFolders groups image rows by bucket name into PicFolderItem entries,
 * headed by an all-photos entry. loadAlbumsByPage fetches one page of paths for a bucket, and
 * loadAlbumsByDirs lists image files in given directories newest first. A caller can keep a chosen
 * path list in static state with storeAlbumsDataList, read it back through getAlbumsByFolderName
 * and drop it with recycle. The context and the camera folder name are fixed when the class loads.
 */
package com.dortefen.commons.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.CommonSDKLog;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoCollectionHelper {

    /**
     * Sentinel folder name: loadAlbumFolders uses it for the combined entry, and loadAlbumsByPage
     * treats it as "no bucket filter".
     */
    public static final String ALL_PHOTO = "所有照片";

    public static final String CAMERA;

    private static final String TAG = PhotoCollectionHelper.class.getName();

    /**
     * Read once at class load, so AppEnv.mAppContext must already be set when this class is first
     * touched.
     */
    private static final Context mContext = AppEnv.mAppContext;
    private static List<String> mCurAlbumList;
    public static final int PAGE_SIZE = 200;

    static {
        // Keeps only the last path segment, so ".../DCIM/Camera" gives "Camera". With no camera
        // folder the DCIM root comes back and CAMERA becomes "DCIM".
        String sysCameraDir = getSystemAlbumDir();
        CAMERA = sysCameraDir.substring(sysCameraDir.lastIndexOf("/") + 1);
    }

    /**
     * 加载系统相册的文件夹信息
     */
    public static Observable<List<PicFolderItem>> loadAlbumFolders() {
        // No scheduler is applied here, so the query and directory listings run on the thread that
        // subscribes.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<List<PicFolderItem>>>() {
                    @Override
                    public Observable<List<PicFolderItem>> call(String s) {
                        String col[] = {
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                        };
                        String order = "datetaken DESC ";
                        Cursor cursor = mContext.getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, col, null, null, order);
                        List<PicFolderItem> picFolderList = new ArrayList<>();
                        try {
                            if (cursor != null) {
                                HashSet<String> dirSet = new HashSet<>();
                                // The combined entry's count is the number of media rows, while
                                // other entries count files on disk, so the two totals can differ.
                                PicFolderItem folderInfo = new PicFolderItem();
                                folderInfo.count = cursor.getCount();
                                folderInfo.name = ALL_PHOTO;
                                picFolderList.add(folderInfo);
                                while (cursor.moveToNext()) {
                                    String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));//原图的路径
                                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));//相册的名称
                                    // The first row, newest by date taken, becomes the combined
                                    // entry's cover.
                                    if (TextUtils.isEmpty(folderInfo.coverImagePath)) {
                                        folderInfo.coverImagePath = photoPath;
                                    }
                                    // A path with no parent directory is skipped but is still
                                    // included in the combined count taken above.
                                    File parentFile = new File(photoPath).getParentFile();
                                    if (parentFile == null) {
                                        continue;
                                    }
                                    String parentFilePath = parentFile.getAbsolutePath();
                                    // Each parent directory is processed once, however many rows
                                    // point into it.
                                    if (dirSet.contains(parentFilePath)) {
                                        continue;
                                    }
                                    dirSet.add(parentFilePath);
                                    PicFolderItem curFolderInfo = null;
                                    boolean isNeedAddFolder = true;
                                    // Distinct directories that share a bucket name merge into one
                                    // entry, whose count sums their file totals.
                                    for (PicFolderItem item : picFolderList) {
                                        if (TextUtils.equals(item.name, bucketName)) {
                                            item.addParentPath(parentFilePath);
                                            curFolderInfo = item;
                                            isNeedAddFolder = false;
                                            break;
                                        }
                                    }

                                    if (isNeedAddFolder) {
                                        curFolderInfo = new PicFolderItem();
                                        curFolderInfo.coverImagePath = photoPath;
                                        curFolderInfo.name = bucketName;
                                        curFolderInfo.addParentPath(parentFilePath);
                                    }
                                    // Counts come from the directory listing, not from media rows,
                                    // and the suffix match ignores case, so ".JPG" files are
                                    // counted.
                                    String[] files = parentFile.list(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String filename) {
                                            String lower = filename.toLowerCase(Locale.US);
                                            return lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".jpeg");//只保留图片文件
                                        }
                                    });
                                    // list returns null for a missing or unreadable directory,
                                    // which is treated as zero files.
                                    int picSize = files == null ? 0 : files.length;
                                    curFolderInfo.count += picSize;
                                    // A new entry is added only when its directory holds at least
                                    // one matching file. A matched entry is already in the list
                                    // and stays there even if this directory adds nothing.
                                    if (!picFolderList.contains(curFolderInfo) && picSize > 0) {
                                        picFolderList.add(curFolderInfo);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure ends the scan but still emits the entries gathered so
                            // far.
                            CommonSDKLog.e(TAG, ex.toString());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        return Observable.just(picFolderList);
                    }
                });
    }

    /**
     * 根据文件夹名称加载数据
     *
     * @param folderName ：文件夹名称
     * @param pageIndex  ：加载页码
     */
    public static Observable<PicFolderItem> loadAlbumsByPage(String folderName, final int pageIndex) {
        // Emits exactly one item; an empty page yields an item whose path list is empty.
        return Observable
                .just(folderName)
                .map(new Func1<String, PicFolderItem>() {
                    @Override
                    public PicFolderItem call(String s) {
                        // Only imagePathList is filled here, in the query's newest-first order.
                        PicFolderItem picFolderItem = new PicFolderItem();
                        String col[] = {
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
                        };
                        // pageIndex is zero-based. Paging uses query arguments on Android 11 and
                        // later, and is appended to the sort order before that; pageIndex 2 gives
                        // "limit 200 offset 400".
                        String order = "datetaken DESC";
                        String selection = null;
                        String[] selectionArgs = null;
                        // Any other name filters by bucket display name, passed as a bound
                        // argument.
                        if (!ALL_PHOTO.equals(s)) {
                            selection = MediaStore.Images.ImageColumns
                                    .BUCKET_DISPLAY_NAME + " = ? ";
                            selectionArgs = new String[]{String.valueOf(s)};
                        }
                        Cursor cursor = queryPage(mContext.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                col, selection, selectionArgs, order, PAGE_SIZE, pageIndex * PAGE_SIZE);
                        try {
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                    picFolderItem.imagePathList.add(photoPath);
                                }
                            }
                        } catch (Exception ex) {
                            CommonSDKLog.e(TAG, ex.toString());
                            // Unlike loadAlbumFolders, a failure here reaches the subscriber's
                            // onError instead of emitting a partial result.
                            throw new RuntimeException(ex);
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        return picFolderItem;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据文件夹加载数据
     *
     * @param albumDirs ：待加载的文件夹
     */
    public static Observable<List<String>> loadAlbumsByDirs(String... albumDirs) {
        // Directories that can't be listed are skipped. The combined paths are then sorted newest
        // first by file modification time.
        return Observable.just(albumDirs)
                .map(new Func1<String[], List<String>>() {
                    @Override
                    public List<String> call(String[] strings) {
                        List<String> resultList = new ArrayList<>();
                        if (strings != null) {
                            for (String parentPath : strings) {
                                // A null entry in albumDirs makes the File constructor throw,
                                // which ends the stream with an error.
                                File file = new File(parentPath);
                                String[] files = file.list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        return filename.endsWith(".jpg") || filename.endsWith(".png") || filename
                                                .endsWith(".jpeg");//只保留图片文件
                                    }
                                });
                                if (files != null) {
                                    for (String fileName : files) {
                                        File picFile = new File(parentPath, fileName);//原图的路径
                                        resultList.add(picFile.getAbsolutePath());
                                    }
                                }
                            }
                        }
                        return resultList;
                    }
                })
                .map(new Func1<List<String>, List<String>>() {
                    @Override
                    public List<String> call(List<String> strings) {
                        // Sorts the list in place and returns that same list.
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String lhs, String rhs) {
                                // lastModified gives 0 for a file that no longer exists, so such
                                // paths sort to the end.
                                Long lhsModify = new File(lhs).lastModified();
                                Long rhsModify = new File(rhs).lastModified();
                                return rhsModify.compareTo(lhsModify);
                            }
                        });
                        return strings;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 存储文件夹数据
     */
    public static void storeAlbumsDataList(List<String> albumsFolders) {
        // Keeps the reference, not a copy, so later changes by the caller show through, and
        // recycle clears the caller's list.
        mCurAlbumList = albumsFolders;
    }

    /**
     * 加载缓存中的文件夹数据
     */
    public static List<String> getAlbumsByFolderName() {
        return getAlbumsByFolderName(0);
    }

    /**
     * Returns the stored list from preSelectIndex onward as a subList view. An index at or past
     * the end returns the whole list, and with no stored list a new empty one is returned. With 10
     * paths and index 3 the result holds the last 7. A negative index makes subList throw.
     */
    public static List<String> getAlbumsByFolderName(int preSelectIndex) {
        List<String> resultList;
        if (mCurAlbumList != null) {
            resultList = mCurAlbumList.size() > preSelectIndex ? mCurAlbumList
                      .subList(preSelectIndex, mCurAlbumList.size()) : mCurAlbumList;
        } else {
            resultList = new ArrayList<>();
        }
        return resultList;
    }

    /**
     * 清除加载数据
     */
    public static void recycle() {
        // Clearing empties the stored list itself before the reference is dropped.
        if (mCurAlbumList != null) {
            mCurAlbumList.clear();
            mCurAlbumList = null;
        }
    }

    /**
     * 获取系统中的相机相册
     */
    public static String getSystemAlbumDir() {
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath();
        // Matches the folder name without regard to case and takes the first match.
        String[] cameraList = new File(rootPath).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if ("camera".equalsIgnoreCase(filename)) {
                    return true;
                }

                return false;
            }
        });
        // Falls back to the DCIM root when no camera folder exists or the listing fails.
        if (cameraList != null && cameraList.length > 0) {
            return rootPath + "/" + cameraList[0];
        }
        return rootPath;
    }

    /**
     * Queries one page of media store rows. Android 11 and later take the paging as query
     * arguments, as their media store refuses it in the sort order; earlier versions append
     * "limit ... offset ..." to the sort order.
     */
    public static Cursor queryPage(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                   String[] selectionArgs, String order, int limit, int offset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, order);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            return resolver.query(uri, projection, queryArgs, null);
        }
        // With limit 200 and offset 0 the sort order becomes "datetaken DESC limit 200 offset 0".
        return resolver.query(uri, projection, selection, selectionArgs, order + " limit " + limit + " offset " + offset);
    }
}
