// Stand-in for the ad aggregation core: the view of a feed ad. A template ad gives the view its
// provider rendered; a native ad is laid out here from its info (title, description, video, action
// and a close button) and registered with the provider for clicks.
package io.dcloud.sdk.core.v3.fd;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.dcloud.sdk.core.interfaces.AOLLoader;

import java.util.Arrays;
import java.util.Collections;

public class DCCustomFeedAOL {
    private final DCFeedAOL feedAd;
    private final Activity activity;

    public DCCustomFeedAOL(DCFeedAOL feedAd, Activity activity) {
        this.feedAd = feedAd;
        this.activity = activity;
    }

    /** The ad's view, or null when the provider has none to give. */
    public View getFeedAOLView() {
        if (feedAd.ad.isExpressAd()) {
            return feedAd.ad.getExpressAdView(activity);
        }
        if (!(feedAd.ad instanceof AOLLoader.NativeAOLListener)) {
            return null;
        }
        AOLLoader.NativeAOLListener nativeAd = (AOLLoader.NativeAOLListener) feedAd.ad;
        SparseArray<Object> info = nativeAd.getNativeAdInfo();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView title = text(info.get(1004));
        TextView description = text(info.get(1001));
        TextView action = text(info.get(1000));
        column.addView(title);
        column.addView(description);
        View video = nativeAd.getVideoView(activity);
        if (video != null) {
            column.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        column.addView(action);
        FrameLayout container = new FrameLayout(activity);
        container.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView close = new ImageView(activity);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> nativeAd.dislike(activity));
        container.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        nativeAd.registerViewForInteraction(activity, container, Arrays.<View>asList(title, description),
                Collections.<View>singletonList(action), Collections.singletonList(close));
        return container;
    }

    private TextView text(Object value) {
        TextView view = new TextView(activity);
        view.setText(value == null ? "" : String.valueOf(value));
        return view;
    }
}
