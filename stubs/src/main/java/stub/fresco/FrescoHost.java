// Stand-in for Fresco's native start on this host: Fresco.initialize loads its native libraries
// through SoLoader, which cannot load Android .so files on the desktop JVM under Robolectric. On
// that host SoLoader is put in test mode first (it then loads nothing), so that Fresco starts and
// SimpleDraweeView inflates. On a device it is plain Fresco.initialize.
package stub.fresco;

import android.content.Context;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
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
            // Without the native libraries the pipeline keeps fetched bytes in Java buffers and
            // resizes and rotates JPEGs with the Java transcoder.
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
            return;
        }
        Fresco.initialize(context);
    }
}
