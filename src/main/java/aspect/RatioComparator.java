/*
 * Sorts candidate ratios so that the target comes first and the rest follow from best to worst
 * overlap with the target's crop.
 */
package aspect;

import android.util.Rational;

import java.util.Comparator;

/**
 * Ranks aspect ratios for a target: the target first, then the others by how much the largest
 * centred crop of each ratio in the full view overlaps the target's crop (intersection over union).
 * Without a full-view ratio the target's own ratio stands for it.
 */
public final class RatioComparator implements Comparator<Rational> {
    private final Rational target;
    private final Rational fullView;

    public RatioComparator(Rational target, Rational fullView) {
        this.target = target;
        // Without a full view, the crops are measured inside the target's own ratio.
        this.fullView = fullView == null ? target : fullView;
    }

    @Override
    public int compare(Rational a, Rational b) {
        if (a.equals(b)) {
            return 0;
        }
        if (a.equals(target)) {
            return -1;
        }
        if (b.equals(target)) {
            return 1;
        }
        // Passing b before a sorts the larger overlap first.
        return Double.compare(overlap(b), overlap(a));
    }

    private double overlap(Rational ratio) {
        double[] crop = crop(ratio.doubleValue());
        double[] targetCrop = crop(target.doubleValue());
        double common = Math.min(crop[0], targetCrop[0]) * Math.min(crop[1], targetCrop[1]);
        // For a 4:3 full view and a 4:3 target, a 16:9 crop is 1x0.5625 and the target crop is
        // 1x0.75, so the overlap is 0.5625/0.75 = 0.75.
        return common / (crop[0] * crop[1] + targetCrop[0] * targetCrop[1] - common);
    }

    // Width and height of the largest crop of the ratio in a full view of width 1.
    private double[] crop(double ratio) {
        double full = fullView.doubleValue();
        // A ratio wider than the full view fills its width; a narrower one fills its height.
        return ratio >= full ? new double[]{1, 1 / ratio} : new double[]{ratio / full, 1 / full};
    }
}
