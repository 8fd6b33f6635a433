/*
 * Shows one audio clip as a play/pause button, a seek bar, elapsed and total time labels, a
 * loading spinner and a delete icon, and drives playback through an AudioPlay instance that calls
 * back into this view as its listener. initData must come first: it stores the source, which may
 * be a web URL or a local path, and fills in the duration. A play click on an online source
 * downloads the file into the app's external files folder and marks the download complete with a
 * marker file named from the file's MD5. It then replays the click on the downloaded path. While
 * playing, a Runnable on mHandler polls the player for seek-bar progress every 500 ms and a Timer
 * advances the elapsed label once a second; endPlay resets both.
 */
package com.iflytek.speech.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.audio.R;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.net.NetUtils;
import com.iflytek.icola.lib_utils.DownloadUtil;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.MD5;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.StringUtils;
import com.iflytek.record.AudioUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements AudioPlay.IAudioPlayListener so the player's prepare, buffering, completion, error
 * and release events reach this view directly.
 */
public class AudioPlayView extends FrameLayout implements View.OnClickListener, AudioPlay.IAudioPlayListener{
	public static final String TAG = AudioPlayView.class.getName();
	private Context mContext;
	private ImageButton mBtnPlayPause;//播放按钮
	private SeekBar mSeekBarAudio;//播放seekbar
	private TextView mTvAudioDuration;//音频时长
	private TextView mTvAudioStart;//音频已经开始播放时间
	private AudioPlay mAudioPlay;
	/**
	 * True while this view owns playback; the progress poller and releaseAudio do nothing while it
	 * is false.
	 */
	private boolean mIsCurrentObject = false;//是为当前音频view
	/**
	 * Set by initData when the source is a web URL, and cleared once a download finishes so that
	 * the next play takes the local-file branch.
	 */
	private boolean mIsOnline = false;//是否为在线音频
	/**
	 * Holds what initData was given, URL or path, while mAudioFilePath holds the local file
	 * actually handed to the player.
	 */
	private String mSourceDataUrl;
	private String mAudioFilePath;
	/**
	 * Both values are in milliseconds; mPlayedTime drives the elapsed label, is advanced by the
	 * timer and is overwritten by seeking.
	 */
	private long mDuration;
	private long mPlayedTime;
	private Timer mTimerStart;
	private ImageView mIvLoadingAudio;
	/**
	 * Mirrors the last playIcon argument, so it is true only while the pause icon is shown.
	 */
	private boolean mIsSimulateView = true;//是否模拟露出view
	private ImageView mIvDeleteAudioPlayView;//删除audio play view
	private IDeleteAudioPlayViewClickListener mDeleteAudioPlayViewClickListener;
	/**
	 * What codes for mHandler: MSG_PLAY_PAUSE replays a play click and MSG_DOWNLOAD_AUDIO starts a
	 * download.
	 */
	private static final int MSG_PLAY_PAUSE = 1;
	private static final int MSG_DOWNLOAD_AUDIO = 2;

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){
		// Records whether playback was running at touch-down. It is needed because
		// onProgressChanged pauses the player during the drag, so isPlaying is already false when
		// the finger lifts.
		private boolean isPlayingTracked = false;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(!fromUser){
				return;
			}
			// Maps bar progress to milliseconds: with max 100, progress 25 and a 200000 ms clip,
			// mPlayedTime becomes 50000.
			mPlayedTime = (long)((double)progress/(double)seekBar.getMax()*(double)mDuration);
			mTvAudioStart.setText(StringUtils.getFormatTime(mPlayedTime, "mm:ss"));

			// Dragging pauses playback and stops the elapsed timer, so the label keeps showing the
			// dragged position instead of ticking onward.
			if(mAudioPlay.isPlaying()){
				mAudioPlay.pause();
				if(mTimerStart != null){
					mTimerStart.cancel();
					mTimerStart = null;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isPlayingTracked = mAudioPlay.isPlaying();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			if(mIsCurrentObject){//是当前音频
				// Resumes at the new position if playback was running at touch-down; otherwise it
				// only moves the paused position.
				if(mAudioPlay.isPlaying() || isPlayingTracked){//播放
					mAudioPlay.seekTo(progress);
					startSeekBarProgress(seekBar.getMax());
				}else if(mAudioPlay.isPaused()){//暂停
					mAudioPlay.pauseSeekTo(progress);
				}
				mPlayedTime = (long)((double)progress/(double)seekBar.getMax()*(double)mDuration);
				mTvAudioStart.setText(StringUtils.getFormatTime(mPlayedTime, "mm:ss"));
			}else{//不是当前音频
				startSeekBarProgress(seekBar.getMax());
			}
		}
	};


	public AudioPlayView(@NonNull Context context) {
		super(context);
		initView(context, null);
	}

	public AudioPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public AudioPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AudioPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
						 int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

    /**
     * Every constructor ends here, and each view creates its own AudioPlay before inflating the
     * layout.
     */
    private void initView(Context context, AttributeSet attrs){
		this.mContext = context;
        mAudioPlay = new AudioPlay(context);
		initUI();
    }

    private void initUI(){
        // Inflates into this FrameLayout itself, and the delete icon is then brought to the front
        // so it sits above the other children.
        LayoutInflater.from(mContext).inflate(R.layout.audio_single_view, this);
        mIvDeleteAudioPlayView = findViewById(R.id.iv_delete_audio_play_view);
		mIvDeleteAudioPlayView.bringToFront();
        mIvDeleteAudioPlayView.setOnClickListener(this);
        mBtnPlayPause = findViewById(R.id.btn_play);
		mSeekBarAudio = findViewById(R.id.seekbar_audio);
        mTvAudioDuration = findViewById(R.id.tv_audio_duration);
        mIvLoadingAudio = findViewById(R.id.iv_audio_loading);
        mTvAudioStart = findViewById(R.id.tv_audio_start);

        mBtnPlayPause.setOnClickListener(this);

		// The bar stays disabled until the first play attempt enables it, and endPlay disables it
		// again.
		mSeekBarAudio.setEnabled(false);
		mSeekBarAudio.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    public void setDeleteAudioPlayViewVisible(boolean isVisible){
        if(isVisible){
            mIvDeleteAudioPlayView.setVisibility(VISIBLE);
			mIvDeleteAudioPlayView.bringToFront();
        }else{
            mIvDeleteAudioPlayView.setVisibility(GONE);
        }
    }

    public void setDeleteAudioPlayViewClickListener(IDeleteAudioPlayViewClickListener listener){
        mDeleteAudioPlayViewClickListener = listener;
    }

    public interface IDeleteAudioPlayViewClickListener{
        void onDeleteAudioPlayViewClicked(View view, AudioPlayView audioPlayView);
    }

    /**
     * Polls the player every 500 ms. It stops rescheduling itself once the view loses ownership or
     * the player stops playing, so startSeekBarProgress must repost it to resume.
     */
    Runnable mRefreshSeekBarProgress = new Runnable(){
        @Override
        public void run() {
            if(!mIsCurrentObject){
                MyLogUtil.d(TAG, "isCurrentObject is false");
                return;
            }
            if(mAudioPlay.isPlaying()){
                // While the bar is pressed or the icon shows "play", the bar is left where it is and
                // looked at again 500 ms later.
                if(mSeekBarAudio.isPressed() || !mIsSimulateView){//触摸时或者view不可见时不在设置播放进度
                    mHandler.postDelayed(this, 500);
                }else{
                    int progress = mAudioPlay.getCurrentProgress();
                    MyLogUtil.d(TAG, "is playing progress is " + progress);
                    mSeekBarAudio.setProgress(progress);
                    mHandler.postDelayed(this, 500);
                }
            }

        }
    };

	/**
	 * Sets the bar's scale, which is the clip length in ms when called from onPrepared, and
	 * restarts both tickers; removing pending callbacks first keeps a single poller chain.
	 */
	private void startSeekBarProgress(int max){
		mSeekBarAudio.setMax(max);
		mHandler.removeCallbacks(mRefreshSeekBarProgress);
		mHandler.postDelayed(mRefreshSeekBarProgress,500);
		startTimer();
	}

    /**
     * Passing the duration as both arguments means the hours field appears only for clips of an
     * hour or more.
     */
    private void setDuration(long duration){
        mTvAudioDuration.setText(formatTime(duration, duration));
    }

    /**
     * 将时间戳转换为时间
     */
    private String formatTime(long time, long totalTime) {
        // Hours are not wrapped at 24. For example, 3725000 ms gives 1:02:05, while 125000 ms
        // gives 02:05 because that total is under an hour.
        String hours = String.valueOf(TimeUnit.MILLISECONDS.toHours(time));
        String min = String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(time) % 60);
        String second = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(time) % 60);
        if (TimeUnit.MILLISECONDS.toHours(totalTime) == 0) {
            return min + ":" + second;
        } else {
            return hours + ":" + min + ":" + second;
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the view, and
     * both messages run their work there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_PLAY_PAUSE:
                    playOrPauseAudio();
                    break;
				case MSG_DOWNLOAD_AUDIO:
					downloadAudio();
					break;
                default:
                    break;
            }
        }
    };

    /**
     * Passing false also removes the loading spinner and re-enables the button, so this call
     * doubles as the reset for a stalled load.
     */
    private void playIcon(boolean isPlaying){
		mIsSimulateView = isPlaying;
        if(isPlaying){
            mBtnPlayPause.setImageResource(R.drawable.audio_pause_btn_np_s);
        }else{
            mBtnPlayPause.setImageResource(R.drawable.audio_play_btn_np_s);
            if(mIvLoadingAudio.getVisibility() == View.VISIBLE){
                mIvLoadingAudio.clearAnimation();
                mIvLoadingAudio.setVisibility(View.GONE);
                mBtnPlayPause.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
		if(id == R.id.btn_play){//音频播放/暂停
			playOrPauseAudio();
		}else if(id == R.id.iv_delete_audio_play_view){//删除
			// The view is hidden and playback fully stopped before the listener is notified, so
			// the callback sees an idle view.
			setVisibility(View.GONE);
			endPlay();
			if(mDeleteAudioPlayViewClickListener != null){
				mDeleteAudioPlayViewClickListener.onDeleteAudioPlayViewClicked(v, this);
			}
		}
    }

    private void playOrPauseAudio(){
        // This check applies only while the source is still marked online; after a download,
        // playback runs from the local copy.
        if(mIsOnline && !NetUtils.isNetworkAvailable(mContext)){//在线资源时需要网络可用
			ToastHelper.showToast(mContext, "音频播放错误，需要连接网络下载");
            return;
        }
		// Ownership is claimed first so that callbacks and the poller treat this view as the
		// current one.
		mIsCurrentObject = true;

		AudioPlay.IAudioPlayListener audioPlayListener = mAudioPlay.getAudioPlayListener();
		//判断audioPlay中的listener是否为当前listener， 不为当前listener回调listener releaseAudio资源释放接口，直接停止播放当前listener设置则播放
		if(audioPlayListener != null && audioPlayListener != this){
			// Another listener is registered with the player; it is told to release so that only
			// one view shows playback.
			audioPlayListener.releaseAudio();
		}

        boolean isPlaying = mAudioPlay.isPlaying();
        MyLogUtil.d(TAG, "isPlaying-->" + isPlaying);
        mSeekBarAudio.setEnabled(true);//加载音频时可拖动进度
		// This is checked before isPlaying, so a player in that state is released and reset rather
		// than paused.
		if(mAudioPlay.isInitialized()){//已经初始化，停止播放
			mAudioPlay.release();
            playIcon(false);
			stopTimer();
		}else if(!isPlaying){//没有播放，开始播放
            playIcon(true);
            if(mIsOnline){//在线音频需要判断是否已经下载
                // The cache path is fixed per URL, so an earlier download can be reused, but only
                // if its completion marker exists.
                final String downloadFilePath = getDownloadFilePath();
                if(!FileUtil.isFileExist(downloadFilePath))
					go2DownLoadAudio();
                else{
					//判断本地文件md5文件是否存在
					Observable.create(new ObservableOnSubscribe<Boolean>() {
						@Override
						public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
							e.onNext(FileUtil.isFileExist(getDownloadFileMD5Path(downloadFilePath)));
							e.onComplete();
						}
					}).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<Boolean>() {
								@Override
								public void onSubscribe(Disposable d) {

								}

								@Override
								public void onNext(Boolean isFileExist) {
									if(isFileExist){
										mAudioFilePath = downloadFilePath;
										startPlayAudio();
									}else{
										go2DownLoadAudio();
									}
								}

								@Override
								public void onError(Throwable e) {
									MyLogUtil.e(TAG, "getDownloadFileMD5Path " + downloadFilePath + " exception", e);
									go2DownLoadAudio();
								}

								@Override
								public void onComplete() {

								}
							});
				}
				// Both online paths start playback themselves: the check above, or the download.
				return;
            }else{
				// After a download, mIsOnline is false but mSourceDataUrl is still a URL, so play
				// continues only because mAudioFilePath points to an existing file; a missing
				// local path, or a URL with no downloaded file, shows the not-found toast.
				boolean isUrlString = StringUtils.isWebUrlString(mSourceDataUrl);
				if(!isUrlString && FileUtil.isFileExist(mSourceDataUrl)){
					mAudioFilePath = mSourceDataUrl;
				}else if(!isUrlString || !FileUtil.isFileExist(mAudioFilePath)){
					ToastHelper.showToast(mContext, "对不起,未找到相应音频");
					return;
				}
            }
			startPlayAudio();
        } else {//停止播放
            // Pausing keeps the player's position and mPlayedTime; only the elapsed timer is
            // cancelled.
            playIcon(false);
            mAudioPlay.pause();
			if(mTimerStart != null){
				mTimerStart.cancel();
				mTimerStart = null;
			}
        }
    }

    private void go2DownLoadAudio(){
		// Clearing the path makes startPlayAudio do nothing until the download sets it again; the
		// download itself runs later from mHandler.
		mAudioFilePath = null;
		mHandler.sendEmptyMessage(MSG_DOWNLOAD_AUDIO);
		mIvLoadingAudio.setVisibility(View.VISIBLE);//播放音频加载动画
		mIvLoadingAudio.startAnimation(audioLoadingAnim(mContext));
		mBtnPlayPause.setEnabled(false);
	}

	private void startPlayAudio(){
		if(TextUtils.isEmpty(mAudioFilePath)){
			return;
		}
		// Any state other than PAUSED or STARTED means the player is still preparing, so the
		// spinner shows and the button stays disabled until onPrepared hides it.
		AudioPlay.PLAYER_STATE playerState = mAudioPlay.play(mAudioFilePath, this);
		if(playerState != AudioPlay.PLAYER_STATE.PAUSED && playerState != AudioPlay.PLAYER_STATE.STARTED){
			mIvLoadingAudio.setVisibility(View.VISIBLE);//播放音频加载动画
			mIvLoadingAudio.startAnimation(audioLoadingAnim(mContext));
			mBtnPlayPause.setEnabled(false);
		}else if(playerState == AudioPlay.PLAYER_STATE.STARTED){
			mHandler.postDelayed(mRefreshSeekBarProgress, 500);
			startTimer();
		}
	}

    private String getDownloadFilePath(){
		File file = new File(FileUtil.getExternalFilesDir(mContext, DOWNLOAD_AUDIO_DIR_NAME), getDownLoadAudioFileName());
		return file.getAbsolutePath();
    }

	private static final String DOWNLOAD_FILE_MD5_SUFFIX = "_file_md5";
	/**
	 * The marker sits beside the audio and is named from the file's content hash plus _file_md5;
	 * only its existence is ever checked.
	 */
	private String getDownloadFileMD5Path(String audioPath){
		String fileMD5 = FileUtil.getFileMD5(audioPath);
		String md5Path = fileMD5 + DOWNLOAD_FILE_MD5_SUFFIX;
		File file = new File(FileUtil.getExternalFilesDir(mContext, DOWNLOAD_AUDIO_DIR_NAME), md5Path);
		return file.getAbsolutePath();
	}

    /**
     * A URL ending in a.mp3 maps to the MD5 of the whole URL plus .mp3, and without a recognised
     * extension the name is just the hash.
     */
    private String getDownLoadAudioFileName(){
		StringBuilder sb = new StringBuilder();
		sb.append(MD5.getMD5Code(mSourceDataUrl));
		String ext = MimeTypeMap.getFileExtensionFromUrl(mSourceDataUrl);
		if(!TextUtils.isEmpty(ext)){
			sb.append(".");
			sb.append(ext);
		}
		return sb.toString();
    }

	private static final String DOWNLOAD_AUDIO_DIR_NAME = "audio_download";
	private boolean mIsDownLoading = false;//是否正在下载
	/**
	 * mIsDownLoading drops repeat requests, for instance from onError while a download is running.
	 * It is cleared only on success after the marker is written, or on failure.
	 */
	private void downloadAudio(){
		if(mIsDownLoading){
			return;
		}
		mIsDownLoading = true;
		final String filePath = getDownloadFilePath();
        DownloadUtil.getInstance().download(mSourceDataUrl, filePath, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final String path) {
                //获取到下载完成的文件名
                MyLogUtil.d(TAG, "download is success, url-->" + mSourceDataUrl + " filepath-->" + path);
				//文件下载成功，并创建文件md5文件
				Observable.create(new ObservableOnSubscribe<String>() {
					@Override
					public void subscribe(ObservableEmitter<String> e) throws Exception {
						String md5FilePath = getDownloadFileMD5Path(path);
						if(FileUtil.createFile(new File(md5FilePath))){
							e.onNext(md5FilePath);
							e.onComplete();
						}else{
							e.onError(new RuntimeException("create file " + md5FilePath + " failed!"));
						}
					}
				}).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<String>() {
							@Override
							public void onSubscribe(Disposable d) {

							}

							@Override
							public void onNext(String s) {
								// Switches the view to the local copy and replays the click
								// through mHandler, which then reaches the local branch of
								// playOrPauseAudio.
								mAudioFilePath = path;
								mIsOnline = false;
								mIsDownLoading = false;
								mHandler.sendEmptyMessage(MSG_PLAY_PAUSE);
							}

							@Override
							public void onError(Throwable e) {
								// This resolves to the enclosing download listener's
								// onDownloadFailed, so a failure to create the marker ends the
								// same way as a failed download.
								onDownloadFailed(e);
							}

							@Override
							public void onComplete() {

							}
						});
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(Throwable e) {
                //下载异常进行相关提示操作
                MyLogUtil.e(TAG, "download is failed, url-->" + mSourceDataUrl, e);
                ToastHelper.showCommonToast(mContext, "音频下载失败，请尝试重新下载!");
				mIsDownLoading = false;
				// Resetting the icon also hides the spinner and re-enables the button so the user
				// can retry.
				playIcon(false);
            }

            @Override
            public void onDownloadStopped(int length) {

            }

            @Override
            public void onDownloadStart() {
            }
        });
	}

    /**
     * A linear interpolator keeps the spin speed constant; the cast relies on the resource being a
     * rotate animation.
     */
    private RotateAnimation audioLoadingAnim(Context context){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_audio);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        return (RotateAnimation)animation;
    }

	/**
	 * Any earlier timer is cancelled so only one runs; the first tick comes one second after this
	 * call.
	 */
	private void startTimer(){
		if(mTimerStart != null){
			mTimerStart.cancel();
			mTimerStart = null;
		}
		mTimerStart = new Timer();
		mTimerStart.schedule(new TimerTaskImp(), 1000, 1000);
	}

	/**
	 * Unlike a pause, this also resets the elapsed time to zero.
	 */
	private void stopTimer(){
		if(mTimerStart != null){
			mTimerStart.cancel();
			mTimerStart = null;
		}
		mPlayedTime = 0;
		mTvAudioStart.setText("00:00");
	}

    /**
     * Full reset used by delete, completion, local playback errors and release: ownership drops,
     * the bar goes back to 0 and is disabled, and the player is released.
     */
    private void endPlay(){
		mIsCurrentObject = false;
		mSeekBarAudio.setEnabled(false);
		mSeekBarAudio.setProgress(0);
		mAudioPlay.release();
        playIcon(false);
		stopTimer();
        if(mIvLoadingAudio.getVisibility() == View.VISIBLE){
            mIvLoadingAudio.clearAnimation();
            mIvLoadingAudio.setVisibility(View.GONE);
            mBtnPlayPause.setEnabled(true);
        }
    }

	/**
	 * 非当前控件时回调需要释放资源
	 */
	@Override
	public void releaseAudio() {
		// Only the owning view resets; other views ignore the call.
		if(!mIsCurrentObject){
			return;
		}
		endPlay();
        playIcon(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseAudio();
		// A download still running is stopped through the shared DownloadUtil instance.
		if(mIsDownLoading){
			DownloadUtil.getInstance().stopDownLoad();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mSeekBarAudio.setSecondaryProgress(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		MyLogUtil.d(TAG, "onCompletion");
		endPlay();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		MyLogUtil.e(TAG, "onError what is " + what +";extra is " + extra);
		// Returning true marks the error as handled. An online source falls back to a full
		// download and later plays from the local copy, while a local source shows a toast and
		// resets.
		if(mIsOnline){//在线资源，下载资源
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_AUDIO);
		}else{//本地资源播放失败
			ToastHelper.showToast(mContext, "音频播放错误");
			endPlay();
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The player's duration replaces any value from initData and becomes the bar's max, so
		// progress and seek positions are in milliseconds.
		int dur = mp.getDuration();
		mDuration = dur;
		startSeekBarProgress(dur);
		if(mIvLoadingAudio.getVisibility() == View.VISIBLE){
			mIvLoadingAudio.clearAnimation();
			mIvLoadingAudio.setVisibility(View.GONE);
			mBtnPlayPause.setEnabled(true);
		}
		MyLogUtil.d(TAG, "audio duration is " + dur);
        setDuration(dur);
	}

	/**
	 * 音频资源初始化
	 * @param duration 音频时长
	 * @param sourceData 音频资源地址
     */
	public void initData(long duration, final @NonNull String sourceData){
		this.mSourceDataUrl = sourceData;
		// When no duration is given, it is read on a background thread. Negative results become 0,
		// and the value is applied on the UI thread only if the view is still attached and still
		// shows this source.
		if(duration <= 0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					int duration = AudioUtils.getAudioDuration(sourceData);
					if(duration <= 0){
						duration = 0;
					}
					if(isAttachedToWindow()){
						final int finalDuration = duration;
						post(new Runnable() {
							@Override
							public void run() {
								if(!TextUtils.equals(sourceData, mSourceDataUrl)){
									return;
								}
								mDuration = finalDuration;
								setDuration(finalDuration);
							}
						});
					}
				}
			}).start();
		}else{
			this.mDuration = duration;
			setDuration(duration);
		}
		this.mIsOnline = StringUtils.isWebUrlString(sourceData);
		// If the player is already playing this exact source, the view takes ownership again and
		// resumes showing progress and the pause icon.
		if(TextUtils.equals(sourceData, mAudioPlay.getAudioFilePath()) && mAudioPlay.isPlaying()){
			this.mIsCurrentObject = true;
			startSeekBarProgress(mSeekBarAudio.getMax());
			playIcon(true);
		}
	}

	public String getSourceDataUrl(){
		return mSourceDataUrl;
	}

	/**
	 * Works like setDeleteAudioPlayViewVisible with the flag inverted, but does not bring the icon
	 * to the front and skips the call when the icon is null.
	 */
	public void hideDelete(boolean hide){
		if(mIvDeleteAudioPlayView != null){
			mIvDeleteAudioPlayView.setVisibility(hide ? GONE : VISIBLE);
		}
	}

	/**
	 * Runs on the Timer's thread and hands label updates to myHandler.
	 */
	class TimerTaskImp extends TimerTask{
		public static final int MSG_UPDATE_PLAYED_TIME = 1;
		public static final int MSG_STOP_PLAYED_TIME = 2;

		@Override
		public void run() {
			// For a 5000 ms clip the ticks reach 1000 through 4000; on the fifth tick 4000 + 1000
			// >= 5000, so the timer stops and the label resets to 00:00 instead of showing 00:05.
			if(mPlayedTime + 1000 >= mDuration){
				myHandler.sendEmptyMessage(MSG_STOP_PLAYED_TIME);
			}else{
				mPlayedTime += 1000;
				myHandler.sendEmptyMessage(MSG_UPDATE_PLAYED_TIME);
			}
		}

		/**
		 * Created along with the task, which startTimer builds, so its messages are handled on the
		 * thread that called startTimer.
		 */
		Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case MSG_UPDATE_PLAYED_TIME:
						mTvAudioStart.setText(StringUtils.getFormatTime(mPlayedTime, "mm:ss"));
						break;
					case MSG_STOP_PLAYED_TIME:
						stopTimer();
						break;
					default:
						break;
				}
			}
		};
	}
}
