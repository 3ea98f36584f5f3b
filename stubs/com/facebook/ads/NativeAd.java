// Stand-in of the ad service's SDK (not the real one): loadAd hands over one test ad, as the
// service's test mode does; nothing is requested or downloaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }

    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (placementId.isEmpty()) {
                    adListener.onError(NativeAd.this, new AdError("No placement id"));
                } else {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /**
     * The stub returns fixed text, where the real getters return the loaded ad's fields.
     */
    public String getAdTitle() {
        return "Test ad";
    }

    public String getAdBody() {
        return "This is a test ad.";
    }

    public String getAdSocialContext() {
        return "Test ad";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public Image getAdIcon() {
        return new Image(Color.BLUE);
    }

    public Image getAdCoverImage() {
        return new Image(Color.GRAY);
    }

    /**
     * The stub only wires clicks; the real SDK also logs impressions for the view.
     */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adListener.onAdClicked(NativeAd.this);
            }
        });
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        // The stub paints the image's colour, where the real method downloads the image into the
        // view.
        imageView.setBackgroundColor(image.color);
    }
}
