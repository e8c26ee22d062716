// Stand-in for AndroidX's profile installer receiver: a BroadcastReceiver whose result code the
// installer's results are reported in. It starts no installation.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    /**
     * Ignores every intent, unlike AndroidX's receiver, which acts on install requests.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
