/*
 * Turns views into bitmaps and joins bitmaps together. A single view is drawn at its current size.
 * List rows are instead inflated fresh from the adapter, measured at the list's width, drawn on
 * white and stacked top to bottom into one image. Two finished images can also be stacked, and a
 * file's dimensions can be read without decoding its pixels. Each bitmap returned is a new
 * ARGB_8888 image.
 */
package com.dortefen.imsg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图与图片尺寸工具
 */
public class BitmapUtil {

    /**
     * 把 View 当前的样子画成图片；尺寸为 0 时返回 null
     */
    public static Bitmap captureView(View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects a zero
        // dimension, so null is returned instead.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把列表从 start 到 end(含)的每一项画出来，纵向拼成一张图
     */
    public static Bitmap captureListView(ListView listView, int start, int end) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth();
        List<Bitmap> items = new ArrayList<>();
        int height = 0;
        // Rows are rebuilt with a null convertView rather than taken from the screen, so rows
        // scrolled out of view are drawn too. A negative start begins at 0 and end is capped by
        // the adapter's count: start -2 and end 10 with 5 rows draws rows 0 to 4.
        for (int i = Math.max(start, 0); adapter != null && i <= end && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, listView);
            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            // A row measuring zero height is skipped because createBitmap would throw on it.
            if (child.getMeasuredHeight() <= 0) {
                continue;
            }
            Bitmap b = Bitmap.createBitmap(width, child.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            c.drawColor(Color.WHITE);
            child.draw(c);
            items.add(b);
            height += b.getHeight();
        }
        // Width and height are floored at 1 so an empty range or an unlaid-out list still yields a
        // 1x1 bitmap instead of throwing.
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap b : items) {
            canvas.drawBitmap(b, 0, top, null);
            top += b.getHeight();
            // Each row bitmap is recycled as soon as it is copied, so only the combined image
            // keeps its memory.
            b.recycle();
        }
        return result;
    }

    /**
     * 上下拼接两张图，宽度取较宽者
     */
    public static Bitmap combineVerticalScreenShot(Bitmap top, Bitmap bottom) {
        int width = Math.max(top.getWidth(), bottom.getWidth());
        // The height is the sum of both heights, so 1080x300 over 720x500 gives 1080x800. The
        // narrower image is left-aligned and the white fill shows to its right.
        Bitmap result = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /**
     * 图片文件的宽高 {width, height}
     */
    public static int[] imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and decodes no
        // pixels, so a large image costs no bitmap memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Delegates to ThumbnailUtils, which scales and centre-crops source to width by height;
     * options can ask it to recycle source.
     */
    public static Bitmap extractThumbnail(Bitmap source, int width, int height, int options) {
        return ThumbnailUtils.extractThumbnail(source, width, height, options);
    }
}
