/*
 * Holds what one share should carry: text, title, link, image, music, video or a mini program
 * object. The setImage overloads build the image from a URL, resource id, file, bitmap or bytes,
 * using the context given at construction. The music and video setters wrap a URL with an optional
 * title and thumbnail. UmengShareHelpler.postShare reads these fields to decide what kind of share
 * to send.
 */
package com.iflytek.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.io.File;

public class ShareParams {
    private UMMin umMin;
    private String content;
    private String title;
    private UMImage image;
    private UMusic music;
    private UMVideo video;
    /**
     * Starts empty rather than null, so postShare's TextUtils.isEmpty check treats an unset link
     * as no link and falls back to the image or the text.
     */
    private String targetUrl = "";//分享的URL
    /**
     * Every setImage overload except the UMImage one builds its image with this context.
     */
    private Context mContext;

    public ShareParams(Context context) {
        mContext = context;
    }

    public UMMin getUmMin() {
        return umMin;
    }

    public void setUmMin(UMMin umMin) {
        this.umMin = umMin;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * 分享URL,分享文本则不用分享,如果没有分享目标URL,则分享的图片没有点击事件
     * @param targetUrl
     */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public UMImage getImage() {
        return image;
    }

    public void setImage(UMImage image) {
        this.image = image;
    }

    /**
     * 分享网络图片
     *
     * @param imagUrl 图片的网络Url
     */
    public void setImage(String imagUrl) {
        // Each setImage overload replaces any image set before it, so only the last call counts.
        this.image = new UMImage(mContext, imagUrl);
    }

    /**
     * 分享资源id所对应的图片
     *
     * @param imageId 图片的资源Id
     */
    public void setImage(int imageId) {
        this.image = new UMImage(mContext, imageId);
    }

    /**
     * 分享文件所对应的图片
     *
     * @param imageFile 图片的File
     */
    public void setImage(File imageFile) {
        this.image = new UMImage(mContext, imageFile);
    }

    /**
     * 分享Bitmap所对应的图片
     *
     * @param imageBitmap 图片的Bitmap
     */
    public void setImage(Bitmap imageBitmap) {
        this.image = new UMImage(mContext, imageBitmap);
    }

    /**
     * 分享字节流对应的图片
     *
     * @param imageBytes 图片的字节流
     */
    public void setImage(byte[] imageBytes) {
        this.image = new UMImage(mContext, imageBytes);
    }

    public UMusic getMusic() {
        return music;
    }

    public void setMusic(UMusic music) {
        this.music = music;
    }

    /**
     * 分享音乐
     *
     * @param musicurl         音乐的地址
     * @param musicTitle       音乐标题
     * @param musicImg         音乐的专辑图片
     */
    public void setMusic(String musicurl, String musicTitle, UMImage musicImg) {
        // The title and thumbnail are set only when they are given; a null musicImg or an empty
        // title is skipped rather than passed on.
        UMusic music = new UMusic(musicurl);
        if (!TextUtils.isEmpty(musicTitle)) {
            music.setTitle(musicTitle);
        }
        if (musicImg != null) {
            music.setThumb(musicImg);
        }
        this.music = music;
    }

    public UMVideo getVideo() {
        return video;
    }

    public void setVideo(UMVideo video) {
        this.video = video;
    }

    /**
     * 分享视频
     *
     * @param videoUrl         视频地址
     * @param videoDescription 视频的描述
     * @param videoImg         视频的封面
     */
    public void setVideo(String videoUrl, String videoDescription, UMImage videoImg) {
        // The description is stored as the video's title, and only when it is non-empty.
        UMVideo video = new UMVideo(videoUrl);
        if (videoImg != null) {
            video.setThumb(videoImg);
        }
        if (!TextUtils.isEmpty(videoDescription)) {
            video.setTitle(videoDescription);
        }
        this.video = video;
    }

}
