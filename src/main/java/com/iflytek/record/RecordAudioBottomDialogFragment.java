/*
 * Shows a bottom-anchored dialog whose single button starts and stops a microphone recording. The
 * captured PCM is written through an AacFileWriter into a uniquely named file, and the length and
 * file path go to a completion listener. The fragment is the recorder's own listener: onStart,
 * onRecordData, onError and onFinished open, feed and close the writer and post messages to
 * mRecordHandler, so UI updates run on the thread that handler was created on. mOpType decides
 * what the next click does and mBeginTime marks the confirmed start. msgFinish uses both to reject
 * short or never-started recordings, and for accepted ones reads the duration on an io thread
 * before dismissing.
 */
package com.iflytek.record;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.audio.R;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.StringUtils;
import com.iflytek.record.file.AacFileWriter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.UUID;

/**
 * 录音 Dialog
 */

public class RecordAudioBottomDialogFragment extends DialogFragment implements
        View.OnClickListener, IRecorderListener {

    public static final String EXTRA_RECORD_COMPLETE_LISTENER = "RecordCompleteListener";

    public static final String TAG = RecordAudioBottomDialogFragment.class.getName();

    private static final String RECORD_AUDIO_DIR_NAME = "audio_record";

    /**
     * Two minutes in milliseconds (120000); getRecordHintSpan turns it into the "2" shown in the
     * hint.
     */
    private static final long DEFAULT_MAX_RECORD_LENGTH = 2 * 60000L;
    /**
     * Recordings shorter than one second are discarded in msgFinish and their file deleted.
     */
    private static final long MIN_RECORD_LENGTH = 1000L;
    private static final String AUDIO_FILE_SUFFIX = ".mp3";


    /**
     * Message codes for mRecordHandler; recorder callbacks and clicks post these instead of
     * touching views directly.
     */
    private static final int MSG_START_RECORD = 10;
    private static final int MSG_STOP_RECORD = 11;
    private static final int MSG_VOLUME = 12;
    private static final int MSG_START_OK = 13;
    private static final int MSG_START_ERROR = 14;
    private static final int MSG_FINISH = 15;

    private TextView mTvRecordHint;
    private ImageView mIvMediaButton;
    private ImageView mIvVoiceRight;
    private ImageView mIvVoiceLeft;
    private TextView mTvVoiceLengthMain;

    private Window mWindow;
    private View mContainerReadingVolumeAndLengthView;
    /**
     * Read when the hint is built in initUI, so setmMaxRecordLength only changes the hint text if
     * it is called before the dialog is created; volumeUI reads it on every frame.
     */
    private long mMaxRecordLength = DEFAULT_MAX_RECORD_LENGTH;
    /**
     * Holds the action the next button click performs, not the current recorder state.
     */
    private OP_TYPE mOpType = OP_TYPE.RECORD_START;
    private DialogInterface.OnKeyListener onKeyListener;
    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * Created with no Looper, so it dispatches on the thread that constructed the fragment;
     * unknown message codes fall through the switch and are ignored.
     */
    private Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    startRecord();
                    break;
                case MSG_STOP_RECORD:
                    stopRecord();
                    break;
                case MSG_VOLUME:
                    volumeUI(msg.arg1);
                    break;
                case MSG_START_OK:
                    msgStartOK((RecordParams) msg.obj);
                    break;
                case MSG_START_ERROR:
                    msgError(msg.arg1);
                    break;
                case MSG_FINISH:
                    msgFinish();
                    break;
            }

        }
    };
    /**
     * Non-null only between a successful onStart and releaseAacFile; onRecordData writes only
     * while it is set.
     */
    private AacFileWriter mAacFile;
    /**
     * Stays 0 until the first MSG_START_OK; msgFinish treats a value of 0 or less as "never
     * started".
     */
    private long mBeginTime;
    private RecorderManager mRecorderManager;
    /**
     * Set in onStart and reused by msgFinish and onDestroy to report or delete the same file.
     */
    private String mAudioFilePath;

    /**
     * 外部监听开启录音的回调
     */
    public void setRecordStartListener(IRecordStartListener recordStartListener) {
        this.mRecordStartListener = recordStartListener;
    }

    private IRecordStartListener mRecordStartListener;
    private IRecordCompleteListener mRecordCompleteListener;

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface IRecordStartListener {
        void onRecordStart();
    }

    /**
     * Serializable so newInstance can store it in the fragment arguments Bundle.
     */
    public interface IRecordCompleteListener extends Serializable {
        void onRecordComplete(long recordLength, String audioFile);
    }

    /**
     * RECORD_START means the next click starts recording; RECORD_STOP means it stops it.
     */
    enum OP_TYPE {
        RECORD_START,
        RECORD_STOP
    }

    /**
     * Passes the listener through the arguments Bundle; onCreate reads it back into
     * mRecordCompleteListener.
     */
    public static RecordAudioBottomDialogFragment newInstance(IRecordCompleteListener recordCompleteListener) {
        RecordAudioBottomDialogFragment fragment = new RecordAudioBottomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD_COMPLETE_LISTENER, recordCompleteListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRecordCompleteListener = (IRecordCompleteListener) bundle.getSerializable(EXTRA_RECORD_COMPLETE_LISTENER);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        //无title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.audio_record_bottom_dialog_layout);
        dialog.setCanceledOnTouchOutside(true);
        // These listeners are read when the dialog is built. They must be set before the dialog is
        // shown. DialogFragment puts itself in as the dismiss listener afterwards, so onDismiss
        // below passes the dismissal on.
        dialog.setOnKeyListener(onKeyListener);
        dialog.setOnDismissListener(onDismissListener);
        Window window = dialog.getWindow();

        // 和style一起添加底部弹出动画
        window.setWindowAnimations(R.style.bottom_dialog_style);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // findView depends on this window, so initUI must run after it is set.
        mWindow = window;
        initUI();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passes the dismissal on to the caller's listener after DialogFragment's own handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        // stopRecord(null) passes no listener, so onFinished cannot be relied on to close the
        // writer or send MSG_FINISH.
        if (mRecorderManager != null && mRecorderManager.isRecording()) {
            mRecorderManager.stopRecord(null);
            // nobody hears onFinished now, so the writer is closed here
            releaseAacFile("onDestroy Exception");
            // 取消录音时, 也要删除刚录好的文件
            FileUtil.delete(new File(mAudioFilePath));
        }
        super.onDestroy();
    }

    /**
     * Looks views up in the dialog window, not a fragment view; calling it before onCreateDialog
     * fails because mWindow is still null.
     */
    private <T extends View> T findView(int resId) {
        return mWindow.findViewById(resId);
    }

    private void initUI() {
        mTvRecordHint = findView(R.id.tv_record_hint);
        mTvRecordHint.setText(getRecordHintSpan());
        mIvMediaButton = findView(R.id.iv_media_button);

        mContainerReadingVolumeAndLengthView = findView(R.id.container_reading_volume_and_length);
        mIvVoiceLeft = findView(R.id.iv_voice_left);
        mTvVoiceLengthMain = findView(R.id.tv_voice_length_main);
        mIvVoiceRight = findView(R.id.iv_voice_right);

        mIvMediaButton.setOnClickListener(this);
        // A new manager is created each time the dialog is built.
        mRecorderManager = new RecorderManager();
    }

    /**
     * Builds the hint from mMaxRecordLength with integer division: 120000 / 60 / 1000 = 2, while
     * 90000 would show 1.
     */
    private SpannableString getRecordHintSpan() {
        String text = "点击开始录音（最多" + mMaxRecordLength / 60 / 1000 + "分钟）";
        SpannableString spannableString = new SpannableString(text);
        // Colours only index 9, the first digit after the nine leading characters, so a two-digit
        // minute count is only partly coloured.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5e61")), 9, 10,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_media_button) {
            clickMediaButton();
        }
    }

    /**
     * On the first click the UI and mOpType switch to the stop state before the start message is
     * even handled.
     */
    private void clickMediaButton() {
        if (mOpType == OP_TYPE.RECORD_START) {
            setMediaButtonState(OP_TYPE.RECORD_STOP);
            mOpType = OP_TYPE.RECORD_STOP;
            mRecordHandler.sendEmptyMessage(MSG_START_RECORD);
        } else if (mOpType == OP_TYPE.RECORD_STOP) {
            // mOpType is not reset here; msgFinish resets it on the rejection path, and the
            // success path dismisses the dialog.
            mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);
        }
    }

    /**
     * RECORD_START shows the hint and hides the volume/length row; RECORD_STOP does the opposite,
     * with the hint INVISIBLE so the layout keeps its space.
     */
    private void setMediaButtonState(OP_TYPE opType) {
        if (opType == OP_TYPE.RECORD_START) {
            mIvMediaButton.setImageResource(R.drawable.icon_start_reading);
            mTvRecordHint.setVisibility(View.VISIBLE);
            mContainerReadingVolumeAndLengthView.setVisibility(View.GONE);
        } else if (opType == OP_TYPE.RECORD_STOP) {
            mIvMediaButton.setImageResource(R.drawable.icon_stop_reading);
            mTvRecordHint.setVisibility(View.INVISIBLE);
            mContainerReadingVolumeAndLengthView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置最大可录音时间
     *
     * @param maxRocrdLength 单位ms
     */
    public void setmMaxRecordLength(long maxRocrdLength) {
        // Value is in milliseconds.
        this.mMaxRecordLength = maxRocrdLength;
    }

    /**
     * Sample value treated as full scale; louder frames are clamped to 100%.
     */
    private static final double MAX_VOL = 20000.0;

    private void volumeUI(int volume) {
        MyLogUtil.d(TAG, "volume-->" + volume);
        // Elapsed time since the confirmed start, so the cap is checked only when frames arrive.
        long duration = System.currentTimeMillis() - mBeginTime;
        // Reaching the limit requests a stop instead of updating the meter; the normal finish path
        // then runs.
        if (duration >= mMaxRecordLength) {
            mRecordHandler.sendEmptyMessage(MSG_STOP_RECORD);
            return;
        }

        // Example: volume 10000 gives 0.5 and the top level; 9000 gives exactly 0.45, which is not
        // above 0.45, so level 3 is used.
        double percent = volume / MAX_VOL;
        if (percent > 1) {
            percent = 1;
        }
        if (percent > 0.45) {
            mIvVoiceLeft.setBackgroundResource(R.drawable.voice_left4);
            mIvVoiceRight.setBackgroundResource(R.drawable.voice_right4);
        } else if (percent > 0.3) {
            mIvVoiceLeft.setBackgroundResource(R.drawable.voice_left3);
            mIvVoiceRight.setBackgroundResource(R.drawable.voice_right3);
        } else if (percent > 0.15) {
            mIvVoiceLeft.setBackgroundResource(R.drawable.voice_left2);
            mIvVoiceRight.setBackgroundResource(R.drawable.voice_right2);
        } else if (percent > 0.05) {
            mIvVoiceLeft.setBackgroundResource(R.drawable.voice_left1);
            mIvVoiceRight.setBackgroundResource(R.drawable.voice_right1);
        } else {
            mIvVoiceLeft.setBackgroundResource(R.drawable.voice_none);
            mIvVoiceRight.setBackgroundResource(R.drawable.voice_none);
        }

        String strLengthMain = getAudioLengthFormat(duration);
        mTvVoiceLengthMain.setText(strLengthMain);
    }

    /**
     * Integer division throughout, so Math.round changes nothing. Example: 125400 ms becomes 125
     * s, 2 min and 5 s, shown as "2:05".
     */
    private String getAudioLengthFormat(long duration) {
        int durationsSec = Math.round(duration / 1000);
        int durationsMin = Math.round(durationsSec / 60);
        int secondPartSec = durationsSec - (durationsMin * 60);

        String strLengthMain;
        if (secondPartSec < 10) {
            strLengthMain = durationsMin + ":0" + secondPartSec;
        } else {
            strLengthMain = durationsMin + ":" + secondPartSec;
        }
        return strLengthMain;
    }

    /**
     * Triggered by onError; it stops the recorder and tells the user to check the recording
     * permission.
     */
    private void msgError(int data) {
        MyLogUtil.d(TAG, "msgError errorCode-->" + data);
        stopRecord();
        ToastHelper.showToast(getContext(), "录音失败\n请检查录音权限是否开启");
    }

    private void msgStartOK(RecordParams params) {
        // 设置录制开始时间
        mBeginTime = System.currentTimeMillis();
    }

    /**
     * Runs on the handler thread after onFinished has closed the writer.
     */
    public void msgFinish() {
        // Measured when MSG_FINISH is handled, so it includes the queue delay after the stop.
        final long recordLength = System.currentTimeMillis() - mBeginTime;
        MyLogUtil.d(TAG, "录制时间-->" + recordLength + "ms");
        // 仍在录音、录制时间过短或未开始录制的情况都不算
        if (mRecorderManager.isRecording() || recordLength < MIN_RECORD_LENGTH || mBeginTime <= 0) {
            FileUtil.delete(new File(mAudioFilePath));
            mOpType = OP_TYPE.RECORD_START;
            setMediaButtonState(OP_TYPE.RECORD_START);
            if (recordLength < MIN_RECORD_LENGTH && mBeginTime > 0) {
                ToastHelper.showToast(getContext(), "录音时间太短");
            }
            return;
        }
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                // Reads the file duration off the main thread. A result of 0 or less falls back to
                // the wall-clock length, for example 3200 ms.
                long audioDuration = AudioUtils.getAudioDuration(mAudioFilePath);
                MyLogUtil.d(TAG, "音频文件时长-->" + audioDuration + "ms");
                // 时长可能会返回0, 这里取实际测量的时长
                if (audioDuration <= 0) {
                    audioDuration = recordLength;
                }

                e.onNext(audioDuration);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The dialog is dismissed before the listener gets the duration and path;
                        // errors from the io step are ignored, leaving the dialog open.
                        dismiss();
                        if (mRecordCompleteListener != null) {
                            mRecordCompleteListener.onRecordComplete(aLong, mAudioFilePath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * @return 获取本地录音文件路径
     */
    private String getAudioFilePath() {
        // Files go into an audio_record folder under the app's external files directory.
        File recordAudioDir = FileUtil.getExternalFilesDir(getContext(), RECORD_AUDIO_DIR_NAME);
        // A random UUID plus a timestamp makes each name unique, so onStart's existing-file check
        // rarely finds one.
        String audioFileName = UUID.randomUUID() + "_" + StringUtils.getFormatTime(System.currentTimeMillis(), "yyyyMMdd_HHmmss") + AUDIO_FILE_SUFFIX;

        File audioFile = new File(recordAudioDir, audioFileName);
        String audioFilePath = audioFile.getAbsolutePath();

        return audioFilePath;
    }

    //开始
    private void startRecord() {
        // Ignores a repeated start while the recorder is already running.
        if (mRecorderManager.isRecording()) {
            return;
        }
        RecordParams params = new RecordParams();

        // Passes this fragment as the recorder listener, so onStart, onRecordData, onError and
        // onFinished are called back here.
        mRecorderManager.startRecord(this, params, RecordSettingAdapter.getInstance());

        if (mRecordStartListener != null) {
            mRecordStartListener.onRecordStart();
        }
    }

    //结束
    private void stopRecord() {
        // Passes this fragment so onFinished runs and MSG_FINISH follows.
        mRecorderManager.stopRecord(this);
    }

    //获得音频的最大音量。传入音频字节数组（一帧），返回最大值。
    private int getDataVolume(byte[] data) {
        // Returns the largest signed sample. Because it starts at 0, a frame of only negative
        // samples yields 0.
        int volume = 0;
        // Steps over 16-bit pairs and stops before a trailing odd byte. Example: bytes 0x10, 0x27
        // give 0x2710 = 10000.
        for (int i = 0; i < data.length - 1; i += 2) {
            // 小端 16 位采样: 低字节按无符号处理
            short value = (short) ((data[i + 1] << 8) | (data[i] & 0xff));
            if (volume < value) {
                volume = value;
            }
        }
        return volume;
    }

    @Override
    public void onRecordInterrupt() {
        //录音被中断
    }

    @Override
    public boolean onStart(RecordParams recordParams) {
        boolean isSuccess;
        try {
            // Closes a writer left from an earlier session before replacing it.
            if (mAacFile != null) {
                mAacFile.close();
            }
            mAacFile = new AacFileWriter();
            mAudioFilePath = getAudioFilePath();
            File file = new File(mAudioFilePath);
            // Any file already at the path is removed, so the writer starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            mAacFile.open(mAudioFilePath);
            mAacFile.init(recordParams.getSampleRate());

            // Tags the params with the output path before they are handed to msgStartOK.
            recordParams.setFileId(mAudioFilePath);

            isSuccess = true;
            // The start time is recorded on the handler thread only after the file is ready; any
            // exception above skips this and returns false.
            Message msg = mRecordHandler.obtainMessage(MSG_START_OK);
            msg.obj = recordParams;
            mRecordHandler.sendMessage(msg);
        } catch (Exception e) {
            MyLogUtil.e(TAG, "onStart Exception", e);
            isSuccess = false;
        }

        return isSuccess;
    }

    @Override
    public void onError(RecordParams recordParams, int i) {
        // Closes the writer before posting the error so no further PCM is appended.
        releaseAacFile("onError Exception");
        Message msg = mRecordHandler.obtainMessage(MSG_START_ERROR);
        msg.arg1 = i;
        mRecordHandler.sendMessage(msg);
    }

    /**
     * Closing errors are only logged. Nulling the field stops onRecordData writing and prevents a
     * second close.
     */
    private void releaseAacFile(String logMessage) {
        if (mAacFile != null) {
            try {
                mAacFile.close();
            } catch (IOException e) {
                MyLogUtil.e(TAG, logMessage, e);
            }
            mAacFile = null;
        }
    }

    @Override
    public int onRecordData(byte[] pcm) {
        // Frames arriving after the writer is released still drive the meter but are not written.
        if (mAacFile != null) {
            mAacFile.appendPcmData(pcm, pcm.length);
        }

        // One volume message per frame; volumeUI also enforces the maximum length.
        Message msg = mRecordHandler.obtainMessage(MSG_VOLUME);
        int volume = getDataVolume(pcm);
        msg.arg1 = volume;
        mRecordHandler.sendMessage(msg);
        // Reports the whole frame as consumed.
        return pcm.length;
    }

    @Override
    public void onFinished(RecordParams recordParams) {
        // Closes the file before MSG_FINISH, so msgFinish reads a complete file.
        releaseAacFile("onFinished Exception");
        mRecordHandler.sendEmptyMessage(MSG_FINISH);
    }



}
