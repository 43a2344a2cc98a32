package com.bm.starin.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bm.starin.R;

import java.io.File;

/**
 * Takes a photo or records a video with the system camera into starin/upload and answers its
 * caller with result code 101 (photo) or 102 (video) and the file in the "path" extra, or 103
 * when the camera permission is missing. The "openVideo" extra false offers the photo only.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    private static final int RESULT_PHOTO = 101;
    private static final int RESULT_VIDEO = 102;
    private static final int RESULT_NO_PERMISSION = 103;

    private ImageView star_cancel;
    private Button star_photo, star_video;
    /** The file the camera app is writing to. */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        star_cancel = (ImageView) findViewById(R.id.star_cancel);
        star_photo = (Button) findViewById(R.id.star_photo);
        star_video = (Button) findViewById(R.id.star_video);
    }

    @Override
    public void init() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The callers read their extras before they look at the code, so an Intent goes back.
            setResult(RESULT_NO_PERMISSION, new Intent());
            finish();
            return;
        }
        if (!getIntent().getBooleanExtra("openVideo", true)) {
            star_video.setVisibility(View.GONE);
        }
    }

    @Override
    public void addListeners() {
        star_cancel.setOnClickListener(this);
        star_photo.setOnClickListener(this);
        star_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_cancel:
                finish();
                break;
            case R.id.star_photo:
                capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", RESULT_PHOTO);
                break;
            case R.id.star_video:
                capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", RESULT_VIDEO);
                break;
        }
    }

    /**
     * The request code is the result code this screen answers with once the camera app is done.
     */
    private void capture(String action, String suffix, int requestCode) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/starin/upload/");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + suffix);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.bm.starin.fileprovider", file) : Uri.fromFile(file);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(requestCode, new Intent().putExtra("path", file.getPath()));
            finish();
        }
    }
}
