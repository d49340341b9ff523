package torvanor.bodyshapeedit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part: Robolectric reports OpenGL ES 2 as a phone does, so GPUImage can be built. */
public final class Hosting {

    public static void reportOpenGlEs2() {
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the high 16 bits: 0x20000 is 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** Runs the main looper, animations included, and lets background work go on until it holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms sleep and 300 ms of looper time: about 5 s of real time, 150 s
        // on the looper clock.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(condition.getAsBoolean());
    }
}
