// Stand-in for the AdMob banner: the ad service is not rebuilt here, so a loaded "ad" is a plain grey
// strip where the banner goes, and a destroyed one is gone from the screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, whereas the real AdMob banner is a ViewGroup that holds the ad's views.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.GRAY);
    }

    /**
     * Empty here, while the real resume restarts the banner's ad activity after a pause.
     */
    public void resume() {
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
