/*
 * Shows a list of assessment results as a paged dialog anchored to the bottom of the screen, with
 * one MathDialogScanResult page per result, starting at a chosen index. newInstance packs the
 * results, the optional homework and student info and the start index into arguments. initData
 * reads them back, clamps the index, and builds the adapter and the fling detector that initView
 * then attaches, so initData must run first. A vertical fling grows the window up to the status
 * bar or shrinks it back to its default height. Error-report callbacks from each page go to the
 * action listener with the result's own question index.
 */
package com.iflytek.icola.module_math.views;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.icola.lib_base.ui.fragment.BaseMvpFragment;
import com.iflytek.icola.lib_base.views.ViewPagerWithGestureDetector;
import com.iflytek.icola.lib_common.R;
import com.iflytek.icola.lib_utils.TDevice;
import com.iflytek.icola.lib_utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MathAssessResultFragment extends BaseMvpFragment implements View.OnClickListener {

    /**
     * Parcelable so results can travel in the arguments bundle; questionIndex is the value passed
     * to the action listener and is separate from the pager position.
     */
    public interface MathAssessResult extends Parcelable{
        Bitmap bitmap();
        String content();
        String questionId();
        boolean hasReportedError();
        int questionIndex();
    }

    /**
     * 作业Id，学生Id
     */
    public interface MathInfo extends Parcelable{
        String getHomeworkId();
        String getStudentId();
    }

    /**
     * 上报纠错 监听
     */
    public interface MathAssessActionListener{
        /**
         * Called when a page's correct button is pressed, with the result's questionIndex rather
         * than its page position.
         */
        void onReportError(int questionIndex);
        void onReportErrorSuccess(int questionIndex);
    }

    private static final String EXTRA_RESULTS = "results";
    private static final String EXTRA_MATH_INFO = "math_info";
    private static final String EXTRA_INDEX = "index";
    /**
     * Read from the arguments in initData; its size drives the adapter count, the "n / total"
     * label and the right-arrow bound.
     */
    private List<MathAssessResult> mAssessResults;
    private MathInfo mMathInfo;
    /**
     * Zero-based position of the visible page, updated by onPageSelected and used by the arrow
     * buttons and the index label.
     */
    private int mCurrentIndex = 0;
    /**
     * Dialog height set in onStart; a downward fling restores the window to this value.
     */
    private int mDefaultHeight;
    private TextView mTvIndex;
    private ViewPagerWithGestureDetector mVPDetailContainer;
    private GestureDetector mGestureDetector;
    private View mContentContainer;
    private PagerAdapter mAdapter;

    /**
     * Passes no MathInfo, so each page is built with the shorter MathDialogScanResult factory that
     * has no homework, student or question ids.
     */
    public static <T extends MathAssessResult> MathAssessResultFragment newInstance(@NonNull List<T> list, int index) {
        return newInstance(list, index, null);
    }

    public static <T extends MathAssessResult> MathAssessResultFragment newInstance(@NonNull List<T> list,
                                                                                    int index,
                                                                                    @Nullable MathInfo mathInfo) {
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList of Parcelable, so the results are copied into
        // one; each element qualifies because MathAssessResult extends Parcelable.
        bundle.putParcelableArrayList(EXTRA_RESULTS, new ArrayList<Parcelable>(list));
        // A null mathInfo is stored as null and read back as null in initData, which selects the
        // shorter page factory in the adapter.
        bundle.putParcelable(EXTRA_MATH_INFO, mathInfo);
        bundle.putInt(EXTRA_INDEX, index);
        MathAssessResultFragment fragment = new MathAssessResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is not shown as a dialog; only then are the window
        // tweaks skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                // for dim background
                window.setDimAmount(0.5f);
                // Transparent window background so only the layout's own background shows, over
                // the half-dimmed screen behind.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Optional; every use is null-checked, so pages work without it but report-error events are
     * dropped.
     */
    private MathAssessActionListener mActionListener;
    public void setActionListener(MathAssessActionListener listener){
        mActionListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 55.5% of screen height, truncated: a 1920 px screen gives 1065 px. The window is pinned
        // to the bottom at full width with this height.
        mDefaultHeight = (int) (TDevice.getScreenHeight() * 0.555d);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = mDefaultHeight;
        window.setAttributes(params);
    }

    @Override
    public int layoutId() {
        return R.layout.math_fragment_math_assess_result;
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAssessResults = arguments.getParcelableArrayList(EXTRA_RESULTS);
            mMathInfo = arguments.getParcelable(EXTRA_MATH_INFO);
            mCurrentIndex = arguments.getInt(EXTRA_INDEX, 0);
        }
        // Child fragment manager, so the page fragments belong to this fragment rather than to the
        // activity.
        mAdapter = new Adapter(getChildFragmentManager());

        // Only the upper bound is clamped: index 5 with 3 results becomes 2. A negative index
        // passes through unchanged.
        if (mCurrentIndex >= mAssessResults.size()) {
            mCurrentIndex = mAssessResults.size() - 1;
        }

        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep tracking the gesture, which it
                // needs in order to report onFling.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings that are mainly vertical count. Upward velocity is negative and
                // expands the window: velocityX 200 with velocityY -1500 calls
                // resizeDetailContainer(true).
                if (!isResizeAnimationRunning && Math.abs(velocityY) > Math.abs(velocityX)) {
                    resizeDetailContainer(velocityY < 0);
                }
                // Returns false so the fling is not consumed and the touch can still reach the
                // pager.
                return false;
            }
        });
    }

    @Override
    public void initView() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null){
                    dismiss();
                }
            }
        };

        mVPDetailContainer = $(R.id.vp_detail_container);
        mTvIndex = $(R.id.tv_index);

        // The same detector is handed to the pager and, below, attached to the content container's
        // touch listener.
        mVPDetailContainer.setGestureDetector(mGestureDetector);

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };
        mContentContainer = $(R.id.content_container);
        mContentContainer.setOnTouchListener(touchListener);

        mVPDetailContainer.setAdapter(mAdapter);
        // The page-change listener is added later in initEvent, so this setCurrentItem does not
        // trigger onPageSelected; updateIndexInfo is called directly to draw the first label.
        mVPDetailContainer.setCurrentItem(mCurrentIndex);
        updateIndexInfo();
    }

    @Override
    public void initEvent() {
        // All three buttons go through this fragment's onClick, which tells them apart by view id.
        $(R.id.iv_close).setOnClickListener(this);
        $(R.id.iv_left).setOnClickListener(this);
        $(R.id.iv_right).setOnClickListener(this);

        mVPDetailContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentIndex in step with swipes as well as arrow taps, so the arrow
                // bounds and the label stay right.
                mCurrentIndex = position;
                updateIndexInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs on every scroll state change, so one swipe can log the event more than once
                // as the pager moves through dragging, settling and idle.
                MobclickAgent.onEvent(mActivity,"ss_click_wrong_sliding");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Allows state loss, so closing still works if the host has already saved its state.
            dismissAllowingStateLoss();
        } else if (id == R.id.iv_left) {
            // At the first page the left arrow does nothing; with 3 results at index 2 the right
            // arrow below does nothing either.
            if (mCurrentIndex > 0) {
                mVPDetailContainer.setCurrentItem(mCurrentIndex - 1, true);
            }
        } else if (id == R.id.iv_right) {
            if (mCurrentIndex < mAssessResults.size() - 1) {

                mVPDetailContainer.setCurrentItem(mCurrentIndex + 1, true);
            }
        }
    }
    private volatile boolean isResizeAnimationRunning = false;
    /**
     * With hide true the window grows so its top meets the bottom of the status bar: old height
     * 1065, container top at y 855 and a 60 px status bar give 1065 + 855 - 60 = 1860. With hide
     * false it returns to mDefaultHeight. The window is only updated when the height actually
     * changes.
     */
    private void resizeDetailContainer(boolean hide) {
        int oldHeight = ViewUtils.getHeight(mContentContainer);
        int newHeight = oldHeight;
        if (hide) {
            MobclickAgent.onEvent(mActivity,"ss_click_wrong_open");
            int statusBarHeight = TDevice.getStatusBarHeight();
            int[] pos = ViewUtils.getLocationOnScreen(mContentContainer);
            newHeight = oldHeight + pos[1] - statusBarHeight;
        } else {
            MobclickAgent.onEvent(mActivity,"ss_click_wrong_close");
            //恢复到打开时的高度
            newHeight = mDefaultHeight;
        }

        if (oldHeight == newHeight) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = newHeight;
        window.setAttributes(params);
    }

    class Adapter extends FragmentPagerAdapter {

        /**
         * Caches pages by position, so getItem returns the same page, with its listener already
         * set, each time a position is asked for.
         */
        SparseArray<MathDialogScanResult> fragments = new SparseArray<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MathDialogScanResult fragment = fragments.get(position);
            if (fragment == null) {
                // Final so the anonymous listener below can capture it and report this result's
                // questionIndex.
                final MathAssessResult assessResult = mAssessResults.get(position);
                if (mMathInfo == null) {
                    fragment = MathDialogScanResult.newInstance(assessResult.bitmap(),
                            assessResult.content(), assessResult.hasReportedError());
                } else {
                    fragment = MathDialogScanResult.newInstance(assessResult.bitmap(),
                            assessResult.content(), assessResult.hasReportedError(),
                            mMathInfo.getHomeworkId(), mMathInfo.getStudentId(),
                            assessResult.questionId());
                }

                // onCorrect and onCorrectSuccess are forwarded to the action listener; onOk and
                // onCanceled are ignored.
                fragment.setmListener(new MathDialogScanResult.DialogButtonClickListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCorrect() {
                        if (mActionListener != null){
                            mActionListener.onReportError(assessResult.questionIndex());
                        }
                    }

                    @Override
                    public void onCorrectSuccess() {
                        if (mActionListener != null){
                            mActionListener.onReportErrorSuccess(assessResult.questionIndex());
                        }
                    }

                    @Override
                    public void onCanceled() {

                    }
                });
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mAssessResults.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's view counts as its object when it is that fragment's view.
            return view == ((Fragment) object).getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept, never destroyed
        }
    }

    private void updateIndexInfo() {
        // At index 1 of 5 this gives "2 / 5"; the span from 0 up to "/" colours "2 " white, and
        // the rest keeps the TextView's own colour.
        String str = String.format("%d / %d", mCurrentIndex + 1, mAssessResults.size());
        SpannableString span = new SpannableString(str);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, str.indexOf("/"), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvIndex.setText(span);
    }

    /**
     * The Parcel constructor must read fields in the order writeToParcel writes them: int, bitmap,
     * string, string, byte.
     */
    public static class MathAssessResultImpl implements MathAssessResult{
        private int mQuesIndex;
        private Bitmap mBitmap;
        private String mContent;
        private String mQuesId;
        private boolean mHasReportedError;

        public MathAssessResultImpl(int index,Bitmap bitmap, String content, String quesId, boolean hasReportedError) {
            this.mQuesIndex = index;
            this.mBitmap = bitmap;
            this.mContent = content;
            this.mQuesId = quesId;
            this.mHasReportedError = hasReportedError;
        }

        protected MathAssessResultImpl(Parcel in) {
            mQuesIndex = in.readInt();
            mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            mContent = in.readString();
            mQuesId = in.readString();
            // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            mHasReportedError = in.readByte() != 0;
        }

        public static final Creator<MathAssessResultImpl> CREATOR = new Creator<MathAssessResultImpl>() {
            @Override
            public MathAssessResultImpl createFromParcel(Parcel in) {
                return new MathAssessResultImpl(in);
            }

            @Override
            public MathAssessResultImpl[] newArray(int size) {
                return new MathAssessResultImpl[size];
            }
        };

        @Override
        public Bitmap bitmap() {
            return mBitmap;
        }

        @Override
        public String content() {
            return mContent;
        }

        @Override
        public String questionId() {
            return mQuesId;
        }

        @Override
        public boolean hasReportedError() {
            return mHasReportedError;
        }

        @Override
        public int questionIndex() {
            return mQuesIndex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mQuesIndex);
            dest.writeParcelable(mBitmap, flags);
            dest.writeString(mContent);
            dest.writeString(mQuesId);
            dest.writeByte((byte) (mHasReportedError ? 1 : 0));
        }
    }

    /**
     * Both ids travel as strings, homework id first and then student id, and must be read back in
     * that order.
     */
    public static class MathInfoImpl implements MathInfo{
        private String mHomeworkId;
        private String mStudentId;

        public MathInfoImpl(String homeworkId, String studentId) {
            this.mHomeworkId = homeworkId;
            this.mStudentId = studentId;
        }

        protected MathInfoImpl(Parcel in) {
            mHomeworkId = in.readString();
            mStudentId = in.readString();
        }

        public static final Creator<MathInfoImpl> CREATOR = new Creator<MathInfoImpl>() {
            @Override
            public MathInfoImpl createFromParcel(Parcel in) {
                return new MathInfoImpl(in);
            }

            @Override
            public MathInfoImpl[] newArray(int size) {
                return new MathInfoImpl[size];
            }
        };

        @Override
        public String getHomeworkId() {
            return mHomeworkId;
        }

        @Override
        public String getStudentId() {
            return mStudentId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mHomeworkId);
            dest.writeString(mStudentId);
        }
    }
}
