/*
 * Queries the device media store for mp4 and 3gp videos a page at a time and maps each row into a
 * VideoItem. loadAlbumsByPage builds the filter and sort order, runs the query on the io scheduler
 * and delivers the list on the Android main thread. When the class loads, a static block sets
 * CAMERA to the last path segment of the movies folder, or of a camera subfolder inside it, by
 * calling getSystemAlbumDir.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.album.PhotoCollectionHelper;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.chatbase.video.model.VideoItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoCollectionHelper {

    public static final String TAG = "VideoCollectionHelper";
    /**
     * 上下文
     */
    private static final Context mContext = AppEnv.mAppContext;

    /**
     * 每页条数
     */
    private static final int pageSize = 200;
    /**
     * 系统相机所在文件夹
     */
    public static final String CAMERA;

    static {
        String systemAlbumDir = getSystemAlbumDir();
        // Keeps only the text after the last slash, e.g. ".../Movies/Camera" gives "Camera";
        // without a camera subfolder it is the movies folder's own name.
        CAMERA = systemAlbumDir.substring(systemAlbumDir.lastIndexOf("/") + 1);
    }

    /**
     * 获取系统默认视频存储位置
     */
    public static String getSystemAlbumDir() {
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        //文件夹大多名为Camera，但也有小写camera的
        File file = new File(dirPath);
        // list returns null when the folder is missing or unreadable, which leaves dirPath at the
        // movies folder.
        String[] list = file.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return "camera".equalsIgnoreCase(name);
            }
        });
        if (list != null && list.length > 0) {
            // Only the first match is used, so if both Camera and camera exist the choice follows
            // the listing order.
            dirPath = dirPath + "/" + list[0];
        }
        return dirPath;
    }

    /**
     * 分页返回相册视频
     *
     * @param pageIndex 页码，第一页为0
     * @return 返回视频列表的Observable
     */
    public static Observable<List<VideoItem>> loadAlbumsByPage(final int pageIndex) {
        // The single empty string only triggers map; the query runs on subscription, on an io
        // thread because of subscribeOn.
        return Observable.just("").map(new Func1<String, List<VideoItem>>() {
            @Override
            public List<VideoItem> call(String s) {
                List<VideoItem> medias = new ArrayList<>();
                final String[] proj = {
                        MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.MIME_TYPE,
                        MediaStore.Video.Media.SIZE
                };
                // Newest first. Paging uses query arguments on Android 11 and later, and is appended
                // to the sort clause before that; for example, pageIndex 2 gives "DESC limit 200 offset 400".
                String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";

                List<String> filterFormats = new ArrayList<>();
                filterFormats.add("mp4");
                filterFormats.add("3gp");

                List<String> sqlSelections = new ArrayList<>();
                int fromatesSize = filterFormats.size();
                //对数组进行拼接
                String filterSelection = "";
                // Joins one LIKE per format with " or ", so the two formats give
                // LOWER(_display_name) like '%.mp4' or LOWER(_display_name) like '%.3gp', matching
                // the extension in any letter case.
                for (int i = 0; i < fromatesSize; i++) {
                    if (i == fromatesSize - 1) {
                        filterSelection += "LOWER(" + MediaStore.Video.Media.DISPLAY_NAME + ") like " + "'%." + filterFormats.get(i).toLowerCase() + "'";
                    } else {
                        filterSelection += "LOWER(" + MediaStore.Video.Media.DISPLAY_NAME + ") like " + "'%." + filterFormats.get(i).toLowerCase() + "'" + " or ";
                    }
                }
                if (!TextUtils.isEmpty(filterSelection)) {
                    sqlSelections.add(filterSelection);
                }

                //最终where条件
                String sqlWhere = "";

                //拼接最终where条件
                for (int i = 0; i < sqlSelections.size(); i++) {
                    if (i == sqlSelections.size() - 1) { //最后一个不需要加and操作符
                        // Each selection is wrapped in parentheses so an OR inside one cannot mix
                        // with the AND that joins them.
                        sqlWhere += " ( " + sqlSelections.get(i) + " ) ";
                    } else {
                        sqlWhere += " ( " + sqlSelections.get(i) + " ) " + "AND";
                    }
                }

                // An empty clause becomes null so the query applies no filter.
                if (TextUtils.isEmpty(sqlWhere)) {
                    sqlWhere = null;
                }

                ContentResolver contentResolver = mContext.getContentResolver();
                // The offset is pageIndex * pageSize, so page 0 starts at row 0 and page 2 at row
                // 400.
                Cursor myCursor = PhotoCollectionHelper.queryPage(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        proj, sqlWhere, null, orderBy, pageSize, pageIndex * pageSize);
                if (myCursor != null) {
                    // A failure in the middle of the scan is logged and the items read so far are
                    // still returned; the cursor is closed either way.
                    try {
                        while (myCursor.moveToNext()) {
                            VideoItem tempMediaBean = new VideoItem();
                            tempMediaBean.duration = myCursor.getLong(myCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            tempMediaBean.videoPath = myCursor.getString(myCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            tempMediaBean.title = myCursor.getString(myCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                            // Size stays in the column's string form; VideoSelectFragment parses
                            // it as a double.
                            tempMediaBean.size = myCursor.getString(myCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                            medias.add(tempMediaBean);
                        }
                    } catch (Exception e) {
                        LOGGER.e(TAG, e.toString());
                    } finally {
                        myCursor.close();
                    }
                }
                // A null cursor gives an empty list, not an error.
                return medias;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
