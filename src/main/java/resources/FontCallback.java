/*
 * Receives either the loaded typeface or a failure notice for one font request.
 */
package resources;

import android.graphics.Typeface;

/** The caller's callback for a font that loads asynchronously. */
public interface FontCallback {
    void onFontRetrieved(Typeface typeface);

    void onFailed();
}
