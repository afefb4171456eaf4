/*
 * Stand-in for the support library's RoundedBitmapDrawableFactory, which the served support-v4
 * (r7) lacks.
 */
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class RoundedBitmapDrawableFactory {

    public static RoundedBitmapDrawable create(Resources resources, Bitmap bitmap) {
        // Ignores resources, from which the library takes its target density.
        return new RoundedBitmapDrawable(bitmap);
    }
}
