/*
 * Reads device images through MediaStore and the file system and returns the results as RxJava
 * observables. A paged query returns the readable image paths of one bucket, or of every bucket
 * when given ALL_PHOTO. A folder scan groups image rows by bucket name behind a leading all-photos
 * entry, and a directory listing returns image files sorted with the newest modification first.
 * The paged and directory loads run on the io scheduler and deliver on the Android main thread. A
 * static list stored by one caller is read back by others, optionally from an offset, until
 * recycle empties it.
 */
package com.dortefen.imsg.picture;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.log.LOGGER;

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
    private static final String TAG = PhotoCollectionHelper.class.getName();
    public static final String ALL_PHOTO = "所有照片";
    public static final String CAMERA = null;
    /**
     * Rows requested per page. The paging screen treats a page that returns this many rows as a
     * sign that another page may follow.
     */
    public static final int PAGE_SIZE=200;

    /**
     * Shared between callers by reference: storeAlbumsDataList keeps the caller's list object,
     * getAlbumsByFolderName reads it, and recycle empties it. It is null until something is stored
     * and again after recycle.
     */
    private static List<String> mCurAlbumList;

    /**
     * load system album paths by page size
     * @param folderName        folder's name
     * @param pageIndex         page index
     */
    public static Observable<PicFolderItem> loadAlbumsByPage(final String folderName, final int pageIndex){
        // Emits one PicFolderItem per subscription. A failure during the query is logged and still
        // produces an item, which may be empty.
        return Observable.just(folderName)
                .map(new Func1<String, PicFolderItem>() {
                    @Override
                    public PicFolderItem call(String name) {
                        PicFolderItem picFolderItem=new PicFolderItem();
                        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,};
                        // Newest first. Paging uses query arguments on Android 11 and later, and is
                        // appended to the sort order before that; pageIndex 3 gives "date_taken DESC
                        // limit 200 offset 600".
                        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
                        String selection = null;
                        String[] selectionArgs = null;

                        // Any name other than ALL_PHOTO filters on that exact bucket display name.
                        // ALL_PHOTO leaves selection null, so every image row is returned. A null
                        // name becomes the string "null" through String.valueOf.
                        if(!PhotoCollectionHelper.ALL_PHOTO.equals(name)){
                            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ";
                            selectionArgs = new String[]{ String.valueOf(name) };
                        }
                        // The offset is pageIndex times PAGE_SIZE, so page 0 starts at row 0 and
                        // page 1 at row 200.
                        Cursor cursor = com.dortefen.commons.album.PhotoCollectionHelper.queryPage(AppEnv.mAppContext.getContentResolver(),
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder, PAGE_SIZE, pageIndex * PAGE_SIZE);
                        try {
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    File imageFile=new File(imagePath);
                                    // Rows whose file is missing or has zero bytes are left out of
                                    // the path list but are still included in the count below.
                                    if(imageFile.exists() && imageFile.length()>0) {
                                        picFolderItem.imagePathList .add(imagePath);
                                    }
                                }
                                // count is the number of rows in this page, not the number of
                                // paths kept. For example, 200 rows with 3 missing files give 197
                                // paths and a count of 200, so a caller that compares count with
                                // PAGE_SIZE still asks for the next page.
                                picFolderItem.count=cursor.getCount();
                            }
                        } catch (Exception e) {
                            LOGGER.e("", e.toString());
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
     * load albums
     */
    public static Observable<List<PicFolderItem>> loadAlbumFolders() {
        // No scheduler is applied here, so the query and the directory listings run on the thread
        // that subscribes.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<List<PicFolderItem>>>() {
                    @Override
                    public Observable<List<PicFolderItem>> call(String s) {
                        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC ";
                        Cursor cursor = AppEnv.mAppContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                        List<PicFolderItem> picFolderItems = new ArrayList< PicFolderItem>();
                        try {
                            if (cursor != null) {
                                HashSet<String> dirPaths = new HashSet<String>();
                                // The first entry is the all-photos item. Its count is every image
                                // row in MediaStore, and its cover is the first row, which is the
                                // most recently taken image under the descending sort.
                                PicFolderItem picFolderItem = new PicFolderItem();
                                picFolderItem.count=cursor.getCount();
                                picFolderItem.name = PhotoCollectionHelper.ALL_PHOTO;
                                picFolderItems.add( picFolderItem);
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                                    if (TextUtils.isEmpty(picFolderItem.coverImagePath)) {
                                        picFolderItem.coverImagePath = path;
                                    }
                                  File parentFile = new File(path).getParentFile();
                                    if (parentFile == null) {
                                        continue;
                                    }
                                    String dirPath = parentFile.getAbsolutePath();
                                    // 利用一个HashSet防止多次扫描同一个文件夹
                                    if (dirPaths.contains(dirPath)) {
                                        continue;
                                    } else {
                                        dirPaths.add(dirPath);
                                    }
                                    // Folders are grouped by bucket display name, not by
                                    // directory. A second directory with a bucket name already
                                    // seen is added as another parent path of that item, and its
                                    // file count is added to the item's count. For example, two
                                    // directories holding 10 and 5 images give one item with a
                                    // count of 15.
                                    boolean isNew = true;
                                    PicFolderItem picFolder = null;
                                    for (PicFolderItem existing : picFolderItems) {
                                        if (TextUtils.equals(existing.name, name)) {
                                            existing.addParentPath(dirPath);
                                            isNew = false;
                                            picFolder = existing;
                                            break;
                                        }
                                    }
                                    if (isNew) {
                                        picFolder = new PicFolderItem();
                                        // A new item's cover is the first row met for its bucket,
                                        // which is its newest image under the descending sort.
                                        picFolder.coverImagePath = path;
                                        picFolder.name = name;
                                        picFolder.addParentPath(dirPath);
                                    }
                                    // Names ending in ".jpg", ".png" or ".jpeg" in any case
                                    // are counted; this count comes from the directory listing,
                                    // not from MediaStore rows.
                                    String[] files = parentFile.list(new FilenameFilter() {
                                        @Override
                                        public boolean accept(File dir, String filename) {
                                            // Locale.US keeps the lowercasing independent of the
                                            // device locale, so the suffix checks behave the same
                                            // on every device.
                                            String lower = filename.toLowerCase(Locale.US);
                                            if (lower.endsWith(".jpg")
                                                    || lower.endsWith(".png")
                                                    || lower.endsWith(".jpeg")) {
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                    int count=0;
                                    if (files!=null) {
                                        count=files.length;
                                    }

                                    picFolder.count+=count;
                                    // A new folder is added only when its directory listing finds
                                    // at least one matching file name, even though MediaStore had
                                    // rows for it.
                                    if(!picFolderItems.contains(picFolder) && count>0) {
                                        picFolderItems.add(picFolder);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LOGGER.e(TAG, e.toString());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // An exception partway through is logged, and the items gathered up to
                        // that point are still emitted.
                        return Observable.just(picFolderItems);
                    }
                });
    }

    /**
     * Lists the image files directly inside each given directory and emits their absolute paths,
     * with the newest modification first. A null array emits an empty list, and a directory that
     * cannot be listed adds nothing.
     */
    public static Observable<List<String>> loadAlbumsByDirs(String...dirs){
        return  Observable.just(dirs)
                .map(new Func1<String[], List<String>>() {
                    @Override
                    public List<String> call(String[] dirs) {
                        List<String> filePaths = new ArrayList<>();
                        if(dirs!=null){
                            for (String dir:dirs) {
                                String[] names = new File(dir).list(new FilenameFilter() {
                                    @Override
                                    public boolean accept(File dir, String filename) {
                                        // Matching here is case-sensitive, so a name such as
                                        // IMG.JPG is not included, unlike the lowercased check in
                                        // loadAlbumFolders.
                                        if (filename.endsWith(".jpg")
                                                || filename.endsWith(".png")
                                                || filename.endsWith(".jpeg")) {
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                if(names!=null) {
                                    for (String name : names) {
                                        File file = new File(dir, name);
                                        filePaths.add(file.getAbsolutePath());
                                    }
                                }
                            }
                        }

                        return filePaths;
                    }
                })
                .map(new Func1<List<String>, List<String>>() {
                    @Override
                    public List<String> call(List<String> strings) {
                        // order by modified time
                        Collections.sort(strings, new Comparator<String>() {
                            @Override
                            public int compare(String s1, String s2) {
                                Long lastModified1 = new File(s1).lastModified();
                                // Comparing s2 against s1 puts larger lastModified values first. A
                                // file whose time cannot be read reports 0 and sorts last.
                                return (Long.valueOf(new File(s2).lastModified())).compareTo(lastModified1);
                            }
                        });
                        return strings;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps the given list itself, not a copy, so later changes made through either reference are
     * shared.
     */
    public static void storeAlbumsDataList(List<String> albumList) {
        mCurAlbumList = albumList;

    }

    public static List<String> getAlbumsByFolderName() {
        return getAlbumsByFolderName(0);
    }

    /**
     * Returns a subList view starting at firstPosition when the list is longer than that index,
     * and otherwise the whole stored list. With 5 stored paths, firstPosition 2 gives the last 3,
     * while 5 or more gives all 5. firstPosition must not be negative, since subList rejects a
     * negative start. A new empty list is returned when nothing is stored.
     */
    public static List<String> getAlbumsByFolderName(int firstPosition) {
        if (mCurAlbumList != null) {
            if (mCurAlbumList.size() > firstPosition) {
                return mCurAlbumList.subList(firstPosition, mCurAlbumList.size());
            }
            return mCurAlbumList;
        }else {
            return new ArrayList<>();
        }
    }

    public static void recycle(){
        if(mCurAlbumList!=null){
            // clear empties the same list object that the storing caller passed in, before the
            // reference is dropped.
            mCurAlbumList.clear();
            mCurAlbumList = null;
        }
    }

    /**
     * get system-album dir
     */
    public static String getSystemAlbumDir() {
        // Looks in DCIM for an entry named camera in any letter case and appends the first one
        // found, giving for example .../DCIM/Camera. If none is found, or DCIM cannot be listed,
        // the DCIM path itself is returned.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String[] names = new File(path).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if("camera".equalsIgnoreCase(filename) )
                    return true;
                return false;
            }
        });
        if(names!=null && names.length>0){
            path +="/"+names[0];
        }

        return path;
    }

}
