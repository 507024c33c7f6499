package io.dcloud.feature.ad.draw;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.sdk.core.v3.dw.DCDrawAOL;
import io.dcloud.sdk.core.v3.dw.DCDrawAOLListener;

/**
 * Host view for a draw ad; it forwards playback and click callbacks to the owning Weex component
 * as events.
 */
public class AOLDrawView extends RelativeLayout implements DCDrawAOLListener {
    DCDrawAOL adEntry;
    View adView;
    WXComponent component;

    public AOLDrawView(Context context,WXComponent component) {
        super(context);
        this.component = component;
    }

    public void setData(DCDrawAOL adEntry) {
        // Passing the same entry again is ignored, so render() runs once per entry; a new entry
        // drops the view of the one before.
        if (adEntry != null && adEntry != this.adEntry) {
            this.adEntry = adEntry;
            adView = null;
            adEntry.setDrawAOLListener(this);
            adEntry.render();
        }
    }

    @Override
    public void onRenderSuccess() {
        // The ad view is fetched on the entry's first successful render and reused afterwards; the
        // context must be an Activity or the cast throws.
        if (adView == null && adEntry != null ) {
            adView = adEntry.getDrawAOLView((Activity) getContext());
        }

        if (adView != null) {
            // Clears any previous children so only one ad view is ever attached.
            removeAllViews();
            addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onRenderFail() {}

    @Override
    public void onClosed(String reason) {}

    @Override
    public void onShow() {}

    @Override
    public void onShowError() {}

    @Override
    public void onClick() {
        if (component != null) {
            component.fireEvent("adclicked");
        }
    }

    @Override
    public void onStart() {
        if (component != null) {
            component.fireEvent("start");
        }
    }

    @Override
    public void onPause() {
        if (component != null) {
            component.fireEvent("pause");
        }
    }

    @Override
    public void onResume() {
        if (component != null) {
            component.fireEvent("resume");
        }
    }

    @Override
    public void onEnd() {

        if (component != null) {
            component.fireEvent("end");
        }
    }
}
