/*
 * Robolectric tests for the app's custom views, driving each one through real measure, layout and
 * touch dispatch. Helpers attach a view to a fresh activity at a fixed size, flush the main
 * looper, and build taps, double taps and horizontal drags from timed MotionEvents. settle steps a
 * swipe row's scroller frame by frame. Each test sets up a view, feeds it input and checks the
 * result: counts and listener calls, pager page, child offsets, image matrix scale, click
 * callbacks, scroll offset and the shown drawable.
 */
package com.bm.starin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NoCache;
import com.bm.starin.views.zoomimage.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * Views are built with the application context and stay unattached until show puts them in an
     * activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();


    /** Shows v at w x h in an activity's window. */
    private static void show(View v, int w, int h) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.addView(v, new FrameLayout.LayoutParams(w, h));
        activity.setContentView(host);
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, which Robolectric does not do by itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, long down, long at, int action, float x, float y) {
        // Meta state is 0, and the event is recycled right after dispatch because obtain takes it
        // from a shared pool.
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Horizontal drag in ten steps of 10 ms. */
    public static void drag(View v, float fromX, float toX, float y) {
        // Every event shares down time t. The moves come at t+10 through t+100 with x stepped
        // evenly, so 400 to 100 passes 370, 340, … 100, and the up comes at t+110 on toX.
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= 10; i++) {
            touch(v, t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
        }
        touch(v, t, t + 110, MotionEvent.ACTION_UP, toX, y);
    }

    /**
     * Down and up land on the same point 50 ms apart, a plain click and not a long press.
     */
    public static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void likeAndCollectionTapsToggleStateCountAndTellTheListener() {
        final List<Boolean> cancels = new ArrayList<>();
        // Logs each isCancel in order, so a single list checks both views.
        LikeView.OnLikeListeners listener = new LikeView.OnLikeListeners() {
            @Override
            public void like(boolean isCancel) {
                cancels.add(isCancel);
            }
        };
        LikeView like = new LikeView(ctx, null);
        like.setHasLike(false);
        like.setLikeCount(7);
        like.setOnLikeListeners(listener);
        // Not yet liked with 7: the first click likes (8, isCancel false), the second cancels
        // (back to 7, isCancel true).
        like.performClick();
        assertEquals("8", like.getText().toString());
        like.performClick();
        assertEquals("7", like.getText().toString());

        CollectionView collection = new CollectionView(ctx, null);
        collection.setHasLike(true);
        collection.setLikeCount(1);
        collection.setOnLikeListeners(listener);
        // Already liked: the first click cancels (true), the second likes again (false), giving
        // the combined list false, true, true, false. The test expects the text to stay empty
        // whatever the count.
        collection.performClick();
        collection.performClick();
        assertEquals(Arrays.asList(false, true, true, false), cancels);
        assertEquals("", collection.getText().toString());
    }

    @Test
    public void myViewPagerSwipesOnlyWhileScrollingIsOn() {
        MyViewPager pager = new MyViewPager(ctx, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        show(pager, 480, 800);
        // A 300 px leftward drag in a 480 px pager moves from page 0 to page 1.
        drag(pager, 400, 100, 400);
        assertEquals(1, pager.getCurrentItem());

        pager.setNoScroll(true);
        // With scrolling off, the same drag leaves the pager on page 1.
        drag(pager, 400, 100, 400);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Runs the row's scroll to its end. */
    public static void settle(SwipeListLayout row) {
        // 100 frames of 16 ms give about 1.6 s of looper time, and computeScroll is called by hand
        // each frame so the row's scroll moves forward.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            row.computeScroll();
        }
    }

    @Test
    public void swipeListLayoutOpensOnLeftSwipeAndClosesOnSetStatus() {
        SwipeListLayout row = new SwipeListLayout(ctx, null);
        // First child is 100 px wide and sits under the 480 px content child.
        row.addView(new View(ctx), new FrameLayout.LayoutParams(100, 80));
        View content = new View(ctx);
        row.addView(content, new FrameLayout.LayoutParams(480, 80));
        final List<SwipeListLayout.Status> seen = new ArrayList<>();
        row.setOnSwipeStatusListener(new SwipeListLayout.OnSwipeStatusListener() {
            @Override
            public void onStatusChanged(SwipeListLayout.Status status) {
                seen.add(status);
            }
        });
        show(row, 480, 80);
        // The first child is laid out flush right: 480 - 100 = 380.
        assertEquals(380, row.getChildAt(0).getLeft());

        // A 70 px leftward drag is enough for the row to finish opening by itself, shifting the
        // content left by the full 100 px width of the first child.
        drag(row, 400, 330, 40);
        settle(row);
        assertEquals(-100, content.getLeft());

        // Closing with true animates, so settle is needed before the content is back at 0.
        row.setStatus(SwipeListLayout.Status.Close, true);
        settle(row);
        assertEquals(0, content.getLeft());
        assertEquals(Arrays.asList(SwipeListLayout.Status.Open, SwipeListLayout.Status.Close), seen);
    }

    public static float scaleOf(ImageViewTouch image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Index 0 of the 3x3 matrix values is the x scale.
        return values[0];
    }

    public static void doubleTap(View v, float x, float y) {
        // The second tap begins 100 ms after the first one lifts, all at the same point.
        long t = SystemClock.uptimeMillis();
        touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(v, t, t + 50, MotionEvent.ACTION_UP, x, y);
        touch(v, t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(v, t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void imageViewTouchDoubleTapZoomsBetweenMinAndMaxAndThePagerPansTheZoomedImage() {
        ImageViewTouch image = new ImageViewTouch(ctx);
        image.setMaxScale(2.5f);
        image.setMinScale(1.0f);
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        show(image, 200, 200);
        // A 100 px bitmap in a 200 px view starts at scale 2, so min and max apply on top of this
        // fitted scale.
        assertEquals(2f, scaleOf(image), 0.001f);
        assertFalse(image.canScrollHorizontally(1));

        doubleTap(image, 100, 100);
        // 2 × 2.5 = 5; zoomed in around the center, the image can pan both ways.
        assertEquals(5f, scaleOf(image), 0.001f);
        assertTrue(image.canScrollHorizontally(1));
        assertTrue(image.canScrollHorizontally(-1));

        doubleTap(image, 100, 100);
        // A second double tap returns to 2 × 1.0 = 2, where no panning is left.
        assertEquals(2f, scaleOf(image), 0.001f);
        assertFalse(image.canScrollHorizontally(-1));
    }

    @Test
    public void myRecyclerViewReportsTapsOnEmptySpaceOnly() {
        MyRecyclerView grid = new MyRecyclerView(ctx, null);
        // One 100 x 100 item in a 480 px wide list leaves the area from x = 100 onward empty.
        grid.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        final int[] clicks = {0};
        grid.setClickListener(new MyRecyclerView.myClickListener() {
            @Override
            public void click() {
                clicks[0]++;
            }
        });
        show(grid, 480, 100);
        // The tap at x = 50 hits the item and must not count; the tap at x = 300 hits empty space
        // and counts once.
        tap(grid, 50, 50);
        assertEquals(0, clicks[0]);
        tap(grid, 300, 50);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void horizontalListViewRowsItemsAndScrollsWithinThem() {
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e"));
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(parent.getContext());
                item.setLayoutParams(new ViewGroup.LayoutParams(100, 50));
                item.setText(items.get(position));
                return item;
            }
        };
        HorizontalListView row = new HorizontalListView(ctx, null);
        row.setAdapter(adapter);
        // Five 100 px items in a 250 px row: all five are laid out side by side, so the third
        // starts at 200.
        show(row, 250, 50);
        assertEquals(5, row.getChildCount());
        assertEquals(200, row.getChildAt(2).getLeft());

        // Two 230 px drags would total 460 px, but the scroll stops at 500 - 250 = 250.
        drag(row, 240, 10, 25);
        drag(row, 240, 10, 25);
        assertEquals(250, row.getScrollX());

        // Two items are now 200 px wide, less than the row, so after relayout the scroll goes back
        // to 0.
        items.subList(2, 5).clear();
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(2, row.getChildCount());
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void networkImageViewsLoadTheUrlAndKeepImagesSetOtherwise() {
        final Bitmap cached = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // start() is never called on the queue, so no network request runs and the image can come
        // only from the cache.
        ImageLoader loader = new ImageLoader(new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())),
                new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        // Matches with contains because Volley's ImageLoader puts size data in
                        // front of the URL in its cache key.
                        return url.contains("http://img.test/a.png") ? cached : null;
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                    }
                });
        CustomSelfFitNetworkImageView header = new CustomSelfFitNetworkImageView(ctx, null);
        header.setDefaultImage(true);
        header.setImageUrl("http://img.test/a.png", loader);
        show(header, 200, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(cached, ((BitmapDrawable) header.getDrawable()).getBitmap());
        // At 200 px wide, the 40 x 20 bitmap sets the wrap_content height to 200 × 20 / 40 = 100.
        assertEquals(100, header.getHeight());

        Bitmap own = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        CircleImageView avatar = new CircleImageView(ctx, null);
        avatar.setDefaultImage(true);
        avatar.setImageBitmap(own);
        show(avatar, 50, 50);
        // Even with the default image flag set, the bitmap set directly stays on as the drawable.
        assertEquals(own, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
    }
}
