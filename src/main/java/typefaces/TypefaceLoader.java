/*
 * Picks the best-matching font from a family and loads it from a resource through a temporary
 * file. It then caches the typeface under a key built from the resource and style, and delivers it
 * to the caller's callback on the main thread. createFromFamily drives this flow and calls
 * createFromResourcesFontFile through the shared IMPL instance; CACHE is process-wide.
 */
package typefaces;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cache.TypefaceCache;
import fontcompat.FamilyEntry;
import fontcompat.FontDelivery;
import resources.FontCallback;

/** Loads typefaces from font resources and caches them. */
public final class TypefaceLoader {
    public static final TypefaceCache CACHE = new TypefaceCache();
    public static final TypefaceLoader IMPL = new TypefaceLoader();

    /**
     * Example: package pkg, path res/font/f.xml, cookie 3, id 17 and style 1 give
     * pkg-res/font/f.xml-3-17-1.
     */
    public static String createCacheKey(Resources resources, int resourceId, String path, int cookie, int style) {
        return resources.getResourcePackageName(resourceId) + '-' + path + '-' + cookie + '-' + resourceId + '-' + style;
    }

    /**
     * Loads the family's font closest to the style (bold from weight 600, italic), caches it and
     * posts it to the callback, or reports the failure there.
     */
    public static Typeface createFromFamily(Context context, FamilyEntry family, Resources resources, int resourceId, String path,
            int cookie, int style, FontCallback callback) {
        FamilyEntry.Font best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FamilyEntry.Font font : family.fonts) {
            // The target weight is 700 when the style has the bold bit and 400 otherwise, and an
            // italic mismatch adds 1000. For BOLD_ITALIC, an upright 700 scores 1000 and an italic
            // 400 scores 300, so the italic font wins.
            int score = Math.abs(font.weight - ((style & Typeface.BOLD) != 0 ? 700 : 400))
                    + (font.italic == ((style & Typeface.ITALIC) != 0) ? 0 : 1000);
            // Strict less-than keeps the first of several equally scored fonts; an empty family
            // leaves best null, which leads to the failure path.
            if (score < bestScore) {
                best = font;
                bestScore = score;
            }
        }
        Typeface typeface = best == null ? null : IMPL.createFromResourcesFontFile(context, resources, best.resourceId, path, style);
        if (typeface == null) {
            // Failure is reported synchronously on the calling thread, before returning.
            callback.onFailed();
            return null;
        }
        // The key uses the family's resource id, not the chosen font's id.
        CACHE.put(createCacheKey(resources, resourceId, path, cookie, style), typeface);
        // The typeface is returned immediately, but it reaches the callback only when the main
        // looper runs the posted delivery.
        new Handler(Looper.getMainLooper()).post(new FontDelivery(0, callback, typeface));
        return typeface;
    }

    /** Copies the font file to the cache directory and loads it there; null when it fails. */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int resourceId, String path, int style) {
        File file = null;
        try (InputStream in = resources.openRawResource(resourceId)) {
            file = File.createTempFile("font", ".ttf", context.getCacheDir());
            // createTempFile has already made an empty file, so copying without REPLACE_EXISTING
            // would throw FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (file != null) {
                // Deleted on success and on failure alike; file is null only when creating the
                // temporary file failed.
                file.delete();
            }
        }
    }
}
