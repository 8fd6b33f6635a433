/*
 * Shows an update prompt whose mode (install or download an update) and two force flags are packed
 * into the arguments Bundle by newInstance and read back in onCreate; onViewCreated then sets
 * button labels and visibility from them. The main button either sends an install command to
 * UpdateService, or registers this fragment as the service's download listener and starts a
 * download. The service's progress, success and error callbacks then rewrite the button text or
 * dismiss the dialog. The "next time" and cancel buttons stop the download when allowed, dismiss,
 * and notify optional host listeners.
 */
package com.iflytek.icola.update.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.views.ResolveShowBugDialogFragment;
import com.iflytek.icola.update.R;
import com.iflytek.icola.update.service.UpdateService;

public class UpdateHintDialogFragment extends ResolveShowBugDialogFragment implements UpdateService.OnDownloadListener {

	/**
	 * When either force flag is true, checkIsForce hides both cancel and next-time, so the dialog
	 * cannot be closed from those buttons except in the force-install update case.
	 */
	private boolean isForceUpdate;
	private boolean isForceInstall;
	private static final String EXTRA_TYPE = "type";

	private static final String EXTRA_FORCE_INSTALL = "force_install";
	private static final String EXTRA_FORCE_UPDATE = "force_update";
	private static final String EXTRA_MESSAGE = "message";
	private static final String EXTRA_VERSION_NAME = "version_name";

	/**
	 * newInstance picks TYPE_INSTALL when its install argument is true, else TYPE_UPDATE; mType
	 * selects both the labels and the main button's action.
	 */
	private static final int TYPE_INSTALL = 1;
	private static final int TYPE_UPDATE = 2;

	private TextView tv_update_install;
	private View tv_cancel;
	private View tv_next_time;

	private int mType;
	private String mMessage;
	private String mVersionName;

	private OnCancelDownloadClickListener mOnCancelDownloadClickListener;
	private OnNextTimeClickListener mOnNextTimeClickListener;

	/**
	 * Arguments go in a Bundle rather than fields so Android can hand them back when it recreates
	 * the fragment.
	 */
	public static UpdateHintDialogFragment newInstance(String versionName, String message, boolean install, boolean isForceInstall, boolean isForceUpdate) {
		Bundle args = new Bundle();
		args.putString(EXTRA_VERSION_NAME, versionName);
		args.putString(EXTRA_MESSAGE, message);
		args.putInt(EXTRA_TYPE, install ? TYPE_INSTALL : TYPE_UPDATE);
		args.putBoolean(EXTRA_FORCE_INSTALL, isForceInstall);
		args.putBoolean(EXTRA_FORCE_UPDATE, isForceUpdate);
		UpdateHintDialogFragment fragment = new UpdateHintDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read without a null check, so the fragment must be built through newInstance.
		Bundle arguments = getArguments();
		mType = arguments.getInt(EXTRA_TYPE);

		isForceUpdate = arguments.getBoolean(EXTRA_FORCE_UPDATE);
		isForceInstall = arguments.getBoolean(EXTRA_FORCE_INSTALL);
		mMessage = arguments.getString(EXTRA_MESSAGE);
		mVersionName = arguments.getString(EXTRA_VERSION_NAME);

		// Back presses and outside touches do nothing; only the buttons and the download callbacks
		// close it.
		setCancelable(false);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Width is fixed to dimen_560 and height wraps the content; this is done once the
			// dialog exists in onStart.
			dialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dimen_560), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Transparent window background lets the layout's own background replace the theme's
		// frame.
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return inflater.inflate(R.layout.fragment_update_hint_dialog, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tv_next_time = view.findViewById(R.id.tv_next_time);
		tv_update_install = view.findViewById(R.id.tv_install_or_update);

		tv_cancel = view.findViewById(R.id.tv_cancel);
		// Defaults before the force rules apply: cancel only matters once a download is running.
		tv_cancel.setVisibility(View.GONE);
		tv_next_time.setVisibility(View.VISIBLE);

		checkIsForce(false);

		tv_next_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the forced case next-time is visible only in update mode before the download
				// begins, since the update click hides it, so there is no download to stop.
				if (!isForceUpdate
				        && !isForceInstall) {
					cancelDownload();
				}
				dismissAllowingStateLoss();
				if (mOnNextTimeClickListener != null) {
					mOnNextTimeClickListener.onNextTimeClick(v);
				}
			}
		});

		TextView tv_new_version = view.findViewById(R.id.tv_new_version_name);
		tv_new_version.setText(mVersionName);

		TextView tv_update_info = view.findViewById(R.id.tv_update_info);
		tv_update_info.setText(mMessage);

		switch (mType) {
			case TYPE_INSTALL:
				tv_update_install.setText("立即安装");
				tv_cancel.setVisibility(View.GONE);
				// Repeats checkIsForce's result for install mode: next-time shows only without
				// either force flag.
				if (!isForceInstall && !isForceUpdate) {
					tv_next_time.setVisibility(View.VISIBLE);
				} else {
					tv_next_time.setVisibility(View.GONE);
				}
				break;
			case TYPE_UPDATE:
				tv_update_install.setText("立即更新");
				break;
		}
		tv_update_install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mType) {
					case TYPE_INSTALL:
						install();
						break;
					case TYPE_UPDATE:
						// Disabling the button stops a second tap from starting another download;
						// checkIsForce(true) then hides cancel again under either force flag, so a
						// forced download cannot be cancelled.
						tv_update_install.setClickable(false);
						tv_update_install.setText("下载中...");
						tv_cancel.setVisibility(View.VISIBLE);
						tv_next_time.setVisibility(View.GONE);
						checkIsForce(true);
						download();
						break;
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDownload();
				dismissAllowingStateLoss();
				checkFinishActivity();
				if (mOnCancelDownloadClickListener != null) {
					mOnCancelDownloadClickListener.onCancelDownloadClick(v);
				}
			}
		});
	}

	/**
	 * Example: force-install in update mode with isDownloading false hides both buttons, then
	 * shows next-time; with isDownloading true both stay hidden.
	 */
	private void checkIsForce(boolean isDownloading) {
		if (isForceInstall || isForceUpdate) {
			tv_cancel.setVisibility(View.GONE);
			tv_next_time.setVisibility(View.GONE);
		}
		if (isForceInstall
		        && mType != TYPE_INSTALL
		        && !isDownloading) {       //如果是强制安装，且类型是下载更新，就显示一个稍后安装的文字，点击后可以关闭更新窗口
			tv_next_time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finishes the host activity only in force-install update mode, so cancelling leaves no usable
	 * screen behind.
	 */
	private void checkFinishActivity(){
		if (isForceInstall
		        && mType != TYPE_INSTALL){
			getActivity().finish();
		}
	}

	private void install() {
		UpdateService.start(getActivity(), UpdateService.CMD_INSTALL);
	}

	private void download() {
		// The listener is set before the start command so the earliest progress callbacks reach
		// this dialog.
		UpdateService.setOnDownloadListener(this);
		UpdateService.start(getActivity(), UpdateService.CMD_START_DOWNLOAD);
	}

	private void cancelDownload() {
		// Cleared before the stop command so no callback reaches a dialog that is about to be
		// dismissed.
		UpdateService.setOnDownloadListener(null);
		UpdateService.start(getActivity(), UpdateService.CMD_STOP_DOWNLOAD);
	}

	@Override
	public void onDownloadError() {
		UpdateService.setOnDownloadListener(null);
		// Posting to the button runs the dismiss and toast on the UI thread, whatever thread the
		// service calls from.
		tv_update_install.post(new Runnable() {
			@Override
			public void run() {
				dismissAllowingStateLoss();
				ToastHelper.showCommonToast(UpdateHintDialogFragment.this.getActivity(), "更新包下载失败");
			}
		});
	}

	@Override
	public void onDownloadProgress(final int progress) {
		tv_update_install.post(new Runnable() {
			@Override
			public void run() {
				// The progress value is shown as given, e.g. 42 becomes "已下载42%".
				tv_update_install.setText("已下载" + progress + "%");
			}
		});
	}

	@Override
	public void onDownloadSuccess() {
		// Cleared as on an error, so the service no longer holds this dialog once it is dismissed.
		UpdateService.setOnDownloadListener(null);
		tv_update_install.post(new Runnable() {
			@Override
			public void run() {
				dismissAllowingStateLoss();
			}
		});
	}

	/**
	 * The listener is kept only in a field, not in the arguments, so it is not part of the state
	 * Android restores.
	 */
	public void setOnNextTimeClickListener(OnNextTimeClickListener listener) {
		mOnNextTimeClickListener = listener;
	}

	public void setOnCancelDownloadClickListener(OnCancelDownloadClickListener listener) {
		mOnCancelDownloadClickListener = listener;
	}

	public interface OnNextTimeClickListener {

		void onNextTimeClick(View v);
	}

	public interface OnCancelDownloadClickListener {

		void onCancelDownloadClick(View v);
	}
}
