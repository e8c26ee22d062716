/*
 * The result of parsing a font-family XML: the fonts it lists, in document order.
 */
package fontcompat;

import java.util.List;

/** A font family from a font-family XML: its font files. */
public final class FamilyEntry {
    public final List<Font> fonts;

    public FamilyEntry(List<Font> fonts) {
        this.fonts = fonts;
    }

    /** One font file of the family: its resource, weight and whether it is italic. */
    public static final class Font {
        /**
         * 0 when the font tag has no android:font attribute.
         */
        public final int resourceId;
        /**
         * 400 when the font tag has no android:fontWeight attribute.
         */
        public final int weight;
        /**
         * True only when android:fontStyle equals 1.
         */
        public final boolean italic;

        public Font(int resourceId, int weight, boolean italic) {
            this.resourceId = resourceId;
            this.weight = weight;
            this.italic = italic;
        }
    }
}
