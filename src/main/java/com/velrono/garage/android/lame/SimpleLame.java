package com.velrono.garage.android.lame;

/**
 * LAME's MP3 encoder (native; the library is loaded through PackageUtils.checkSum).
 */
public class SimpleLame {

    public static native void init(int inSampleRate, int channels, int outSampleRate, int kbps);

    public static native int encode(short[] left, short[] right, int samples, byte[] mp3buf);

    /** The same with 16-bit little-endian PCM bytes; len counts bytes. */
    public static native int encodeByte(byte[] left, byte[] right, int len, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();
}
