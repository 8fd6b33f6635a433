/*
 * STAND-IN for android-gif-drawable (its native decoder can't load in a JVM): shows the GIF's
 * first frame and, once started, reports one completed loop after the GIF's duration (the sum of
 * its frame delays).
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends BitmapDrawable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> mListeners = new ArrayList<>();
    private final int mDuration;
    private boolean mRunning;
    private int mLoop;
    private final Runnable mLoopEnd = new Runnable() {
        @Override
        public void run() {
            // The stub stops after one pass until start is called again, whereas the library keeps
            // looping as many times as the GIF's loop count says.
            mRunning = false;
            int loop = mLoop++;
            for (AnimationListener listener : new ArrayList<>(mListeners)) {
                listener.onAnimationCompleted(loop);
            }
        }
    };

    public GifDrawable(Resources res, int id) throws IOException {
        this(res, gifBytes(readAll(res.openRawResource(id))));
    }

    private static byte[] gifBytes(byte[] data) throws IOException {
        if (data.length < 6 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new IOException("not a GIF");
        }
        return data;
    }

    private GifDrawable(Resources res, byte[] gif) {
        super(res, BitmapFactory.decodeByteArray(gif, 0, gif.length));
        mDuration = durationOf(gif);
    }

    /** Sums the delays of the graphic control extensions, in ms. */
    static int durationOf(byte[] gif) {
        int total = 0;
        for (int i = 0; i + 5 < gif.length; i++) {
            if ((gif[i] & 0xFF) == 0x21 && (gif[i + 1] & 0xFF) == 0xF9 && gif[i + 2] == 4) {
                total += ((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8) * 10;
            }
        }
        return total;
    }

    public int getDuration() {
        return mDuration;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mHandler.postDelayed(mLoopEnd, mDuration);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mLoopEnd);
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Only the loop-end timer moves, so the shown frame never changes, and a stopped drawable
     * ignores the call; the library draws the frame at that position.
     */
    public void seekTo(int position) {
        if (mRunning) {
            mHandler.removeCallbacks(mLoopEnd);
            mHandler.postDelayed(mLoopEnd, Math.max(0, mDuration - position));
        }
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
