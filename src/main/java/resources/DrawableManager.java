/*
 * Process-wide singleton that loads drawables by delegating to the caller's Context.
 */
package resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads drawables by resource id. */
public final class DrawableManager {
    private static final DrawableManager INSTANCE = new DrawableManager();

    public static DrawableManager get() {
        return INSTANCE;
    }

    /**
     * An unknown id throws Resources.NotFoundException from Context.getDrawable.
     */
    public Drawable getDrawable(Context context, int resourceId) {
        return context.getDrawable(resourceId);
    }
}
