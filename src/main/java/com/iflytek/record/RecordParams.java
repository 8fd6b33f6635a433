package com.iflytek.record;

/**
 * One recording: its sample rate and the file it goes to.
 */
public class RecordParams {
    private int mSampleRate = 16000;
    private String mFileId;

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }
}
