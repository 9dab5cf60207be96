/*
 * Carries what one share needs: title, general text, Weibo text, url, local file, remote picture
 * url, a delete-ad flag and the SDK's IUiListener. WeiboShareActivity reads it from an intent
 * extra and uses only getShareWbText and getShareFile.
 */
package com.selrevan.cet4word.model;

import com.tencent.tauth.IUiListener;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String title;
    private String shareText;
    private String shareWbText;
    private String shareUrl;
    private String shareFile;
    private String sharePicRemoteUrl;
    /**
     * Reported by isShareDelAd; it defaults to false until set.
     */
    private boolean shareDelAd;
    /**
     * When a ShareInfo travels as a Serializable extra, this field must be null or hold a
     * Serializable listener, since Java serialization writes every non-transient field.
     */
    private IUiListener baseUiListener;

    public String getTitle() {
        return title;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareWbText() {
        return shareWbText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareFile() {
        return shareFile;
    }

    public boolean isShareDelAd() {
        return shareDelAd;
    }

    public IUiListener getBaseUiListener() {
        return baseUiListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareWbText(String shareWbText) {
        this.shareWbText = shareWbText;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareFile(String shareFile) {
        this.shareFile = shareFile;
    }

    public void setSharePicRemoteUrl(String sharePicRemoteUrl) {
        this.sharePicRemoteUrl = sharePicRemoteUrl;
    }

    public void setShareDelAd(boolean shareDelAd) {
        this.shareDelAd = shareDelAd;
    }

    public void setBaseUiListener(IUiListener baseUiListener) {
        this.baseUiListener = baseUiListener;
    }
}
