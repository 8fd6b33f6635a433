/*
 * STAND-IN for the Umeng share SDK (not on Maven Central); see ShareAction for what sharing does.
 */
package com.umeng.socialize.media;

/** A shared item: its address, title, description and thumbnail. */
public abstract class BaseMediaObject {
    protected final String mUrl;
    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    protected BaseMediaObject(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /** The text a plain share carries for this item. */
    public String toText() {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{mTitle, mDescription, mUrl}) {
            if (part != null && !part.isEmpty()) {
                sb.append(sb.length() > 0 ? "\n" : "").append(part);
            }
        }
        return sb.toString();
    }

    public UMImage getThumb() {
        return mThumb;
    }
}
