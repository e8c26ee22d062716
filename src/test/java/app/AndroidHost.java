/*
 * Base class that runs subclass tests on Robolectric's simulated Android runtime.
 */
package app;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public abstract class AndroidHost {
}
