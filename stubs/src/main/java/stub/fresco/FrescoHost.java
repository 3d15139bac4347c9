// Stand-in for Fresco's native start on this host: Fresco.initialize loads its native libraries
// through SoLoader, which cannot load Android .so files on the desktop JVM under Robolectric. On
// that host SoLoader is put in test mode first (it then loads nothing), so that Fresco starts and
// SimpleDraweeView inflates. On a device it is plain Fresco.initialize.
package stub.fresco;

import android.content.Context;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

public final class FrescoHost {
    private FrescoHost() {
    }

    public static synchronized void initialize(Context context) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        if ("robolectric".equals(Build.FINGERPRINT)) {
            SoLoader.setInTestMode();
        }
        Fresco.initialize(context);
    }
}
