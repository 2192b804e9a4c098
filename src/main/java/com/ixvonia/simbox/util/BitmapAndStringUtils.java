/*
 * Converts bitmaps to and from Base64 text and shrinks them by re-encoding as JPEG at falling
 * quality until the size in whole KB no longer exceeds a limit. The string form is built on
 * compressImage2Byte, and the default limit is 30 KB.
 */
package com.ixvonia.simbox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapAndStringUtils {

    /**
     * 将bitmap以30kb压缩转字符串
     *
     * @param bitmap
     */
    public static String convertIconToString(Bitmap bitmap) {
        return convertIconToString(bitmap, 30);
    }


    /**
     * 将bitmap以size 大小压缩转字符串
     *
     * @param bitmap
     */
    public static String convertIconToString(Bitmap bitmap, int size) {
        byte[] byteArray = compressImage2Byte(bitmap, size);
        // Base64.DEFAULT wraps output into lines, and convertStringToIcon decodes with the same
        // flag.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }


    /**
     * 字符串解码为图片，失败时返回null
     *
     * @param byteString
     * @return
     */
    @SuppressWarnings("resource")
    public static Bitmap convertStringToIcon(String byteString) {
        try {
            // Any exception from decoding is caught, so malformed input yields null rather than
            // throwing.
            byte[] bitmapArray = Base64.decode(byteString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bitmapArray,0,bitmapArray.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 默认最大30kb压缩
     *
     * @param image
     * @return
     */
    public static Bitmap compressImage(Bitmap image) {
        return compressImage(image, 30);
    }

    /**
     * 根据最大的压缩kb大小压缩一张图片
     *
     * @param image
     * @param maxKbSize (单位kb)
     * @return
     */
    public static Bitmap compressImage(Bitmap image, int maxKbSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This first encode at quality 100 only measures the size; if it is already within the
        // limit, the loop is skipped.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality starts at 100 and drops by 5 per pass, so the last attempt is quality 5, after
        // which options reaches 0 and the loop stops even if the image is still too large.
        int options = 100;
        //循环判断如果压缩后图片是否大于 maxKbSize,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxKbSize && options > 0) {

            //重置baos即清空baos
            baos.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            if (options > 0) {
                // The loop test divides by 1024 with integer division, so with a 30 KB limit an
                // output of 31,743 bytes counts as 30 and is accepted.
                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            //每次都减少5
            options -= 5;
        }
        //把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }


    /**
     * 根据最大的压缩kb大小压缩一张图片 转字节数组
     *
     * @param image
     * @param maxKbSize (单位kb)
     * @return
     */
    public static byte[] compressImage2Byte(Bitmap image, int maxKbSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
       image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // This uses the same loop as compressImage but returns the raw JPEG bytes without decoding
        // them back to a Bitmap.
        int options = 100;
        //循环判断如果压缩后图片是否大于 maxKbSize,大于继续压缩
        while (baos.toByteArray().length / 1024 > maxKbSize && options > 0) {
            //重置baos即清空baos
            baos.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            if (options > 0) {

                image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            //每次都减少5
            options -= 5;
        }

        //压缩成字节数组
        return baos.toByteArray();
    }
}
