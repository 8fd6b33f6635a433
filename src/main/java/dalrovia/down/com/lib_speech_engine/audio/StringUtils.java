/*
 * True for null or zero-length text; whitespace counts as text.
 */
package dalrovia.down.com.lib_speech_engine.audio;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
