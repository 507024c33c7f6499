/*
 * Hosts a content page from DCContentPage inside a RelativeLayout, loading it when the adpid
 * attribute is set and relaying its video callbacks to script as Weex events. After a successful
 * load the page's Fragment is added into the host view by id and kept in contentFragment, which
 * hide and show then toggle. Every event goes through mainHandler, so callbacks from any thread
 * reach Weex on the UI thread. Failures are reported as an "error" event carrying a numeric code
 * and a message.
 */
package io.dcloud.feature.ad.content;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.CSSConstants;
import com.taobao.weex.layout.ContentBoxMeasurement;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import io.dcloud.common.util.PdrUtil;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.v3.cp.DCContentPage;
import io.dcloud.sdk.core.v3.cp.DCContentPageLoadListener;
import io.dcloud.sdk.core.v3.cp.DCContentPageVideoListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AdContentPageComponent extends WXComponent<RelativeLayout> {
    /**
     * Set only inside onContentPageLoad, so it stays null until a load succeeds and hide and show
     * do nothing before then.
     */
    private Fragment contentFragment;
    /**
     * Bound to the main looper of the parent's context, so every posted Runnable runs on the UI
     * thread whatever thread the SDK called back on.
     */
    private Handler mainHandler;

    public AdContentPageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mainHandler = new Handler(parent.getContext().getMainLooper());
        // When the style leaves width or height undefined, measurement falls back to the full
        // screen width or full screen height; defined values are left unchanged.
        setContentBoxMeasurement(new ContentBoxMeasurement() {

            @Override
            public void measureInternal(float width, float height, int widthMeasureSpec, int heightMeasureSpec) {
                if (CSSConstants.isUndefined(width)) {
                    mMeasureWidth = WXViewUtils.getScreenWidth(getInstance().getContext());
                }
                if (CSSConstants.isUndefined(height)) {
                    mMeasureHeight = WXViewUtils.getFullScreenHeight(getInstance().getContext());
                }
            }

            @Override
            public void layoutAfter(float width, float height) {
            }

            @Override
            public void layoutBefore() {

            }
        });
    }

    /**
     * Each time the attribute is set a new load starts, after three checks in order: the SDK class
     * exists, the id is non-empty, and a context is present.
     */
    @WXComponentProp(name = "adpid")
    public void setId(String id) {
        try {
            // Probing the class by name lets a missing optional SDK be reported as error -5050
            // instead of failing later with a class-loading error.
            Class.forName("com.kwad.sdk.api.KsContentPage");
        } catch (ClassNotFoundException ex) {
            fireEvent(-5050, "当前环境没有快手内容联盟SDK");
            return;
        }
        if (PdrUtil.isEmpty(id)) {
            fireEvent(-5001, "");
            return;
        }
        // With a null context nothing loads and no event fires; otherwise the context is cast to
        // Activity, which the DCContentPage constructor requires.
        if (getContext() != null) {
            DCContentPage contentPage = new DCContentPage((Activity) getContext());
            contentPage.load(new DCloudAOLSlot.Builder().adpid(id).build(), new DCContentPageLoadListener() {
                @Override
                public void onContentPageLoad() {
                    // The video listener is attached only after the load succeeds; each callback
                    // wraps the item's id, type and duration under "detail" and posts the event
                    // named after the callback.
                    contentPage.setContentPageVideoListener(new DCContentPageVideoListener() {
                        @Override
                        public void onStart(DCContentPage.ContentPageItem item) {
                            Map<String, Object> params = new HashMap<>();
                            Map<String, Object> info = new HashMap<>();
                            info.put("", item.getId());
                            info.put("type", item.getType());
                            info.put("duration", item.getDuration());
                            params.put("detail", info);
                            event("start", params);
                        }

                        @Override
                        public void onPause(DCContentPage.ContentPageItem item) {
                            Map<String, Object> params = new HashMap<>();
                            Map<String, Object> info = new HashMap<>();
                            info.put("", item.getId());
                            info.put("type", item.getType());
                            info.put("duration", item.getDuration());
                            params.put("detail", info);
                            event("pause", params);
                        }

                        @Override
                        public void onResume(DCContentPage.ContentPageItem item) {
                            Map<String, Object> params = new HashMap<>();
                            Map<String, Object> info = new HashMap<>();
                            info.put("", item.getId());
                            info.put("type", item.getType());
                            info.put("duration", item.getDuration());
                            params.put("detail", info);
                            event("resume", params);

                        }

                        @Override
                        public void onComplete(DCContentPage.ContentPageItem item) {
                            Map<String, Object> params = new HashMap<>();
                            Map<String, Object> info = new HashMap<>();
                            info.put("", item.getId());
                            info.put("type", item.getType());
                            info.put("duration", item.getDuration());
                            params.put("detail", info);
                            event("complete", params);
                        }

                        // Same payload as the other callbacks, plus the item's error code and
                        // message.
                        @Override
                        public void onError(DCContentPage.ContentPageItem error) {
                            Map<String, Object> params = new HashMap<>();
                            Map<String, Object> info = new HashMap<>();
                            info.put("", error.getId());
                            info.put("type", error.getType());
                            info.put("duration", error.getDuration());
                            info.put("code", error.getErrorCode());
                            info.put("message", error.getErrorMsg());
                            params.put("detail", info);
                            event("error", params);
                        }
                    });
                    // The fragment is added into the host RelativeLayout using the id set in
                    // initComponentHostView; commitAllowingStateLoss lets the transaction go
                    // through even after the activity has saved its state.
                    contentFragment = contentPage.getContentPage();
                    try {
                        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(getHostView().getId(), contentFragment).commitAllowingStateLoss();
                        // "load" is posted only when the cast to FragmentActivity and the add both
                        // succeeded; any exception there becomes error -5051 instead.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("load");
                            }
                        });
                    } catch (Exception ex) {
                        fireEvent(-5051, "");
                    }

                }

                @Override
                public void onError(int code, String msg, JSONArray detail) {
                    // Load failures pass on the SDK's own code and message unchanged; the detail
                    // array is not forwarded.
                    fireEvent(code, msg);
                }
            });
        }
    }

    @Override
    protected RelativeLayout initComponentHostView(Context context) {
        RelativeLayout rootView = new RelativeLayout(context);
        // A generated id is needed because the fragment transaction finds its container by view
        // id.
        rootView.setId(View.generateViewId());
        return rootView;
    }

    /**
     * Builds {detail: {code, message}} and posts it as an "error" event; it overloads the
     * inherited fireEvent(String, Map), which it calls on the main thread.
     */
    private void fireEvent(final int code, String msg) {
        final Map<String, Object> params = new HashMap<>();
        Map<String, Object> info = new HashMap<>();
        info.put("code", code);
        info.put("message", msg);
        params.put("detail", info);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fireEvent("error", params);
            }
        });
    }

    /**
     * Posts rather than fires directly, so listener callbacks from a background thread still reach
     * Weex on the UI thread.
     */
    private void event(final String event, final Map<String, Object> params) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fireEvent(event, params);
            }
        });
    }

    /**
     * Hides the already added fragment without removing it, so show can bring it back without
     * another load.
     */
    @JSMethod
    public void hide() {
        if (this.contentFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().hide(this.contentFragment).commitAllowingStateLoss();
        }
    }

    @JSMethod
    public void show() {
        if (this.contentFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().show(this.contentFragment).commitAllowingStateLoss();
        }
    }
}
