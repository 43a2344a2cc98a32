// Stand-in for android-gif-drawable's GifImageView: an ImageView that shows a GifDrawable.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie frames are drawn reliably only on a software canvas on older releases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
}
