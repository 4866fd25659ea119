/*
 * Stand-in for the ad service's banner view: a plain empty view that layouts hold; no ad ever
 * loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad service is not reachable here, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
