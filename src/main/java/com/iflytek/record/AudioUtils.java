package com.iflytek.record;

import android.media.MediaMetadataRetriever;

import com.iflytek.icola.lib_utils.MyLogUtil;

import java.util.HashMap;

/**
 * Facts about audio files and URLs.
 */
public class AudioUtils {

    /**
     * The length of the audio at a path or http(s) URL in ms, or 0 when it can't be read.
     */
    public static int getAudioDuration(String source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.matches("(?i)^https?://.*")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            MyLogUtil.e("AudioUtils", "no duration for " + source, e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
