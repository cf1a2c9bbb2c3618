// Stand-in for the Facebook Audience Network SDK (not the real one): a banner View that fills for any non-empty placement id.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final boolean valid = !TextUtils.isEmpty(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read on delivery, so a detached or destroyed view reports nothing.
                if (listener == null) return;
                if (valid) listener.onAdLoaded(AdView.this);
                else listener.onError(AdView.this, new AdError(AdError.NO_FILL_ERROR_CODE));
            }
        });
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
