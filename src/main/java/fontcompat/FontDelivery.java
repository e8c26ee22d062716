/*
 * Delivers an already loaded typeface to a font callback when it is run, for example after being
 * posted to a handler.
 */
package fontcompat;

import android.graphics.Typeface;

import resources.FontCallback;

/** Kind 0: gives a loaded typeface to the callback. */
public final class FontDelivery implements Runnable {
    private final FontCallback callback;
    private final Typeface typeface;

    /**
     * The kind argument is not stored and does not change what run does.
     */
    public FontDelivery(int kind, FontCallback callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onFontRetrieved(typeface);
    }
}
