/*
 * Makes a blurred, downscaled copy of a bitmap. fastBlur scales the bitmap and copies it into a
 * mutable ARGB_8888 bitmap, then reads its pixels into an array. It runs three rounds of a
 * horizontal and then a vertical box blur through a second buffer and writes the result back.
 * Repeated box passes approximate a Gaussian blur.
 */
package com.dortefen.newcar.base.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * A blurred copy of the bitmap: scaled by scale (0 to 1) and box-blurred with the radius, three
     * passes. Returns null when the bitmap can't be copied.
     */
    public static Bitmap fastBlur(Bitmap source, float scale, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // Each side is at least 1 pixel: a 100x40 bitmap at scale 0.01 becomes 1x1 instead of 1x0.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // Each round blurs pixels into buffer along rows, then buffer back into pixels along
        // columns, so the final result ends up in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            // Seeds the running sums with the window centred on index 0, and indexes outside the
            // line are clamped to its ends. With radius 2 the window is p0, p0, p0, p1, p2 and
            // count is 5.
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            for (int i = -radius; i <= radius; i++) {
                int idx = Math.min(length - 1, Math.max(0, i));
                int p = src[horizontal ? line * width + idx : idx * width + line];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                dst[horizontal ? line * width + i : i * width + line] =
                        ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                // Slides the window one step by dropping the pixel at i - radius and adding the
                // one at i + radius + 1, both clamped, so the sum always covers 2*radius+1 pixels.
                int outIdx = Math.max(0, i - radius);
                int inIdx = Math.min(length - 1, i + radius + 1);
                int out = src[horizontal ? line * width + outIdx : outIdx * width + line];
                int in = src[horizontal ? line * width + inIdx : inIdx * width + line];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
