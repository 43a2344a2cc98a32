/*
 * Starts camera, gallery and crop activities for the given activity and turns returned Uris into
 * file paths. The camera writes a new timestamped file under starin/upload, which can later be
 * passed to doCropTakePhoto. getUri picks a FileProvider content Uri or a plain file Uri by SDK
 * level. getKITKATPath resolves document, content and file Uris into paths, querying the media
 * DATA column when needed.
 */
package com.bm.starin.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照/相册/裁剪. Results come back to the activity's onActivityResult: the camera under 3023
 * (the photo is in mCurrentPhotoFile), the gallery and the crop under 3021 (the crop hands the
 * cropped bitmap back in the "data" extra).
 */
public class TakePhoto {

    /** 相册选图 / 裁剪结果 */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    /** 拍照结果 */
    private static final int CAMERA_WITH_DATA = 3023;

    /**
     * FileProvider.getUriForFile needs a provider registered under exactly this authority, and the
     * file must lie in one of its configured paths.
     */
    private static final String AUTHORITY = "com.bm.starin.fileprovider";

    private final Context mContext;
    private final Activity mActivity;
    /** 拍照保存的文件 */
    public File mCurrentPhotoFile;

    public TakePhoto(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    /**
     * 拍照: the camera writes the photo to a new mCurrentPhotoFile.
     */
    public void takeCropPhoto() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/");
        dir.mkdirs();
        // The name is the current time in milliseconds, so each shot gets a new file.
        mCurrentPhotoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full photo to this Uri, and the result
        // intent may carry no data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(mCurrentPhotoFile));
        // The grant flags let the camera app write to the content Uri that is used on Android N
        // and later.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    /**
     * 从相册选择图片或视频
     */
    public void doPickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * Does nothing beyond calling doCropTakePhoto.
     */
    public void cropTakePhoto(File file) {
        doCropTakePhoto(file);
    }

    /**
     * 裁剪: a square crop of the file, 300 x 300, returned as the "data" bitmap extra.
     */
    public void doCropTakePhoto(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getUri(file), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data asks the crop app to put the bitmap itself in the result extras instead of
        // writing a file.
        intent.putExtra("return-data", true);
        mActivity.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    private Uri getUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(mContext, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * The file path behind a content, file or (from KitKat on) document Uri; null when it has
     * none.
     */
    public static String getKITKATPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // A document id has the form type:rest. For example, "primary:DCIM/a.jpg" splits into
            // "primary" and "DCIM/a.jpg".
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume is mapped, to external storage plus "/" plus the rest.
                // Other volumes fall through to return null.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                // For example, "image:34" queries the images table for _ID 34. Any other type
                // leaves contentUri null, and getDataColumn then returns null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri is queried directly for its DATA column.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        if (uri == null) {
            return null;
        }
        // Only the DATA column, which holds the file path, is asked for.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // The query returns null when the provider cannot be reached.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read. An empty result gives null.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            return null;
        } finally {
            // The cursor is closed in finally, so it is released on every return path.
            cursor.close();
        }
    }
}
