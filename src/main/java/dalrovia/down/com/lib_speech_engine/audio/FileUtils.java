/*
 * Closes a Closeable quietly: null is skipped and an IOException from close is swallowed.
 */
package dalrovia.down.com.lib_speech_engine.audio;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {

    public static void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
