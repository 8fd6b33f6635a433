package com.iflytek.elpmobile.utils;

/**
 * The audio tools' native library (decoding, encoding, levels).
 */
public class PackageUtils {
    private static boolean sLoaded;

    /**
     * Loads the native library once; called by the classes that use it before their first use.
     */
    public static synchronized void checkSum(String unused) {
        if (!sLoaded) {
            System.loadLibrary("elpaudio");
            sLoaded = true;
        }
    }

    /** The loudness of size 16-bit samples, in dB. */
    public static native int jni_getAudioLevel(short[] data, int size);
}
