/*
 * Hosts a draw-style ad inside a Weex component whose native view is an AOLDrawView. The "data"
 * property carries a JSON string. Its "__id" value is used to ask the app's feature manager,
 * through the page's webview, for a DCDrawAOL entry, which the host view then renders. When the
 * style leaves a width or height undefined, the component measures to the screen's width or
 * full-screen height, so an unsized ad fills the screen.
 */
package io.dcloud.feature.ad.draw;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.CSSConstants;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.weex.WeexInstanceMgr;
import io.dcloud.sdk.core.v3.dw.DCDrawAOL;

public class DCAdDraw extends WXComponent<AOLDrawView> {

    public DCAdDraw(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        // Only undefined dimensions are replaced; a width or height given by the style leaves the
        // measured value untouched, and both hooks around layout do nothing.
        setContentBoxMeasurement(new ContentBoxMeasurement() {
            @Override
            public void measureInternal(float width, float height, int widthMeasureMode, int heightMeasureMode) {
                if (CSSConstants.isUndefined(width)) {
                    mMeasureWidth = WXViewUtils.getScreenWidth(DCAdDraw.this.getInstance().getContext());
                }
                if (CSSConstants.isUndefined(height)) {
                    mMeasureHeight = WXViewUtils.getFullScreenHeight(DCAdDraw.this.getInstance().getContext());
                }
            }

            @Override
            public void layoutBefore() {}

            @Override
            public void layoutAfter(float width, float height) {}
        });
    }

    @Override
    protected AOLDrawView initComponentHostView(Context context) {
        // The host view receives this component so that it can fire the "adclicked", "start",
        // "pause", "resume" and "end" events back through it.
        return new AOLDrawView(context,this);
    }

    @WXComponentProp(name = "data")
    public void setData(String data) {
        // An empty string or an empty JSON object ends here without touching the host view, so
        // whatever ad it already shows stays.
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null && !jsonObject.isEmpty()) {
                IWebview iWebview = WeexInstanceMgr.self().findWebview(getInstance());
                DCDrawAOL dcDrawAOL = null;
                if (iWebview != null) {
                    // The request names the "ad" feature and its "getDrawAd" action, passing the
                    // frame view and the "__id" string; the result is cast to DCDrawAOL, and no
                    // webview means no ad.
                    dcDrawAOL = (DCDrawAOL) iWebview.obtainFrameView().obtainWindowMgr().processEvent(IMgr.MgrType.FeatureMgr, 10, new Object[]{iWebview, "ad", "getDrawAd",
                            new Object[]{iWebview.obtainFrameView(), jsonObject.getString("__id")}});
                }
                if (dcDrawAOL != null) {
                    // AOLDrawView ignores an entry it already holds, so setting the same data
                    // twice renders only once.
                    getHostView().setData(dcDrawAOL);
                }
            }
        }
    }
}
