/*
 * Collects its five properties in fields and opens a drama page at most once per main-looper turn.
 * Each setter calls openLater, which posts a single open() while none is pending. open() checks
 * the adpid and dramaId, builds a fresh DCDramaPage, and on success swaps the page's fragment into
 * the host view by the view's generated id. Every event, errors included, is posted through
 * mainHandler. hide and show toggle whichever fragment the last successful open placed.
 */
package io.dcloud.feature.ad.drama;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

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
import io.dcloud.sdk.core.v3.drama.DCDramaPage;
import io.dcloud.sdk.core.v3.drama.DCDramaPageListener;
import io.dcloud.sdk.core.v3.drama.DCDramaResultListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Weex component "ad-drama": shows the detail page of the drama given by "adpid" and "dramaId"
 * ("episode", "free", "lock" as in the "drama_open" action, each 1 by default) inside its host
 * view. The page is opened once per batch of property changes, so props set together apply
 * together; a later change opens the page again in place of the old one. Fires "load" with the
 * drama in detail, each page event under its own name with its args in detail, and "error" with
 * {code, message}.
 */
public class AdDramaPageComponent extends WXComponent<RelativeLayout> {
    /**
     * The fragment now in the host view. It is null until the first successful open, so hide and
     * show do nothing before then.
     */
    private Fragment dramaFragment;
    /**
     * Bound to the looper returned by getMainLooper on the parent's context; both deferred opens
     * and events run through it.
     */
    private Handler mainHandler;
    private String adpid;
    /**
     * Stays 0 until set, and open() rejects any value of 0 or below.
     */
    private long dramaId;
    private int episode = 1;
    private int free = 1;
    private int lock = 1;
    /**
     * True from the moment an open is posted until it runs. If adpid and dramaId are set in one
     * batch, the first setter posts and the second finds the flag set, so a single open sees both
     * values.
     */
    private boolean openPending;

    public AdDramaPageComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        mainHandler = new Handler(parent.getContext().getMainLooper());
        setContentBoxMeasurement(new ContentBoxMeasurement() {

            @Override
            public void measureInternal(float width, float height, int widthMeasureSpec, int heightMeasureSpec) {
                // An undefined width or height falls back to the screen width or the full screen
                // height.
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

    @WXComponentProp(name = "adpid")
    public void setAdpid(String id) {
        adpid = id;
        openLater();
    }

    @WXComponentProp(name = "dramaId")
    public void setDramaId(long id) {
        dramaId = id;
        openLater();
    }

    @WXComponentProp(name = "episode")
    public void setEpisode(int episode) {
        this.episode = episode;
        openLater();
    }

    @WXComponentProp(name = "free")
    public void setFree(int free) {
        this.free = free;
        openLater();
    }

    @WXComponentProp(name = "lock")
    public void setLock(int lock) {
        this.lock = lock;
        openLater();
    }

    private void openLater() {
        if (!openPending) {
            openPending = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared before open() runs, so a property set during or after it queues a
                    // new open.
                    openPending = false;
                    open();
                }
            });
        }
    }

    private void open() {
        // A missing adpid is reported as error -5001 with an empty message.
        if (PdrUtil.isEmpty(adpid)) {
            fireEvent(-5001, "");
            return;
        }
        if (dramaId <= 0) {
            fireEvent(-5001, "dramaId is required");
            return;
        }
        // Without a context nothing opens and no event fires.
        if (getContext() == null) {
            return;
        }
        // Builds a new page on each open; the previous DCDramaPage is not kept, only its fragment.
        DCDramaPage dramaPage = new DCDramaPage((Activity) getContext(), new DCloudAOLSlot.Builder().adpid(adpid).build());
        dramaPage.setDramaPageListener(new DCDramaPageListener() {
            @Override
            public void onEvent(String evt, JSONObject args) {
                Map<String, Object> params = new HashMap<>();
                // The event's args are flattened one level into "detail", and the event fires
                // under the page's own event name.
                params.put("detail", toMap(args));
                event(evt, params);
            }
        });
        // No extra is passed, unlike the drama_open action.
        dramaPage.open(dramaId, episode, free, lock, null, new DCDramaResultListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The page opened before is replaced.
                    FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    // Removing the old fragment and adding the new one in one transaction replaces
                    // the page in a single step.
                    if (dramaFragment != null) {
                        transaction.remove(dramaFragment);
                    }
                    dramaFragment = dramaPage.getDramaPage();
                    // The container must already be in the activity's view hierarchy, found by the
                    // id set in initComponentHostView.
                    transaction.add(getHostView().getId(), dramaFragment).commitAllowingStateLoss();
                    Map<String, Object> params = new HashMap<>();
                    params.put("detail", toMap(data));
                    event("load", params);
                } catch (Exception ex) {
                    fireEvent(-5051, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                fireEvent(code, msg);
            }
        });
    }

    @Override
    protected RelativeLayout initComponentHostView(Context context) {
        RelativeLayout rootView = new RelativeLayout(context);
        // A unique generated id lets the fragment transaction find this layout as its container.
        rootView.setId(View.generateViewId());
        return rootView;
    }

    /**
     * Copies only the top-level keys, so nested objects stay JSONObject values; an empty object
     * gives an empty map.
     */
    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * Wraps code and message as detail {code, message} under "error". The int parameter sets it
     * apart from WXComponent's fireEvent(String, Map), which the posted event finally calls.
     */
    private void fireEvent(final int code, String msg) {
        final Map<String, Object> params = new HashMap<>();
        Map<String, Object> info = new HashMap<>();
        info.put("code", code);
        info.put("message", msg);
        params.put("detail", info);
        event("error", params);
    }

    private void event(final String event, final Map<String, Object> params) {
        // Posting makes every event fire on the main thread, in the order it was raised, after the
        // current work ends.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fireEvent(event, params);
            }
        });
    }

    @JSMethod
    public void hide() {
        // Does nothing until an open has succeeded. commitAllowingStateLoss lets this run even
        // after the activity saved its state.
        if (this.dramaFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().hide(this.dramaFragment).commitAllowingStateLoss();
        }
    }

    @JSMethod
    public void show() {
        // Reveals the fragment hidden by hide(); like hide, it does nothing before the first
        // successful open.
        if (this.dramaFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().show(this.dramaFragment).commitAllowingStateLoss();
        }
    }
}
