/*
 * Checks the aspect-ratio helpers, the trimming helpers and the output-size ordering rules against
 * one fixture camera whose stream map lists seven sizes under format 35 in unsorted order, with a
 * sensor orientation of 90. The options factory turns alternating key and value arguments into an
 * ImageOutputOptions for format 35, so each test states only the settings that matter. Expected
 * lists give the exact order, since the order itself is the result being checked.
 */
package app;

import static app.plugin.PluginHelper.*;
import static aspect.AspectRatios.*;
import static cameraconfig.ImageOutputOptions.*;
import static org.junit.Assert.*;

import android.hardware.camera2.CameraCharacteristics;
import android.util.*;
import app.plugin.PluginHelper;
import cameraadapter.MetadataAdapter;
import cameraconfig.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.*;
import resolution.*;

public class CameraSizesTest extends AndroidHost {
    private static final Size S4000 = new Size(4000, 3000), S3840 = new Size(3840, 2160), S1920 = new Size(1920, 1080),
            S1440 = new Size(1440, 1080), S1280 = new Size(1280, 720), S640 = new Size(640, 480), S320 = new Size(320, 240);

    static MetadataAdapter camera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // One 4000x3000 entry is listed under format 0x21; the queries below are all for format
        // 35.
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, S4000);
        for (Size size : new Size[]{S320, S1280, S4000, S640, S1920, S3840, S1440}) {
            map.addOutputSize(35, size);
        }
        ShadowCameraCharacteristics shadow = Shadows.shadowOf(characteristics);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        return new MetadataAdapter("0", characteristics);
    }

    private static ImageOutputOptions options(Object... keysAndValues) {
        Map<OptionKey, Object> map = new HashMap<>();
        // Arguments alternate key then value; an odd count reads past the end and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((OptionKey) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new ImageOutputOptions(35, map);
    }

    private static ArrayList<Size> list(Size... sizes) {
        return new ArrayList<>(Arrays.asList(sizes));
    }

    @Test
    public void aspectRatioHelpers() {
        Size aligned = new Size(1920, 1088);
        // 4:3 and 16:9 always lead even though no 4:3 size is given, 1920x1088 adds no ratio of
        // its own, and 1:1 follows.
        assertEquals(Arrays.asList(RATIO_4_3, RATIO_16_9, new Rational(1, 1)),
                collectAspectRatios(list(S1920, aligned, new Size(1080, 1080))));
        // Index 1 with false gives 9:16, while index 5 with true gives null.
        assertEquals(RATIO_9_16, getTargetAspectRatio(1, false));
        assertNull(getTargetAspectRatio(5, true));
        assertEquals(Map.of(RATIO_4_3, list(S4000), RATIO_16_9, list(S1920, aligned)), groupSizesByAspectRatio(list(S4000, S1920, aligned)));
    }

    @Test
    public void trimmingFollowsTheWorkedExamples() {
        for (boolean keep : new boolean[]{false, true}) {
            ArrayList<Size> larger = list(S4000, S1920, S640);
            // Against a 1280x720 bound, the result starts with 1920x1080, the smallest size above
            // it, then 4000x3000; the smaller 640x480 stays only when keep is true.
            removeSizesLargerThan(larger, S1280, keep);
            assertEquals(keep ? list(S1920, S4000, S640) : list(S1920, S4000), larger);
            Size s3000 = new Size(3000, 2000);
            ArrayList<Size> smaller = list(S4000, s3000, S1920);
            // Against a 1920x1080 bound, the result starts at that size; 3000x2000 and 4000x3000
            // stay only when keep is true, in ascending order.
            removeSizesSmallerThan(smaller, S1920, keep);
            assertEquals(keep ? list(S1920, s3000, S4000) : list(S1920), smaller);
        }
    }

    @Test
    public void legacyOrderRanksTheTargetRatioAndTrimsByTheTarget() {
        PluginHelper helper = new PluginHelper(camera(), null);
        // The 720x1280 target is turned to 1280x720 for the 90-degree sensor; it matches 16:9.
        Size target = new Size(720, 1280);
        // Sizes matching the target's 16:9 ratio come first, nearest the target first, then the
        // 4:3 sizes; 320x240 is absent from both orders.
        assertEquals(list(S1280, S1920, S3840, S1440, S4000, S640),
                helper.getSupportedOutputSizes(options(TARGET_RESOLUTION, target)));
        // An explicit aspect ratio of 0 puts the 4:3 sizes ahead of the 16:9 ones while each group
        // keeps its order.
        assertEquals(list(S1440, S4000, S640, S1280, S1920, S3840), helper.getSupportedOutputSizes(
                options(TARGET_RESOLUTION, target, TARGET_ASPECT_RATIO, 0)));
        // A custom order is returned exactly as given.
        assertEquals(list(S640, S4000), helper.getSupportedOutputSizes(
                options(CUSTOM_ORDERED_RESOLUTIONS, list(S640, S4000))));
        // Sizes listed for format 35 under supported resolutions come back largest first: 640x480
        // then 1920x1080 becomes 1920x1080 then 640x480.
        assertEquals(list(S1920, S640), helper.getSupportedOutputSizes(options(SUPPORTED_RESOLUTIONS, List.of(new Pair<>(35, new Size[]{S640, S1920})))));
    }

    @Test
    public void selectorOrderAppliesEachFallbackRule() {
        PluginHelper helper = new PluginHelper(camera(), new Size(4000, 3000));
        // Rule 0 keeps only the exact 1920x1080 match; in rules 1 to 4 the 4:3 sizes lead, rule 2
        // keeps only sizes at least 1920x1080 and rule 4 only sizes no larger than it.
        List<List<Size>> expected = Arrays.asList(
                list(S1920),
                list(S4000, S1440, S640, S320, S1920, S3840, S1280),
                list(S4000, S1920, S3840),
                list(S1440, S640, S320, S4000, S1920, S1280, S3840),
                list(S1440, S640, S320, S1920, S1280));
        for (int rule = 0; rule <= 4; rule++) {
            SizeSelector selector = new SizeSelector(new SizeStrategy(S1920, rule));
            assertEquals("rule " + rule, expected.get(rule),
                    helper.getSupportedOutputSizes(options(RESOLUTION_SELECTOR, selector)));
        }
        // Highest-available sorts each ratio group largest first; adding a 1920x1080 maximum drops
        // 4000x3000 and 3840x2160.
        SizeSelector highest = new SizeSelector(SizeStrategy.HIGHEST_AVAILABLE);
        assertEquals(list(S4000, S1440, S640, S320, S3840, S1920, S1280),
                helper.getSupportedOutputSizes(options(RESOLUTION_SELECTOR, highest)));
        assertEquals(list(S1440, S640, S320, S1920, S1280), helper.getSupportedOutputSizes(
                options(RESOLUTION_SELECTOR, highest, MAX_RESOLUTION, S1920)));
    }

    @Test
    public void settingsThatFilterOutEverySizeThrow() {
        PluginHelper helper = new PluginHelper(camera(), null);
        // A 320x200 maximum is below every listed size, even 320x240 by height, so nothing
        // survives and the message names the limit.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> helper.getSupportedOutputSizes(options(MAX_RESOLUTION, new Size(320, 200))));
        assertTrue(e.getMessage().startsWith("All supported output sizes are filtered out"));
        assertTrue(e.getMessage().contains("maxSize = 320x200"));
    }
}
