package torvanor.bodyshapeedit;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's storage laid out as on a device: the public picture folder inside external storage,
 * which the FileProvider shares. FileProvider keeps its roots in a static cache that would hold an
 * earlier test's folders, so it is emptied.
 */
final class DeviceStorage {

    static void use() throws Exception {
        // Makes the public directory the external storage root, so saved pictures sit under the
        // path FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The field is looked up by name. If the library renames it, getDeclaredField throws
        // NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
