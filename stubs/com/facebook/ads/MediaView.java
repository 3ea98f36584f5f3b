// Stand-in of the ad service's SDK (not the real one): shows the cover as a solid placeholder.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // The stub paints a colour, where the real view shows the ad's image or video.
        setBackgroundColor(nativeAd.getAdCoverImage().color);
    }
}
