/*
 * Hands a video download to the system DownloadManager, which fetches it in the background and
 * shows a notification while it runs.
 */
package com.belsaren.darkcinema;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Queues a video with DownloadManager into Downloads/<folder>/<fileTitle>.mp4.
 */
public class XDownloader {

    Context context;

    public XDownloader(Context context) {
        this.context = context;
    }

    public void download(String folder, String fileTitle, String url, String cookie) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The cookie goes out as a request header only when one is given.
        if (cookie != null) {
            request.addRequestHeader("Cookie", cookie);
        }
        request.setTitle(fileTitle);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The file lands in the public Downloads directory. A folder of "Movies" and a title of
        // "River Road" give Downloads/Movies/River Road.mp4, with .mp4 added whatever the url
        // serves.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, folder + "/" + fileTitle + ".mp4");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
