/*
 * Stand-in for xGetter (not served): one video link found on a page, with its quality label and
 * the page's cookie.
 */
package com.htetznaing.xgetter.Model;

public class XModel {

    private final String url, quality, cookie;

    public XModel(String url, String quality, String cookie) {
        this.url = url;
        this.quality = quality;
        this.cookie = cookie;
    }

    public String getUrl() {
        return url;
    }

    public String getQuality() {
        return quality;
    }

    public String getCookie() {
        return cookie;
    }

    @Override
    public String toString() {
        return quality;
    }
}
