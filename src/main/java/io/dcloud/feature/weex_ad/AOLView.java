/*
 * Shows a feed ad inside a Weex component. The constructor parks an invisible RelativeLayout
 * wrapper under the activity's content root, and the context must be an Activity because it is
 * cast to one. renderingBind registers this view as the ad's listener. It then either renders an
 * express ad or goes straight to onRenderSuccess, which puts the ad view into the wrapper. A
 * non-express ad moves the wrapper into this view at once. An express ad is polled by run every
 * 200 ms until it is tall enough; its height is then reported to the component and to Weex. A
 * 5-second task ends the polling.
 */
package io.dcloud.feature.weex_ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.sdk.core.v3.fd.DCCustomFeedAOL;
import io.dcloud.sdk.core.v3.fd.DCFeedAOL;
import io.dcloud.sdk.core.v3.fd.DCFeedAOLListener;

public class AOLView extends FrameLayout implements DCFeedAOLListener, Runnable {
	DCFeedAOL feedAd;
	View adView;
	private WXComponent component;
	private Context mContext;
	protected OnDislikeListener mOnDislikeListener;
	RelativeLayout wrapper;
	ViewGroup rootView;
	/**
	 * Any padding passed in is replaced by zero, and final keeps subclasses from changing that.
	 */
	@Override
	public final void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(0, 0, 0, 0);
	}
	public AOLView(Context context, WXComponent component) {
		super(context);
		this.component = component;
		this.mContext = context;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		wrapper = new RelativeLayout(context);
		rootView = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
		// Attached but INVISIBLE: the wrapper takes part in layout under the content root while it
		// is not yet shown.
		rootView.addView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		wrapper.setVisibility(INVISIBLE);
	}

	public void renderingBind(DCFeedAOL ad) {
		if (ad == null) return;
		feedAd = ad;
		ad.setFeedAOLListener(this);
		if (feedAd.isExpressAd()) {
			feedAd.render();
		} else {
			onRenderSuccess();
		}
	}

	@Override
	public void onRenderSuccess() {
		// The ad view is built only once; later render callbacks reuse it.
		if (adView == null && feedAd != null) {
			adView = new DCCustomFeedAOL(feedAd, (Activity) mContext).getFeedAOLView();
		}
		if (adView != null) {
			wrapper.removeAllViews();
			// An express ad sizes itself; other ads fill the wrapper.
			wrapper.addView(adView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, feedAd.isExpressAd() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
			if (!feedAd.isExpressAd()) {
				if (wrapper.getParent() != this) {
					ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();
					if (layoutParams == null) {
						// Before layout getWidth() is 0, so the width falls back to MATCH_PARENT;
						// after layout, a width of 320 is used as 320.
						layoutParams = new FrameLayout.LayoutParams(getWidth() <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
					} else {
						layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
						layoutParams.width = getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
					}
					ViewParent parent = wrapper.getParent();
					((ViewGroup) parent).removeView(wrapper);
					addView(wrapper, layoutParams);
					wrapper.setVisibility(VISIBLE);
				}
			} else {
				// Width follows this view, and height wraps the express ad so that its real height
				// can be measured.
				wrapper.setLayoutParams(new LayoutParams(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				Handler handler = getHandler();
				if (handler != null) {
					// The first height poll runs run() after 200 ms.
					handler.postDelayed(this, 200);
					// After 5000 ms, a wrapper still under another parent is detached and any
					// pending poll is removed. At 200 ms per poll, this allows about 25 polls.
					handler.postDelayed(() -> {
						if (wrapper != null) {
							ViewGroup parent = (ViewGroup) wrapper.getParent();
							if (parent != null) {
								if (parent != this) {
									parent.removeView(wrapper);
								}
							}
							if (handler != null) handler.removeCallbacks(this);
						}
					}, 5000);
				}
			}

		}
	}

	@Override
	public void onRenderFail() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onShowError() {

	}

	@Override
	public void onClick() {
		if (component != null) component.fireEvent("adclicked");
	}

	@Override
	public void onClosed(String msg) {
		// A closed express ad collapses its Weex node to zero height.
		if (feedAd.isExpressAd()) {
			WXBridgeManager.getInstance().setStyleHeight(component.getInstanceId(), component.getRef()
					, 0);

		}
		if (mOnDislikeListener != null) mOnDislikeListener.onDislike(msg);
	}

	// Polls until the express ad view has a usable height, then moves it into this view and reports the height
	@Override
	public void run() {
		if (!component.isDestoryed() && adView != null) {
			try {
				// A height under 20 px counts as not yet laid out, so the check is rescheduled and
				// returns early.
				if (adView.getHeight() < 20) {

					Handler handler = getHandler();
					if (handler != null) {
						handler.postDelayed(this, 200);
					}
					return;
				} else {
					if (wrapper.getParent() != this) {
						ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();
						ViewParent parent = wrapper.getParent();
						if (parent != null) {
							((ViewGroup) parent).removeView(wrapper);
						}
						// Reuses the width and wrap-content params set in onRenderSuccess.
						addView(wrapper, layoutParams);

					}
					wrapper.setVisibility(VISIBLE);
					// For example, a height of 250 is stored by the component for measurement and
					// also written as the node's style height.
					float height = adView.getHeight();

					if (component instanceof DCWXAd) {
						((DCWXAd) component).fireHeight(height);
					}
					WXBridgeManager.getInstance().setStyleHeight(component.getInstanceId(), component.getRef(), height);

				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// A non-positive width, such as MATCH_PARENT (-1), is replaced by the width just assigned
		// to this view, for example 360.
		if (wrapper.getLayoutParams().width <= 0) {
			wrapper.setLayoutParams(new LayoutParams(params.width
					, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

	public void setOnDislikeListener(OnDislikeListener onDislikeListener) {

		this.mOnDislikeListener = onDislikeListener;
	}

	interface OnDislikeListener {
		void onDislike(String msg);
	}
}
