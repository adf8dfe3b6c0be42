/*
 * Stand-in for Google Mobile Ads (play-services-ads, an ad service): the frame where a native
 * ad's media would show; nothing fills it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
