/*
 * Provides a Weex ad component whose host is an AOLView. The data prop carries JSON with an
 * "__id". That id is used to fetch a cached feed ad through the webview's window manager, and the
 * ad is handed to the host for rendering. Data that arrives before the host exists is stored and
 * replayed when the host is created. When height is unconstrained, measurement uses the height the
 * host reports back through fireHeight. Listening for "dislike" forwards the ad's close message as
 * that event.
 */
package io.dcloud.feature.weex_ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View.MeasureSpec;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.Logger;
import io.dcloud.feature.weex.WeexInstanceMgr;
import io.dcloud.sdk.core.v3.fd.DCFeedAOL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DCWXAd extends WXComponent<AOLView> {
	private String adData;
	private boolean mIsRender = true;
	public DCWXAd(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
		super(instance, parent, basicComponentData);
		setContentBoxMeasurement(new ContentBoxMeasurement() {
			@Override
			public void measureInternal(float width, float height, int widthMeasureMode, int heightMeasureMode) {
				// Each pass starts inexact. The height is exact only when it is unconstrained and
				// a height has already been reported.
				mMeasureExactly = false;
				if (heightMeasureMode == MeasureSpec.UNSPECIFIED) {
					if (adHeight >= 0) {
						mMeasureHeight = adHeight;
						mMeasureExactly = true;
					}
				}
			}

			@Override
			public void layoutBefore() {

			}

			@Override
			public void layoutAfter(float width, float height) {

			}
		});
	}
	/**
	 * -1 means no height has been reported yet.
	 */
	private float adHeight = -1;
	@Override
	protected AOLView initComponentHostView(Context context) {
		AOLView aolView = new AOLView(context, this);
		// Passes on data that adData stored before the host view existed.
		if (!TextUtils.isEmpty(adData)) {
			adData(adData);
		}
		return aolView;
	}

	@WXComponentProp(name = "data")
	public void adData(String data) {
		if (getHostView() == null) {
			this.adData = data;
			return;
		}
		Logger.d("DCWXAd","bindId "+data);
		// Empty data and "{}" bind nothing.
		if (!TextUtils.isEmpty(data) && !"{}".equals(data)) {
			AOLView aolView = getHostView();
			// The result is null when the JSON has no "__id", cannot be parsed, or no webview
			// matches this instance.
			DCFeedAOL ad = getCacheNativeAd(data);
			if (ad != null) {
				aolView.renderingBind(ad);
			}

		}
	}
	@WXComponentProp(name = "rendering")
	public void rendering(boolean flag) {
		Logger.d("DCWXAd","rendering "+flag);
		mIsRender = flag;
	}

	private DCFeedAOL getCacheNativeAd(String feedData) {
		DCFeedAOL ad = null;
		try {
			JSONObject jsonObject = new JSONObject(feedData);
			String id = jsonObject.getString("__id");
			IWebview iWebview = WeexInstanceMgr.self().findWebview(getInstance());
			if (iWebview != null) {
				// The ad feature is asked for the feed ad registered under this id. The request
				// carries the webview, "ad", "getFeedAd", and the frame view plus the id.
				ad = (DCFeedAOL) iWebview.obtainFrameView().obtainWindowMgr()
						.processEvent(IMgr.MgrType.FeatureMgr, 10, new Object[]{iWebview, "ad", "getFeedAd", new Object[]{iWebview.obtainFrameView(), id}});
			}


		} catch (JSONException e) {
		}
		return ad;
	}

	@Override
	public void addEvent(String event) {
		super.addEvent(event);
		// Every event is registered with super, but only "dislike" wires a listener on the host.
		if (event == null || !event.equals("dislike")) {
			return;
		}

		if (getHostView() == null) {
			return;
		}

		getHostView().setOnDislikeListener(new AOLView.OnDislikeListener() {
			@Override
			public void onDislike(String msg) {
				// For example, a message "x" fires "dislike" with {detail: {value: "x"}}.
				Map<String, Object> params = new HashMap<>();
				Map<String, String> detail = new HashMap<>();
				detail.put("value", msg);
				params.put("detail", detail);
				fireEvent("dislike", params);
			}
		});
	}

	@Override
	protected void removeEventFromView(String event) {
		super.removeEventFromView(event);
		if (getHostView() == null) {
			return;
		}
		if ("dislike".equals(event)) {
			// With the listener cleared, onClosed no longer forwards dislikes.
			getHostView().setOnDislikeListener(null);
		}

	}

	@Override
	public void destroy() {
		super.destroy();
		AOLView hostView = getHostView();
		// A wrapper still parked under the content root (no ad, or not rendered yet) leaves with
		// the component.
		if (hostView != null && hostView.wrapper.getParent() == hostView.rootView) {
			hostView.rootView.removeView(hostView.wrapper);
		}
	}

	/**
	 * Read by measureInternal on the next measure when height is unconstrained.
	 */
	public void fireHeight(float height) {
		adHeight = height;
	}
}
