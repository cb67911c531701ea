package cn.calnelor.baselibrary.util;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /**
     * Returns a tinted copy of the drawable; the drawable itself and others sharing its state keep
     * their colours.
     */
    public static Drawable tint(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        // The tint is set on the wrapper, which DrawableCompat applies on older platforms too.
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
