/*
 * Computes display sizes for chat images and videos by fitting the source dimensions between
 * minimum and maximum bounds, keeping the aspect ratio where it can. The float overload returns
 * four values: display width and height, then thumbnail width and height. The string overload
 * parses the sizes from text and takes its thumbnail from a separate width cap.
 * getVideoImageScaleSize reuses the float overload with one square minimum. makeUpUrl appends size
 * query parameters, and getScalePicSize fits a size into a box.
 */
package com.dortefen.imsg.utils;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;

public class ImageUtil {

    /**
     * 根据图片的宽高计算图片显示尺寸
     *
     * @param width     图片原始宽度
     * @param height    图片原始高度
     * @param maxWidth  图片支持的最大宽度
     * @param maxHeight 图片支持的最大高度
     * @param minWidth  图片支持的最小宽度，同时作为最小高度
     */
    public static int[] getVideoImageScaleSize(float width, float height, int maxWidth, int maxHeight, int minWidth) {
        return getScaleSize(width, height, maxWidth, maxHeight, minWidth, minWidth);
    }

    /**
     * Non-positive sizes fall back to the max box for both display and thumbnail. Otherwise an
     * oversized image is scaled so its longer side meets its max. An image already inside the
     * bounds is kept as is. A small one is scaled up so its shorter side meets its minimum. With
     * max 300x300 and min 100x100, 600x200 becomes 300x100, and 50x200 becomes 100x400, then is
     * capped to 100x300.
     */
    public static int[] getScaleSize(float width, float height, int maxWidth, int maxHeight, int minWidth, int minHeight) {

        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, maxHeight, maxWidth, maxHeight};
        }

        float finalWidth;
        float finalHeight;
        // 图片超出最大宽高时按比例缩放
        if (width > maxWidth || height > maxHeight) {

            if (width > height) {
                finalWidth = maxWidth;
                finalHeight = maxWidth * (height / width);
                if (finalHeight < minHeight) {
                    finalHeight = minHeight;
                }
            } else {
                finalHeight = maxHeight;
                finalWidth = maxHeight * (width / height);
                if (finalWidth < minWidth) {
                    finalWidth = finalHeight;
                }
            }
        } else if (width > minWidth && height > minHeight) {
            finalWidth = width;
            finalHeight = height;
        } else if (width > height) {
            finalHeight = minHeight;
            finalWidth = width / height * finalHeight;
            if (finalWidth > maxWidth) {
                finalWidth = finalHeight;
            }
        } else {
            finalWidth = minWidth;
            finalHeight = height / width * finalWidth;
            if (finalHeight > maxHeight) {
                finalHeight = maxHeight;
            }
        }

        // The thumbnail defaults to the max box. When one side of the display size was pinned to
        // its minimum, the thumbnail keeps that minimum and takes the other side from the original
        // ratio. In the 50x200 example, finalWidth is 100 and finalHeight 300, so the thumbnail is
        // 100x400.
        int thumbImageWidth = maxWidth;
        int thumbImageHeight = maxHeight;
        if (finalHeight == minHeight && finalWidth > minWidth) {
            thumbImageWidth = (int) (minHeight * width / height);
            thumbImageHeight = minHeight;
        } else if (finalWidth == minWidth && finalHeight > minHeight) {
            thumbImageHeight = (int) (minWidth * height / width);
            thumbImageWidth = minWidth;
        }

        return new int[]{(int) finalWidth, (int) finalHeight, thumbImageWidth, thumbImageHeight};
    }

    /**
     * Returns the max box when either string is empty or is not a number. Zero sizes are not
     * rejected here; a zero-width image falls to the last branch and gets minWidth by minHeight.
     * The thumbnail width is minorPicMinSize >> 2, a quarter rounded down. Wider images are scaled
     * down to it, so minorPicMinSize 800 and a 400x300 image give a 200x150 thumbnail. Narrower
     * images keep their original size.
     */
    public static int[] getScaleSize(String gifWidthStr, String gifHeightStr, int maxWidth, int maxHeight, int minWidth, int minHeight,
                                     int minorPicMinSize, int MAXCACHESIZE) {
        try {
            if (!TextUtils.isEmpty(gifHeightStr) && !TextUtils.isEmpty(gifWidthStr)) {
                float width = Float.parseFloat(gifWidthStr);
                float height = Float.parseFloat(gifHeightStr);
                float finalWidth = 0;
                float finalHeight = 0;
                // 图片超出最大宽高时按比例缩放
                if (width > maxWidth || height > maxHeight) {

                    if (width > height) {
                        finalWidth = maxWidth;
                        finalHeight = maxWidth * (height / width);
                        if (finalHeight < minHeight) {
                            finalHeight = minHeight;
                        }
                    } else {
                        finalHeight = maxHeight;
                        finalWidth = maxHeight * (width / height);
                        if (finalWidth < minWidth) {
                            finalWidth = minWidth;
                        }
                    }
                } else if (width > minWidth && height > minHeight) {
                    finalWidth = width;
                    finalHeight = height;
                } else if (width > height) {
                    finalHeight = minHeight;

                    finalWidth = width / height * finalHeight;
                    finalWidth = finalWidth > maxWidth ? maxWidth : finalWidth;
                } else {
                    finalWidth = minWidth;

                    if (width != 0 && height != 0) {
                        finalHeight = height / width * finalWidth;
                        finalHeight = finalHeight > maxHeight ? maxHeight : finalHeight;
                    } else {
                        finalHeight = minHeight;
                    }
                }

                // 缩略图宽度不超过 minorPicMinSize 的四分之一，高度按比例缩放
                int returnWidth = minorPicMinSize >> 2;
                if (width > returnWidth) {
                    height *= returnWidth / width;
                } else {
                    returnWidth = (int) width;
                }

                return new int[]{(int) finalWidth, (int) finalHeight, returnWidth, (int) height};
            }
        } catch (Exception e) {
            LOGGER.e("ImageUtil", "getScaleSize", e);
        }
        return new int[]{maxWidth, maxHeight, maxWidth, maxHeight};
    }


    /**
     * 根据高，宽拼装url
     *
     * @param url 原始url
     * @return 拼好h、w后的url
     */
    public static String makeUpUrl(String url, int picWidth, int picHeight) {
        // picWidth follows h= and picHeight follows w=, so 100 and 200 give url?h=100&w=200. A url
        // that already has a query would get a second question mark.
        StringBuilder resultUrl = new StringBuilder();
        resultUrl.append(url).append("?h=")
                .append(picWidth).append("&w=").append(
                picHeight);
        return resultUrl.toString();
    }

    /**
     * 按比例缩放图片宽高
     */
    public static float[] getScalePicSize(float width, float height,
                                          float maxWidth, float maxHeight) {
        // A zero side returns the input unchanged. Otherwise the longer side takes its max and the
        // other side is scaled by the ratio, so 200x400 into 300x300 gives 150x300. A square
        // always gets the whole max box, even when maxWidth and maxHeight differ.
        if (height == 0 || width == 0) {
            return new float[]{width, height};
        }
        float[] size = new float[2];
        if (height > width) {
            size[0] = width / height * maxHeight;
            size[1] = maxHeight;
        } else if (height < width) {
            size[0] = maxWidth;
            size[1] = maxWidth * (height / width);
        } else {
            size[0] = maxWidth;
            size[1] = maxHeight;
        }
        return size;
    }
}
