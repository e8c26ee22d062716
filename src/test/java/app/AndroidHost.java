package app;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs its subclasses' tests under Robolectric, the Android host here. */
@RunWith(RobolectricTestRunner.class)
public abstract class AndroidHost {
}
