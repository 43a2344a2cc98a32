// Stand-in for android-gif-drawable's GifDrawable (its native decoder can't load here): decodes the
// file with android.graphics.Movie and animates it at the set speed.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private static final long FRAME_DELAY = 20;

    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float speed = 1f;
    private long startTime = -1;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public GifDrawable(String path) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            movie = Movie.decodeStream(in);
        } finally {
            in.close();
        }
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("Cannot decode GIF: " + path);
        }
    }

    /** factor 1 is the file's own pace; 0.6 plays at 60% of it. */
    public void setSpeed(float factor) {
        // Any factor is stored here, unlike the library, which throws IllegalArgumentException for
        // a factor that is not positive.
        speed = factor;
    }

    @Override
    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        int duration = movie.duration();
        // Time wraps modulo the duration, so playback loops forever; the library honours the loop
        // count stored in the GIF.
        movie.setTime(duration > 0 ? (int) ((long) ((now - startTime) * speed) % duration) : 0);
        Rect b = getBounds();
        int save = canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(b.width() / (float) movie.width(), b.height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
        if (duration > 0) {
            scheduleSelf(nextFrame, now + FRAME_DELAY);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
