// Stand-in of the ad service's SDK (not the real one): a plain label that marks the ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // The stub ignores nativeAd and expandable; the real view shows the AdChoices icon.
        setText("AdChoices");
    }
}
