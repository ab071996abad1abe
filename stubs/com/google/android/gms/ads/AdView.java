/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt. It takes its place in
 * the layouts and records that an ad was asked for; no ad ever arrives.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        loading = true;
    }

    /** Whether an ad was asked for and has not arrived. */
    public boolean isLoading() {
        return loading;
    }

    /**
     * This and pause() do nothing here, while the real AdView's pause() and resume() halt and
     * restart its ad processing.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        loading = false;
    }
}
