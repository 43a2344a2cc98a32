// Stand-in for ImagePicker's image grid: the PictureSelector stand-in's grid listing the image
// files on external storage, set up from ImagePicker and answering with result code 1004 and
// "extra_result_items" (an ArrayList<ImageItem>). A single pick is cropped to the output size.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends PictureSelectorActivity {
    private static final int RESULT_CODE_ITEMS = 1004;
    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    /** The earlier picks, which start out ticked. */
    private static final String EXTRA_IMAGES = "IMAGES";
    private static final int MULTI_LIMIT = 9;

    @Override
    @SuppressWarnings("unchecked")
    protected void readSettings(Intent intent) {
        mimeType = PictureMimeType.ofImage();
        maxSelectNum = ImagePicker.getInstance().isMultiMode() ? MULTI_LIMIT : 1;
        minSelectNum = 1;
        spanCount = 3;
        withGif = true;
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra(EXTRA_IMAGES);
        if (images != null) {
            for (ImageItem image : images) {
                checked.add(image.path);
            }
        }
    }

    @Override
    protected void displayThumbnail(String path, ImageView view, int size) {
        ImagePicker.getInstance().getImageLoader().displayImage(this, path, view, size, size);
    }

    @Override
    protected void deliver(ArrayList<String> paths) {
        ImagePicker picker = ImagePicker.getInstance();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.path = picker.isMultiMode() ? path : crop(path, picker.getOutPutX(), picker.getOutPutY());
            items.add(item);
        }
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra(EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /**
     * Writes the centre part of the image, with the proportions of width x height, scaled to that
     * size into a JPEG in the cache; gives back the original path when there is no size or the
     * file can't be read or written.
     */
    private String crop(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return path;
        }
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        int partWidth = Math.round(width / scale);
        int partHeight = Math.round(height / scale);
        int left = (source.getWidth() - partWidth) / 2;
        int top = (source.getHeight() - partHeight) / 2;
        Bitmap output = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, left, top, partWidth, partHeight),
                width, height, true);
        if (output != source) {
            source.recycle();
        }
        try {
            File file = File.createTempFile("crop", ".jpg", getCacheDir());
            OutputStream out = new FileOutputStream(file);
            try {
                output.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            output.recycle();
        }
    }
}
