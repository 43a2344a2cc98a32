/*
 * Draws a view into a full-size ARGB bitmap, writes it to the given file as JPEG at quality 100,
 * then frees the bitmap.
 */
package com.bm.starin.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图: draws a view into a JPEG file.
 */
public class ScreenDiy {

    public static void shoot(Activity activity, View view, File file) {
        // The bitmap takes the view's current size. A view with zero width or height makes
        // createBitmap throw, so the view must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates any missing folders before the file is opened.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The pixels are released once the JPEG is written.
        bitmap.recycle();
    }
}
