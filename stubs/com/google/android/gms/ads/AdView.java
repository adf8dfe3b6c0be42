/*
 * Stand-in for Google Mobile Ads (play-services-ads, an ad service): a banner that is never
 * shown.
 */
package com.google.android.gms.ads;

/**
 * A plain class here, not a view, unlike the real AdView, which is a ViewGroup.
 */
public class AdView {
}
