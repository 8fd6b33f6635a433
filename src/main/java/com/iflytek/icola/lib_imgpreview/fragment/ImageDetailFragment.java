/*
 * Shows one image full screen with zoom, using a thumbnail as a placeholder until the original
 * loads, and lets the user save the original to the device. newInstance puts an ImageItem into the
 * arguments. initData reads it back, initView binds the views, initEvent wires the gestures, and
 * onActivityCreated starts loading. The loaded original bitmap is kept in mOriImgBitmap, which is
 * shared by the load callback, the long-press handler and saveImage. Saving is offered only after
 * that bitmap has arrived.
 */
package com.iflytek.icola.lib_imgpreview.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.iflytek.icola.lib_base.helpers.ToastHelper;
import com.iflytek.icola.lib_base.ui.fragment.BaseMvpFragment;
import com.iflytek.icola.lib_base.views.BottomDialogFragment;
import com.iflytek.icola.lib_imgpreview.ImageItem;
import com.iflytek.icola.lib_imgpreview.R;
import com.iflytek.icola.lib_utils.FileUtil;
import com.iflytek.icola.lib_utils.MD5;
import com.iflytek.icola.lib_utils.MyLogUtil;
import com.iflytek.icola.lib_utils.StringUtils;
import com.iflytek.icola.lib_utils.img_loader.ImgLoader;
import com.iflytek.icola.lib_utils.img_loader.listener.ImageLoadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageDetailFragment extends BaseMvpFragment {
    /**
     * Key under which newInstance stores the item and initData reads it back.
     */
    private static final String EXTRA_IMAGE_ITEM = "EXTRA_IMAGE_ITEM";

    private ImageItem mImageItem;
    private PhotoView mImageView;
    private ImageView mImageThumb;
    private ProgressBar mLoadingBar;
    /**
     * Set only in onLoadingComplete, so it stays null while loading and after a failed load.
     */
    private Bitmap mOriImgBitmap;

    /**
     * Passing the item through arguments rather than a field lets the fragment framework restore
     * it when the fragment is recreated.
     */
    public static ImageDetailFragment newInstance(ImageItem imageItem) {
        final ImageDetailFragment fragment = new ImageDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_IMAGE_ITEM, imageItem);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 获取布局id
     *
     * @return id
     */
    @Override
    public int layoutId() {
        return R.layout.img_preview_fragment_image_detail;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            mImageItem = bundle.getParcelable(EXTRA_IMAGE_ITEM);
        }
    }

    /**
     * 初始化VIEW
     */
    @Override
    public void initView() {
        mImageView = mRootView.findViewById(R.id.image);
        mImageThumb = mRootView.findViewById(R.id.image_thumb);
        mLoadingBar = mRootView.findViewById(R.id.loading);
    }

    /**
     * 事件监听
     */
    @Override
    public void initEvent() {
        mImageView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Tapping the photo closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Before the original has loaded there is nothing to save, so the long press is
                // consumed without showing the dialog.
                if (mOriImgBitmap == null) {
                    return true;
                }

                new BottomDialogFragment.Builder()
                        .addDialogItem(new BottomDialogFragment.DialogItem("保存图片", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveImage();
                            }
                        }))
                        .build()
                        .show(getChildFragmentManager(), "BottomDialogFragment");

                // Returning true marks the long press as handled, so no normal click follows it.
                return true;
            }
        });
    }

    /**
     * activity被创建
     *
     * @param savedInstanceState bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final String imageThumb = mImageItem.getImageThumb();
        final String oriImgPath = mImageItem.getImageOri();

        // Without a thumbnail, only the progress bar is visible until the original arrives.
        if (TextUtils.isEmpty(imageThumb)) {
            mImageThumb.setVisibility(View.GONE);
        } else {
            //加载缩略图
            mImageThumb.setVisibility(View.VISIBLE);
            ImgLoader.INSTANCE.loadImage(imageThumb,
                    R.drawable.loading_default,
                    R.drawable.loading_default,
                    mImageThumb);
        }

        ImgLoader.INSTANCE.loadImage(oriImgPath, mImageView, new ImageLoadListener<Bitmap>() {
            @Override
            public void onLoadingStarted() {
                mLoadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(Exception e) {
                mLoadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(Bitmap resource) {
                // Keeping the bitmap enables the save option in the long-press handler.
                mOriImgBitmap = resource;

                mLoadingBar.setVisibility(View.GONE);
                // The thumbnail is only a placeholder, so it is hidden once the full image is
                // shown.
                mImageThumb.setVisibility(View.GONE);

                mImageView.setImageBitmap(resource);
                // Lets PhotoView recompute its zoom and fit for the new bitmap's size.
                mImageView.getAttacher().update();
            }
        });
    }

    private void saveImage() {
        final String url = mImageItem.getImageOri();

        String extension;
        // Web URLs take their extension from MimeTypeMap's URL parsing, and local paths from
        // FileUtil.
        if (StringUtils.isWebUrlString(url)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(url);
        } else {
            extension = FileUtil.getExtension(url);
        }

        // Only PNG is kept as it is. Any other extension, such as "JPEG", "gif" or an empty one,
        // becomes "jpg", and the bitmap is encoded as JPEG, so the file's content matches its
        // name.
        boolean isPng = "png".equalsIgnoreCase(extension);
        if (!isPng) {
            extension = "jpg";
        }

        // Naming the file by the MD5 of its source gives the same image the same name, so saving
        // it twice overwrites one file instead of making copies.
        final String fileName = MD5.getMD5Code(url) + "." + extension;
        final File external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File picFile = new File(external, fileName);
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(picFile.getAbsolutePath());
            // Quality 100 gives the best JPEG. The PNG encoder is lossless and ignores this value.
            mOriImgBitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    100, fileOutputStream);

            ToastHelper.showToast(getActivity(), "图片已保存至" + external.getAbsolutePath() + "文件夹");

            // Asks the media scanner to index the new file so gallery apps can see it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(picFile.getAbsolutePath())));
            getActivity().sendBroadcast(intent);
        } catch (Exception e) {
            MyLogUtil.e(TAG, "saveImage Exception!", e);
            ToastHelper.showToast(getActivity(), "图片保存失败！");
        } finally {
            // The stream is closed here even if compress, the toast or the broadcast throws.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
