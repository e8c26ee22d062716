/*
 * Reads a font-family XML resource into a FamilyEntry. It checks that the first element is
 * font-family, then gathers every font element nested inside it.
 */
package fontcompat;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FontXmlParser {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private FontXmlParser() {
    }

    /** The family that a font-family XML lists, or null when the root is no font-family tag. */
    public static FamilyEntry parse(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
        int type;
        // Skips text, comments and other events until the first start tag, or the end of the
        // document.
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        // An empty document, or a root element other than font-family, returns null and does not
        // throw.
        if (type != XmlPullParser.START_TAG || !"font-family".equals(parser.getName())) {
            return null;
        }
        List<FamilyEntry.Font> fonts = new ArrayList<>();
        // The depth of the font-family tag marks where its element ends.
        int depth = parser.getDepth();
        // Stops at the end tag at the root's own depth. End tags of deeper elements have a greater
        // depth and do not stop the loop.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.START_TAG && "font".equals(parser.getName())) {
                // Font tags are collected at any depth inside the family, and other tags are
                // skipped. Example: fontWeight="700" fontStyle="1" gives weight 700, italic true;
                // missing attributes give resource 0, weight 400, not italic.
                fonts.add(new FamilyEntry.Font(parser.getAttributeResourceValue(ANDROID, "font", 0),
                        parser.getAttributeIntValue(ANDROID, "fontWeight", 400),
                        parser.getAttributeIntValue(ANDROID, "fontStyle", 0) == 1));
            }
        }
        return new FamilyEntry(fonts);
    }
}
