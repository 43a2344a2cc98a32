/*
 * Shows a full-screen, swipeable, zoomable gallery over a list of image strings read from the
 * launching Intent. init creates the pager adapter only when that list is non-empty. Each page the
 * adapter builds either hands a string containing "http" to the app's shared image loader or
 * decodes it as a local file path. Decoded bitmaps go into one shared list. A single tap on any
 * page recycles that list just before finish() is called.
 */
package com.bm.starin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.starin.App;
import com.bm.starin.R;
import com.bm.starin.utils.BitmapHelper;
import com.bm.starin.views.zoomimage.ImageViewTouch;
import com.bm.starin.views.zoomimage.ImageViewTouchViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the image paths or URLs passed in "selected_pic_view", starting at
 * "current_position". Bitmaps decoded from local paths or reported to onLoadingComplete are kept
 * in list and recycled when a single tap closes the viewer.
 */
public class ImagesViewerActivity extends BaseActivity implements View.OnClickListener,ImageLoadingListener {
    private ImageViewTouchViewPager mViewPager;
    private ImageView downloadView;

    /**
     * Built in init with memory and disk caching off, ARGB_8888 pixels and no scaling.
     */
    private DisplayImageOptions displayImageOptions;
    /**
     * Screen width in pixels. It is passed as the width argument when a local file is decoded for
     * a page.
     */
    private int mWidth;
    /**
     * Comes from the "selected_pic_view" extra. getCount reads it with no null check, which is why
     * init creates the adapter only after checking that the list is non-null and non-empty.
     */
    private List<String> imageList;
    private int currentPosition = 0;
    private ImageListPagerAdapter pagerAdapter;
    /**
     * Every bitmap this activity has collected. The pager destroys off-screen pages, and returning
     * to one decodes its file again and adds another entry. The list therefore grows with each
     * revisit until clearBitmap runs.
     */
    private List<Bitmap> list;
    /**
     * Read from the "download_enable" extra with a default of false. In the shown code it only
     * sets whether downloadView is shown.
     */
    private boolean isDownloadEnable = false;

    /**
     * The what codes mHandler switches on, one toast each. Any other code falls to the default
     * branch and shows nothing.
     */
    private static final int DOWNLOAD_SUCCESS = 101;
    private static final int DOWNLOAD_FAILED = 102;
    private static final int DOWNLOAD_NETWORK_ERROR = 103;
    private static final int DOWNLOAD_FILE_EXIST = 104;
    @SuppressLint({"ShowToast", "HandlerLeak"})
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_SUCCESS:
                    Toast.makeText(ImagesViewerActivity.this, "图片保存成功！", Toast.LENGTH_LONG).show();
                    break;
                case DOWNLOAD_FAILED:
                    Toast.makeText(ImagesViewerActivity.this, "图片保存失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    break;
                case DOWNLOAD_NETWORK_ERROR:
                    Toast.makeText(ImagesViewerActivity.this, "网络不给力，图片保存失败！", Toast.LENGTH_LONG).show();
                    break;
                case DOWNLOAD_FILE_EXIST:
                    Toast.makeText(ImagesViewerActivity.this, "该图片已下载！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.images_viewer_activity_layout);
        // findViews must run first, since init uses downloadView and mViewPager and addListeners
        // uses downloadView.
        findViews();
        init();
        addListeners();
    }
    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public void addListeners() {
        downloadView.setOnClickListener(this);
    }

    @Override
    public void init() {
        // Created before any adapter exists, so instantiateItem and onLoadingComplete always have
        // a list to add to.
        list = new ArrayList<Bitmap>();
        displayImageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .build();
        mWidth = getResources().getDisplayMetrics().widthPixels;
        imageList = getIntent().getStringArrayListExtra("selected_pic_view");
        if (imageList != null && imageList.size() != 0){
            // Example: a list of 5 paths with current_position 3 opens on the fourth image. A
            // missing extra opens the first image.
            currentPosition = getIntent().getIntExtra("current_position", 0);
            isDownloadEnable = getIntent().getBooleanExtra("download_enable", false);
            if (isDownloadEnable)
                downloadView.setVisibility(View.VISIBLE);
            else
                downloadView.setVisibility(View.GONE);
            // The adapter is attached before setCurrentItem so the pager knows how many pages
            // exist when it moves.
            pagerAdapter = new ImageListPagerAdapter(this);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void findViews() {
        mViewPager = (ImageViewTouchViewPager)findViewById(R.id.vp_pics_show_pager);
        downloadView = (ImageView) findViewById(R.id.iv_download_btn);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // Bitmaps delivered by the loader join the same list, so clearBitmap recycles them along
        // with the locally decoded ones.
        list.add(bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    /**
     * Recycles each non-null entry that is not already recycled but leaves the entries in the
     * list. The isRecycled check makes a second call harmless.
     */
    private void clearBitmap() {
        if (list.size() > 0) {
            for (int i=0; i<list.size(); i++) {
                Bitmap bmp = list.get(i);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }

    /**
     * Builds a new ImageViewTouch for every page it instantiates and keeps no views for reuse.
     */
    private class ImageListPagerAdapter extends PagerAdapter {
        private Context mContext;

        public ImageListPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            final ImageViewTouch imageView = new ImageViewTouch(mContext);
            // 1.0 is the fitted size, and a pinch can enlarge a page up to 2.5 times that.
            imageView.setMaxScale(2.5f);
            imageView.setMinScale(1.0f);
            String currentImage = imageList.get(position);
            Log.e("===img===","instantiateItem: " + currentImage );
             if (currentImage.contains("http")) {
                imageView.setImageUrl(currentImage, App.getInstance().mImageLoader);
             }else {
                 // Decodes synchronously on the main thread, using mWidth as the width for the
                 // decode.
                 Bitmap bmp = BitmapHelper.decodeSampledBitmapFromResource(currentImage, mWidth);
                 imageView.setImageBitmap(bmp);
                 // Only live bitmaps are tracked. A failed decode yields null, the page stays
                 // empty and nothing is added.
                 if (bmp != null && !bmp.isRecycled()) {
                     list.add(bmp);
                 }
             }
            // Every page gets its own listener, but each one clears the whole shared list.
            // overridePendingTransition is called straight after finish so the custom exit
            // animation applies.
            imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener(){
                @Override
                public void onSingleTapConfirmed() {
                clearBitmap();
                ImagesViewerActivity.this.finish();
                overridePendingTransition(R.anim.select_image_in, R.anim.select_image_out);
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed. Its bitmap stays in list and is not recycled until
            // clearBitmap runs.
            container.removeView((ImageViewTouch)object);
        }
    }

    private class setAdapterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The delay_load string resource is parsed as milliseconds. Only
                // InterruptedException is caught, so a non-numeric value throws
                // NumberFormatException on the background thread.
                Thread.sleep(Long.parseLong(getResources().getString(R.string.delay_load)));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
