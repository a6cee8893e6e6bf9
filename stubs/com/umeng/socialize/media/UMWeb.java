/**
 * Stand-in for the Umeng social SDK (com.umeng.socialize, not served by any registry): a web page
 * to share.
 */
package com.umeng.socialize.media;

/** A link to share, with title, description and thumbnail. */
public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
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

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public UMImage getThumbImage() {
        return mThumb;
    }
}
