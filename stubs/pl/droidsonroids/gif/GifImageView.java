// Stand-in for android-gif-drawable (pl.droidsonroids.gif), not the real library.
// An ImageView for GIFs; here it shows what ImageView shows (a GIF resource's first frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
