/*
 * Shows one drawable through a shared matrix that first fits the whole image into the view and
 * then takes pinch, double-tap and drag gestures. Every gesture edits mMatrix, while mScale keeps
 * the zoom relative to the fitted state, so zoomTo applies only the ratio between the old and new
 * scale. After each change keepInView re-anchors the image, and the same bounds answer
 * canScrollHorizontally so a parent pager knows when the image can still pan.
 */
package com.bm.starin.views.zoomimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.bm.starin.views.CustomNetworkImageView;

/**
 * Image view of the image viewer: the image is fitted into the view, then pinch and double tap
 * zoom it between the min and max scale (1 = fitted) and a drag pans the zoomed image. Its
 * horizontal scroll range is the part of the zoomed image beyond the view, so a ViewPager pans
 * the image before it turns the page.
 */
public class ImageViewTouch extends CustomNetworkImageView {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted image, not the matrix's absolute scale; fitImage resets it to 1.
     */
    private float mScale = 1f;
    private float mMinScale = 1f;
    private float mMaxScale = 3f;
    private OnImageViewTouchSingleTapListener mSingleTapListener;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ImageViewTouch(Context context) {
        super(context);
        // The MATRIX scale type makes the view draw through setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below the max, a double tap jumps straight to it; at the max it returns to the
                // min, so repeated taps toggle.
                zoomTo(mScale < mMaxScale ? mMaxScale : mMinScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last position minus the new one, so negating
                // them moves the image with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTapConfirmed();
                }
                return true;
            }
        });
    }

    public void setMaxScale(float maxScale) {
        mMaxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // fitImage does nothing while the view has no width, so the fit is redone once layout
        // gives the view a size.
        if (changed) {
            fitImage();
        }
    }

    /** Centres the whole image in the view at scale 1. */
    private void fitImage() {
        Drawable d = getDrawable();
        mScale = 1f;
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return;
        }
        // The smaller ratio fits both sides: a 960 x 640 image in a 480 x 800 view gets min(0.5,
        // 1.25) = 0.5, drawn 480 x 320 and moved down (800 - 320) / 2 = 240.
        float fit = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        mMatrix.setScale(fit, fit);
        mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fit) / 2, (getHeight() - d.getIntrinsicHeight() * fit) / 2);
        setImageMatrix(mMatrix);
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // From 1, a pinch factor of 1.5 scales the matrix by 1.5; a further factor of 3 asks for
        // 4.5, is clamped to 3 and scales by 3 / 1.5 = 2.
        scale = Math.max(mMinScale, Math.min(scale, mMaxScale));
        mMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
        mScale = scale;
        keepInView();
    }

    /** Where the image lies in the view, or null without an image. */
    private RectF imageBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        return r;
    }

    /** Centres the image along a side where it is smaller than the view, else leaves no gap. */
    private void keepInView() {
        RectF r = imageBounds();
        if (r == null) {
            return;
        }
        mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float shift(float start, float end, int size) {
        // A side that fits is centred: with width 480, an image from -100 to 300 shifts by (480 -
        // 400) / 2 + 100 = 140 to start at 40. A larger side only closes a gap: from -600 to 360
        // it shifts by 480 - 360 = 120.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF r = imageBounds();
        if (r == null) {
            return false;
        }
        // A negative direction asks about content to the left; the one-pixel margin keeps an image
        // resting on its edge, up to float rounding, from claiming room.
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // The gesture detector gets events only while no pinch runs, so two fingers do not also
        // pan; returning true keeps the rest of each gesture coming here.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
