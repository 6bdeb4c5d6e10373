/*
 * Corrects camera photos for their stored orientation. readPictureDegree turns the EXIF tag into a
 * clockwise angle, and rotateBitmap applies that angle.
 */
package com.lorderex.bansui.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片旋转：按 EXIF 方向纠正拍照图片
 */
public class ImageDispose {

    /**
     * @return 90, 180 or 270 from the picture's EXIF orientation; 0 when none or unreadable
     */
    public static int readPictureDegree(String path) {
        try {
            // With no tag, the default ORIENTATION_NORMAL falls to 0. The mirrored and transposed
            // values also fall to 0, so only the three pure rotations are corrected.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @return a new bitmap turned clockwise by degree
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on, which smooths the resampling. For 90 or 270 the result's sides swap, so
        // 4000×3000 becomes 3000×4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
