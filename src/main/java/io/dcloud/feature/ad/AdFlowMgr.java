/*
 * Routes ad actions from a web view's JavaScript to the ad SDK and answers through callbacks.
 * execute initializes the SDK once, then dispatches on the action name. Reward videos live in
 * videoAdRequests under the caller's id and drama services in dramaServiceMap under a view id.
 * Feed and draw ads from "getAds" go into feedAdMap or drawAdMap under a hash-code string, which
 * "bind" and doForFeature later resolve. Each group needs its creating action first
 * ("RewardedVideoAd", "DramaAd", "getAds", "createAdView"). Reward and flow errors also pass
 * through flowCodes, so each adpid and code pair is reported at most once per instance on the
 * thread pool.
 */
package io.dcloud.feature.ad;

import android.app.Activity;
import android.text.TextUtils;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.adapter.util.SP;
import io.dcloud.common.constant.DOMException;
import io.dcloud.common.util.BaseInfo;
import io.dcloud.common.util.JSUtil;
import io.dcloud.common.util.PdrUtil;
import io.dcloud.common.util.TestUtil;
import io.dcloud.common.util.ThreadPool;
import io.dcloud.feature.ads.R;
import io.dcloud.feature.gg.dcloud.ADHandler;
import io.dcloud.feature.gg.dcloud.IAolReceiver;
import io.dcloud.feature.nativeObj.NativeBitmapMgr;
import io.dcloud.feature.nativeObj.NativeView;
import io.dcloud.sdk.core.DCloudAOLManager;
import io.dcloud.sdk.core.entry.DCRetryRewardEntry;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.interfaces.AOLLoader;
import io.dcloud.sdk.core.v3.cp.DCContentPage;
import io.dcloud.sdk.core.v3.cp.DCContentPageLoadListener;
import io.dcloud.sdk.core.v3.drama.DCDramaPage;
import io.dcloud.sdk.core.v3.dw.DCDrawAOL;
import io.dcloud.sdk.core.v3.dw.DCDrawAOLLoadListener;
import io.dcloud.sdk.core.v3.dw.DCDrawAOLLoader;
import io.dcloud.sdk.core.v3.fd.DCFeedAOL;
import io.dcloud.sdk.core.v3.fd.DCFeedAOLLoadListener;
import io.dcloud.sdk.core.v3.fd.DCFeedAOLLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends NativeBitmapMgr, so unmatched actions fall to its execute and doForFeature, and the
 * inherited mNativeViews map holds the AOLFlowView instances made by "createAdView".
 */
public class AdFlowMgr extends NativeBitmapMgr {

    /**
     * Reward video ads keyed by jsArgs[0] of "RewardedVideoAd". "load", "show", "requestConvert",
     * "getConvertResult" and "getProvider" look them up, and "destroy" removes them. A later
     * "RewardedVideoAd" with the same id replaces the entry.
     */
    private Map<String, VideoAOL> videoAdRequests = new HashMap<>();

    /**
     * Drama services keyed by view id. "DramaAd" fills it, "drama_destroy" removes one entry, and
     * execute checks it before the switch for every other drama_ action.
     */
    private Map<String, AOLDrama> dramaServiceMap = new HashMap<>();

    /**
     * Delegates to the base class while holding this manager's lock.
     */
    @Override
    public synchronized void destroyNativeView(NativeView nv) {
        super.destroyNativeView(nv);
    }

    /**
     * Ads loaded by "getAds", keyed by String.valueOf of each ad object's hashCode, the same value
     * sent to JavaScript as __id. Feed entries are removed by "releaseAdData" and read by "bind"
     * and doForFeature.
     */
    private Map<String, DCFeedAOL> feedAdMap = new HashMap<>();
    private Map<String, DCDrawAOL> drawAdMap = new HashMap<>();


    /**
     * Neither argument is stored; the base class is built through its no-argument constructor.
     */
    public AdFlowMgr(AbsMgr absMgr, String featureName) {

    }


    /**
     * Latest splash setting. It is set from the "setSplashAd" argument, then replaced by the
     * receiver's "pap" answer.
     */
    private boolean canBack2Front = true;

    /**
     * Returns a wrapped value only for getPersonalizedAd, getProviders, getProvider, getSplashAd
     * and measureAdHeight, plus whatever the base class returns for unmatched actions. Every other
     * handled action returns null and answers, if at all, through a callback id inside jsArgs.
     */
    @Override
    public String execute(IWebview pWebview, String action, String[] jsArgs) {

        // Runs on the first action of any kind. The ad id is the third "|"-separated field of
        // BaseInfo.sChannel: "a|b|c" gives "c", while "a|b" and "a|b|" give "", because split
        // drops trailing empty fields. The pipe is escaped since split takes a regular expression.
        if (!DCloudAOLManager.isInit()) {
            String[] channelFields = BaseInfo.sChannel.split("\\|");
            String dcloudID = channelFields.length > 2 ? channelFields[2] : "";
            DCloudAOLManager.InitConfig initConfig = new DCloudAOLManager.InitConfig();
            initConfig.setAdId(dcloudID).setAppId(BaseInfo.sDefaultBootApp);
            DCloudAOLManager.init(pWebview.getContext(), initConfig);
        }
        // A drama action whose view id has no service (no "DramaAd", a failed or a destroyed one)
        // reports -5001.
        if (action.startsWith("drama_") && !"drama_destroy".equals(action) && !dramaServiceMap.containsKey(jsArgs[0])) {
            // jsArgs[2] is the callback id for every drama action. "drama_destroy" is exempt from
            // this check, so removing an unknown id stays silent.
            dramaErrorCallBack(pWebview, jsArgs[2], -5001, pWebview.getContext().getString(R.string.dcloud_ad_error_message_5001));
            return null;
        }
        switch (action) {
            case "setPrivacyConfig":
                try {
                    // A parse or SDK exception is swallowed, and no result reaches JavaScript
                    // either way.
                    JSONObject privacyConfig = new JSONObject(jsArgs[0]);
                    DCloudAOLManager.updatePrivacyConfig(pWebview.getContext(), privacyConfig);
                } catch (Exception e) {
                }
                break;
            case "drama_open":
                {
                    // The drama actions look up the service created by "DramaAd" under the same
                    // view id in jsArgs[0]; without one they report -5001 (checked before the
                    // switch).
                    AOLDrama drama = dramaServiceMap.get(jsArgs[0]);
                    JSONObject args = optJSONObject(jsArgs, 1);
                    // getLong accepts a number or a numeric string, so {"dramaId":42} and
                    // {"dramaId":"42"} both open 42. A missing, zero, negative or non-numeric id
                    // is rejected here.
                    long dramaId = getLong(args, "dramaId", 0);
                    if (dramaId <= 0) {
                        dramaErrorCallBack(pWebview, jsArgs[2], -5001, "dramaId is required");
                        return null;
                    }
                    // episode, free and lock default to 1. parseDramaOpenExtra gives null unless
                    // urlCallback carries userId or extra.
                    drama.openDramaDetailPage(dramaId, args.optInt("episode", 1), args.optInt("free", 1), args.optInt("lock", 1), parseDramaOpenExtra(args), createDramaPageCallback(pWebview, jsArgs[2]));
                    return null;
                }
            case "drama_getInfo":
                {
                    AOLDrama drama = dramaServiceMap.get(jsArgs[0]);
                    // A "dramaIds" array wins over "dramaId": {"dramaIds":[7,0],"dramaId":5}
                    // yields [7]. An array whose entries are all invalid yields an empty list and
                    // the error, even when dramaId is set.
                    List<Long> dramaIds = parseDramaIds(optJSONObject(jsArgs, 1));
                    if (dramaIds.isEmpty()) {
                        dramaErrorCallBack(pWebview, jsArgs[2], -5001, "dramaId or dramaIds is required");
                        return null;
                    }
                    drama.getDramaInfo(dramaIds, createDramaResultCallback(pWebview, jsArgs[2]));
                    return null;
                }
            case "drama_getCollectionList":
                {
                    AOLDrama drama = dramaServiceMap.get(jsArgs[0]);
                    JSONObject args = optJSONObject(jsArgs, 1);
                    // page defaults to 1 and pageSize to 20, the same defaults the history,
                    // recommended and search actions use.
                    drama.getDramaCollectionList(args.optInt("page", 1), args.optInt("pageSize", 20), createDramaResultCallback(pWebview, jsArgs[2]));
                    return null;
                }
            case "drama_getHistoryList":
                {
                    AOLDrama drama = dramaServiceMap.get(jsArgs[0]);
                    JSONObject args = optJSONObject(jsArgs, 1);
                    drama.getDramaHistoryList(args.optInt("page", 1), args.optInt("pageSize", 20), createDramaResultCallback(pWebview, jsArgs[2]));
                    return null;
                }
            case "drama_getRecommendedList":
                {
                    AOLDrama drama = dramaServiceMap.get(jsArgs[0]);
                    JSONObject args = optJSONObject(jsArgs, 1);
                    drama.getDramaRecommendedList(args.optInt("page", 1), args.optInt("pageSize", 20), createDramaResultCallback(pWebview, jsArgs[2]));
                    return null;
                }
            case "drama_search":
                {
                    AOLDrama drama = dramaServiceMap.get(jsArgs[0]);
                    JSONObject args = optJSONObject(jsArgs, 1);
                    // searchWord defaults to "" and is rejected when empty. isFuzzy defaults to
                    // true.
                    String searchWord = args.optString("searchWord", "");
                    if (TextUtils.isEmpty(searchWord)) {
                        dramaErrorCallBack(pWebview, jsArgs[2], -5001, "searchWord is required");
                        return null;
                    }
                    drama.searchDrama(searchWord, args.optInt("page", 1), args.optInt("pageSize", 20), args.optBoolean("isFuzzy", true), createDramaResultCallback(pWebview, jsArgs[2]));
                    return null;
                }
            case "drama_getList":
                {
                    AOLDrama drama = dramaServiceMap.get(jsArgs[0]);
                    int page=1;
                    int pageSize=20;
                    String order="default";
                    try {
                        // Malformed or missing JSON leaves the defaults above, as in the other
                        // drama list actions.
                        JSONObject argsJson = new JSONObject(jsArgs[1]);
                        page= argsJson.optInt("page", 1);
                        pageSize = argsJson.optInt("pageSize", 20);
                        order = argsJson.optString("order", "default");

                    } catch (JSONException e) {
                    }
                    drama.getDramaList(page,pageSize,order, createDramaResultCallback(pWebview, jsArgs[2]));
                    return null;
                }
            case "drama_destroy":
                {
                    // remove returns null for an unknown id, so a repeated destroy does nothing
                    // and sends no callback.
                    AOLDrama drama = dramaServiceMap.remove(jsArgs[0]);
                    if (drama != null) {
                        drama.destroy();
                    }
                    return null;
                }
            case "RewardedVideoAd": {
                String id = jsArgs[0];
                String callbackId = jsArgs[2];
                String providers = "";
                String dcloudAdId = null;
                JSONObject urlCallback = null;
                try {
                    // Fields are read in order, and a JSONException stops the rest. Without
                    // "adpid", providers is set but dcloudAdId and urlCallback stay null, and
                    // "load" later reports -5001.
                    JSONObject optionObject = new JSONObject(jsArgs[1]);
                    providers = optionObject.optString("__type");
                    dcloudAdId = optionObject.getString("adpid");
                    urlCallback = optionObject.optJSONObject("urlCallback");
                    if (urlCallback == null) {
                        urlCallback = new JSONObject();
                    }
                    // urlCallback gains two keys for VideoAOL: the muted flag, true unless
                    // videoMuted is false, and ext under "_ext_", which is "" when absent.
                    urlCallback.put("video-muted", optionObject.optBoolean("videoMuted", true));
                    String ext = optionObject.optString("ext");
                    urlCallback.put("_ext_",ext);
                } catch (JSONException e) {}

                // Creating the entry only records it; nothing loads until "load" with the same id.
                // jsArgs[2] is kept as the callback for every event of this ad.
                VideoAOL videoAOL = new VideoAOL(providers, dcloudAdId, urlCallback, pWebview.getActivity(), callbackId);
                videoAdRequests.put(id, videoAOL);
            }
            break;
            case "load":
                String id = jsArgs[0];
                // "load" requires an earlier "RewardedVideoAd" with the same id, as "show" does;
                // the stored callbackId is reused for every event of this ad.
                VideoAOL videoAOL = videoAdRequests.get(id);
                // An unknown id returns without any callback, since no callback id is known for
                // it.
                if (videoAOL == null) {
                    return null;
                }
                String dcloudAdId = videoAOL.getDcloudId();
                String callbackId = videoAOL.getCallbackId();
                String type = videoAOL.getType();
                if (TextUtils.isEmpty(dcloudAdId)) {
                    rewardCallbackMsg(pWebview, callbackId, "error", -5001,
                            pWebview.getContext().getString(R.string.dcloud_ad_error_message_5001), dcloudAdId, type, null);
                    return null;
                }
                // -5009 is sent whenever isLoadFinish() returns false, so a new load is refused
                // while that flag is false.
                if (!videoAOL.isLoadFinish()) {
                    rewardCallbackMsg(pWebview, callbackId, "error", -5009, pWebview.getContext().getString(R.string.dcloud_ad_error_message_5009), dcloudAdId, type, null);
                    return null;
                }
                // Each listener method becomes one event through rewardCallbackMsg on the stored
                // callbackId. Only onLoadFail passes an adpid, so only failures reach the report
                // path there.
                videoAOL.load(new VideoAOL.AdLoadListener() {
                    @Override
                    public void onLoadFail(int code, String msg, JSONArray errList) {
                        rewardCallbackMsg(pWebview, callbackId, "error", code, msg, dcloudAdId, type, errList);
                    }

                    @Override
                    public void onLoadSuccess() {
                        rewardCallbackMsg(pWebview, callbackId, "load", 0, null, null, type, null);
                    }

                    @Override
                    public void close(boolean isEnd) {
                        // close sends {isEnded, isWXMiniProgram} as JSON text. The second flag is
                        // true only when the provider equals "wm", ignoring case.
                        JSONObject msg = new JSONObject();
                        try {
                            msg.put("isEnded", isEnd);
                            msg.put("isWXMiniProgram","wm".equalsIgnoreCase(videoAOL.getProvider()));
                        } catch (JSONException e) {
                        }
                        rewardCallbackMsg(pWebview, callbackId, "close", 0, msg.toString(), null, type, null);

                    }

                    @Override
                    public void verify(String ext) {
                        // ext is spliced unquoted into the event by rewardCallbackMsg, so it has
                        // to be JSON text already.
                        rewardCallbackMsg(pWebview, callbackId, "verify", 0, ext, null, type, null);
                    }

                    @Override
                    public void adClicked() {
                        rewardCallbackMsg(pWebview, callbackId, "adClicked", 0, null, null, type, null);
                    }
                });

                break;
            case "show":
                String id2 = jsArgs[0];
                VideoAOL show = videoAdRequests.get(id2);
                // show and destroy ignore unknown ids without a callback. show uses the activity
                // current at this call, not the one passed at creation.
                if (show != null) {
                    show.show(pWebview.getActivity());
                }
                break;
          case "destroy":
              String id3 = jsArgs[0];
              VideoAOL remove = videoAdRequests.remove(id3);
              if (remove != null) {
                  remove.destroy();
              }
              break;
            case "getPersonalizedAd":
                return JSUtil.wrapJsVar(DCloudAOLManager.getPersonalAd(pWebview.getContext()));
            case "setPersonalizedAd":
                // An empty argument changes nothing. Otherwise Boolean.parseBoolean enables only
                // for "true" in any letter case and disables for anything else, for example "yes".
                if(!PdrUtil.isEmpty(jsArgs[0])){
                    DCloudAOLManager.setPersonalAd(pWebview.getContext(),Boolean.parseBoolean(jsArgs[0]));
                }
                break;
            case "showContentPage":{
                try {
                    JSONObject jsonObject = new JSONObject(jsArgs[0]);
                    String callback = jsArgs[1];
                    DCContentPage dcContentPage;
                    // adpid is null when the key is absent. A malformed jsArgs[0] is caught below
                    // and sends no callback at all.
                    String adpid = jsonObject.has("adpid") ? jsonObject.optString("adpid") : null;
                    if (PdrUtil.isEmpty(adpid)) {
                        JSUtil.execCallback(pWebview, callback, DOMException.toJSON(-5001, pWebview.getContext().getString(R.string.dcloud_ad_error_message_5001)), JSUtil.ERROR, true, false);
                        return null;
                    }
                    dcContentPage=new DCContentPage(pWebview.getActivity());
                    // The page is shown only after it loads, and the success callback follows
                    // show. A load error goes to the same callback as DOMException JSON.
                    dcContentPage.load(new DCloudAOLSlot.Builder().adpid(adpid).build(), new DCContentPageLoadListener() {
                        @Override
                        public void onContentPageLoad() {
                            dcContentPage.show(pWebview.getActivity());
                            JSUtil.execCallback(pWebview,callback,"",JSUtil.OK,false,false);
                        }

                        @Override
                        public void onError(int code, String msg, JSONArray errorJson) {
                            JSUtil.execCallback(pWebview, callback, DOMException.toJSON(code, msg), JSUtil.ERROR, true, false);

                        }
                    });
                } catch (JSONException e) {

                }
            }
            break;

            //多轮标记立即呼起接口
            case "requestConvert":
             String id6 = jsArgs[0];
                // Both multi-round actions take the ad id in jsArgs[0] and the callback in
                // jsArgs[1]. An unknown id sends no callback.
                VideoAOL convertAd = videoAdRequests.get(id6);
              String callback2 = jsArgs[1];
              if (convertAd != null) {
                  convertAd.requestConvert(new AOLLoader.RequestConvertResultListener() {
                      @Override
                      public void onSuccess() {
                          JSUtil.execCallback(pWebview,callback2,"", JSUtil.OK,false);
                      }

                      @Override
                      public void onError(int code, String message) {
                          JSUtil.execCallback(pWebview, callback2, DOMException.toJSON(code, message), JSUtil.ERROR, true, false);

                      }
                  });
              }
              break;

            //查询多轮标记
            case "getConvertResult":
                String id7 = jsArgs[0];
                VideoAOL convertResultAd = videoAdRequests.get(id7);
                String callback3 = jsArgs[1];
                if (convertResultAd != null) {
                    convertResultAd.getConvertResult(new AOLLoader.GetConvertResultListener() {
                        @Override
                        public void onSuccess(DCRetryRewardEntry entry, int convertState) {
                            // The success payload pairs entry.toJson() with convertStatus. A
                            // JSONException leaves out the remaining keys but the object is still
                            // sent.
                            JSONObject data = new JSONObject();
                            try {
                                data.put("entry",entry.toJson());
                                data.put("convertStatus",convertState);
                            } catch (JSONException e) {
                            }
                            JSUtil.execCallback(pWebview,callback3,data.toString(), JSUtil.OK,true,false);
                        }

                        @Override
                        public void onError(int code, String message) {
                            JSUtil.execCallback(pWebview, callback3, DOMException.toJSON(code, message), JSUtil.ERROR, true, false);

                        }
                    });
                }
                break;
            case "measureAdHeight":
                // Always "0", whatever the arguments.
                return "0";
            case "releaseAdData":

                try {

                    // jsArgs[0] is a JSON object. A missing "__id" gives "", which matches no key,
                    // so nothing is destroyed.
                    JSONObject obj = new JSONObject(jsArgs[0]);
                    String __id = obj.optString("__id");
                    // The ad leaves feedAdMap and is destroyed, so "bind" and "getFeedAd" no longer
                    // find it by its __id.
                    DCFeedAOL feedAOL = feedAdMap.remove(__id);
                    if (feedAOL!= null) {
                        feedAOL.destroy();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getProviders":
                // The provider list is always empty. The same empty array goes to the callback in
                // jsArgs[0] and is also returned wrapped.
                JSONArray infoProvider = new JSONArray();
                String callbackID = jsArgs[0];
                String json4JS = JSUtil.wrapJsVar(infoProvider);
                JSUtil.execCallback(pWebview, callbackID, infoProvider.toString(), JSUtil.OK, true, false);
                return json4JS;

            case "getProvider":
                String id10 = jsArgs[0];
                VideoAOL aol3 = videoAdRequests.get(id10);
                // An unknown id yields an empty string rather than null.
                return JSUtil.wrapJsVar(aol3 != null ? aol3.getProvider() : "", true);
            case "DramaAd":
                {
                    String viewId = jsArgs[0];
                    String dramaAdId = null;
                    try {
                        JSONObject options = new JSONObject(jsArgs[1]);
                        dramaAdId = options.optString("adpid");
                    } catch (JSONException e) {
                        // Missing or malformed options leave no adpid, reported as -5001 below.
                    }
                    if (TextUtils.isEmpty(dramaAdId)) {
                        dramaErrorCallBack(pWebview, jsArgs[2], -5001, pWebview.getContext().getString(R.string.dcloud_ad_error_message_5001));
                        return null;
                    }
                    // jsArgs[2] becomes the event channel for the service's lifetime, and
                    // createDramaEventCallback wraps each event as {evt, args}. A second "DramaAd"
                    // with the same viewId replaces the map entry.
                    dramaServiceMap.put(viewId, new AOLDrama(dramaAdId, pWebview.getActivity(), createDramaEventCallback(pWebview, jsArgs[2])));
                    return null;
                }

            case "getAds":
                // adNum stays 10 only if parsing stops before count is assigned; a parsed object
                // without "count" asks for 3. Example: {"adpid":"x","count":"abc"} throws at
                // getInt, so 10 ads are requested, and width, height, ext and _t_ keep their
                // initial values, which sends the request to the feed loader.
                int adNum = 10;
                // 新开放的扩展参数
                String _ext_=null;
                //广告位类型
                String _t_="";
                String adWidth = null;
                String adHeight = "";

                String dcloudAdId1 = null;
                try {
                    JSONObject optionObject = new JSONObject(jsArgs[1]);
                    dcloudAdId1 = optionObject.getString("adpid");
                    if (optionObject.has("count")) {
                        adNum = optionObject.getInt("count");
                    } else {
                        adNum = 3;
                    }
                    //-- 广告位的宽
                    adWidth = optionObject.optString("width");
                    //-- 广告位的高
                    adHeight = optionObject.optString("height");
                    //-- 新开放参数
                    _ext_ = optionObject.optString("ext");
                    //-- 广告位类型
                    _t_ = optionObject.optString("_t_");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Unlike most actions, jsArgs[0] here is the callback id and jsArgs[1] holds the
                // options.
                String callbackID1 = jsArgs[0];
                if (TextUtils.isEmpty(dcloudAdId1)) {
                    flowErrorCallBack(pWebview, callbackID1, "-5001", pWebview.getContext().getString(R.string.dcloud_ad_error_message_5001), dcloudAdId1, _t_, null);
                    return null;
                }

                Activity activity = pWebview.getActivity();
                if (activity != null) {
                    DCloudAOLSlot.Builder builder = new DCloudAOLSlot.Builder();
                    builder.adpid(dcloudAdId1);
                    // PdrUtil.convertToScreenInt receives the screen width or height, 0 as
                    // fallback and the display density. A null adWidth, left when parsing stopped
                    // early, is passed through as is.
                    int adViewWidth = PdrUtil.convertToScreenInt(adWidth, activity.getResources().getDisplayMetrics().widthPixels, 0, activity.getResources().getDisplayMetrics().density);
                    int adViewHeight = PdrUtil.convertToScreenInt(adHeight, activity.getResources().getDisplayMetrics().heightPixels, 0, activity.getResources().getDisplayMetrics().density);
                    builder.width(adViewWidth);
                    builder.height(adViewHeight);
                    builder.count(adNum);
                    builder.setEI(_ext_);
                    // Only _t_ "draw_flow" loads draw ads. Any other value, including "", loads
                    // feed ads.
                    if (_t_.equals("draw_flow")) {
                        final String finalDcloudAdId = dcloudAdId1;
                        final String finalType = _t_;
                        DCDrawAOLLoader dcDrawLoader = new DCDrawAOLLoader(activity);
                        dcDrawLoader.load(builder.build(), new DCDrawAOLLoadListener() {
                            @Override
                            public void onDrawAOLLoad(List<DCDrawAOL> list) {
                                JSONArray adList = new JSONArray();
                                for (DCDrawAOL dcDrawAOL : list) {
                                    // Each ad is stored under its hashCode string. The same number
                                    // goes back as __id, here as a JSON number, while the feed
                                    // branch below sends it as a string.
                                    int hashCode = dcDrawAOL.hashCode();
                                    drawAdMap.put(String.valueOf(hashCode), dcDrawAOL);
                                    JSONObject adObj = new JSONObject();
                                    try {
                                        adObj.put("__id", hashCode);
                                        adList.put(adObj);
                                    } catch (JSONException e) {
                                    }
                                }
                                JSONObject retObj = new JSONObject();
                                try {
                                    retObj.put("ads", adList);
                                } catch (JSONException e) {
                                }
                                // The result is {"ads":[{"__id":...},...]}; an empty list from the
                                // loader gives {"ads":[]}.
                                JSUtil.execCallback(pWebview, callbackID1, retObj, JSUtil.OK, false);
                            }

                            @Override
                            public void onError(int code, String msg, JSONArray errArray) {
                                // Errors go through flowErrorCallBack with the captured adpid and
                                // type, so draw_flow failures take the report tag chosen there.
                                flowErrorCallBack(pWebview, callbackID1, String.valueOf(code), msg, finalDcloudAdId, finalType, errArray);
                            }
                        });
                    } else {
                        final String finalDcloudAdId = dcloudAdId1;
                        final String finalType = _t_;
                        DCFeedAOLLoader dcNativeLoader = new DCFeedAOLLoader(activity);
                        dcNativeLoader.load(builder.build(), new DCFeedAOLLoadListener() {
                            @Override
                            public void onFeedAOLLoad(List<DCFeedAOL> list) {
                                JSONArray adList = new JSONArray();
                                for (DCFeedAOL dcFeedAOL : list) {
                                    int hashCode = dcFeedAOL.hashCode();
                                    feedAdMap.put(String.valueOf(hashCode), dcFeedAOL);
                                    JSONObject adObj = new JSONObject();
                                    try {
                                        adObj.put("__id", String.valueOf(hashCode));
                                        adList.put(adObj);
                                    } catch (JSONException e) {
                                    }
                                }
                                JSONObject retObj = new JSONObject();
                                try {
                                    retObj.put("ads", adList);
                                } catch (JSONException e) {
                                }
                                JSUtil.execCallback(pWebview, callbackID1, retObj, JSUtil.OK, false);
                            }

                            @Override
                            public void onError(int code, String msg, JSONArray errArray) {
                                flowErrorCallBack(pWebview, callbackID1, String.valueOf(code), msg, finalDcloudAdId, finalType, errArray);
                            }
                        });
                    }
                } else {
                    // Without an activity no loader is built, and -5001 is sent with a fixed
                    // message instead of the localized one.
                    flowErrorCallBack(pWebview, callbackID1, "-5001", "其他异常", dcloudAdId1, _t_, null);
                }
                break;

            case "setDislikeListener":
                // The view actions below take the view id in jsArgs[1] and look it up in
                // mNativeViews. An unknown id does nothing and sends no callback. The listener
                // setters receive the whole jsArgs array.
                String id16 = jsArgs[1];
                AOLFlowView adflowView = (AOLFlowView) mNativeViews.get(id16);
                if (adflowView != null) {
                    adflowView.setDislikeListener(pWebview, jsArgs);
                }
                break;
            case "renderingBind":
            case "bind":
               String id18 = jsArgs[1];
               //__id
               String feedAdId = null;
                try {
                    JSONObject options = new JSONObject(jsArgs[2]);
                    // optString yields "" when "__id" is absent; if parsing fails, feedAdId stays
                    // null. Either way the lookup misses and nothing is bound.
                    feedAdId = options.optString("__id");
                } catch (JSONException e) {
                }
                AOLFlowView adflowView2 = (AOLFlowView) mNativeViews.get(id18);
                // Only feed ads are bound here. An __id from a draw_flow load is not in feedAdMap,
                // so it is not bound.
                DCFeedAOL dcFeedAOL = feedAdMap.get(feedAdId);
                if (adflowView2 != null&&dcFeedAOL!=null) {
                    adflowView2.renderingBind(dcFeedAOL);
                }
                break;
            case  "setRenderingListener":
                String id20 = jsArgs[1];
                AOLFlowView adflowView3 = (AOLFlowView) mNativeViews.get(id20);
                if (adflowView3 != null) {
                    adflowView3.setRenderingListener(pWebview, jsArgs);
                }
                break;
           case "changeDownloadStatus":
               String id21 = jsArgs[1];
               AOLFlowView adflowView4 = (AOLFlowView) mNativeViews.get(id21);
               if (adflowView4 != null) {
                   adflowView4.changeDownloadStatus();
               }
                break;
           case "setDownloadListener":
               String id22 = jsArgs[1];
               AOLFlowView adflowView5 = (AOLFlowView) mNativeViews.get(id22);
               if (adflowView5 != null) {
                   adflowView5.setDownloadListener(pWebview,jsArgs);
               }
               break;
           case "setAdClickedListener":
               String id23 = jsArgs[1];
               AOLFlowView adflowView6= (AOLFlowView) mNativeViews.get(id23);
               if (adflowView6 != null) {
                   adflowView6.setClickedListener(pWebview,jsArgs);
               }
               break;

            case "createAdView":
                String viewName = jsArgs[0];
                String viewId = jsArgs[1];

                JSONObject configObj = null;

                try {
                    // A malformed config becomes an empty object, so the view is still created.
                    configObj = new JSONObject(jsArgs[2]);
                } catch (JSONException e) {
                    configObj = new JSONObject();
                }
                String viewType= "nativeView";
                if(jsArgs.length > 3) {
                    viewType = jsArgs[3];
                }
                // A view id already present is left alone. Only viewType "UniAdView" builds a
                // view; the default "nativeView" or any other type creates nothing.
                if (!mNativeViews.containsKey(viewId)) {
                    NativeView nativeView = null;
                    if (viewType.equals("UniAdView")) {
                        nativeView = new AOLFlowView(pWebview.getContext(), pWebview, viewId, viewName, configObj);
                    }
                    if (nativeView != null) {
                        // Stored under the view's mUUID, which the view actions above look up
                        // through jsArgs[1].
                        mNativeViews.put(nativeView.mUUID, nativeView);
                    }
                }

                break;

            case "setSplashAd":
                final String callback = jsArgs[1];
                final String enable = jsArgs[0];
                // Only "true" or "false", ignoring case, are accepted. Any other value, including
                // null, does nothing, and the callback never fires.
                if (enable != null && (enable.equalsIgnoreCase("true") || enable.equalsIgnoreCase("false"))) {
                    // The value is stored in lower case before the request goes out; "TRUE" is
                    // stored as "true".
                    SP.setsBundleData(pWebview.getContext(), "AdConfig", "SplashAdEnable", enable.toLowerCase(Locale.ENGLISH));
                    canBack2Front = Boolean.parseBoolean(enable);
                    ADHandler.setSplashAd(pWebview.getContext(), canBack2Front, new IAolReceiver() {

                        @Override
                        public void onReceiver(JSONObject obj) {
                            // The receiver's "pap" field decides the final state: 1 enables, and
                            // anything else disables, including a missing field, which optInt
                            // reads as 0. The result can therefore differ from the requested
                            // value.
                            int iEnable = obj.optInt("pap");
                            String value;
                            boolean enabled = iEnable == 1;
                            ADHandler.handleSplashAdEnable(pWebview.getContext(), enabled);
                            value = String.valueOf(enabled);
                            canBack2Front = enabled;
                            // The result is single-quoted JSON-like text, for example
                            // {'result':'true'}.
                            JSUtil.execCallback(pWebview, callback, "{'result':'" + value + "'}", JSUtil.OK, true, false);
                        }

                        @Override
                        public void onError(String code, String data) {
                            int errorCode;
                            try {
                                // A non-numeric code is reported as -99.
                                errorCode = Integer.parseInt(code);
                            } catch (Exception e) {
                                errorCode = -99;
                            }
                            JSUtil.execCallback(pWebview, callback, DOMException.toJSON(errorCode, data), JSUtil.ERROR, true, false);

                        }
                    });
                }
                break;
            case "getSplashAd":
                // True only when ADHandler.papEnable returns exactly "1". Calling equals on the
                // literal also gives false for null.
                return JSUtil.wrapJsVar("1".equals(ADHandler.papEnable(pWebview.getContext())));

            default:
                // Any other action is handled by NativeBitmapMgr.
                return super.execute(pWebview, action, jsArgs);
        }
        return null;
    }

    /**
     * Report keys already sent: adpid concatenated with the code. rewardCallbackMsg and
     * flowErrorCallBack share the list. adpid "123" with code -5001 gives "123-5001" from either
     * path, so it is reported once per manager instance; a null adpid gives "null-5001".
     */
    private final List<String> flowCodes = new ArrayList<>();

    /**
     * Used by the info, list and search actions. Success forwards the data object as text, and
     * failure goes through dramaErrorCallBack.
     */
    private AOLDrama.ResultCallback createDramaResultCallback(IWebview webview, String callbackid) {
        return new AOLDrama.ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                JSUtil.execCallback(webview, callbackid, data.toString(), JSUtil.OK, true, false);
            }

            @Override
            public void onError(int code, String message) {
                dramaErrorCallBack(webview, callbackid, code, message);
            }
        };
    }

    /**
     * The opened page object is not forwarded; success sends an empty object "{}".
     */
    private AOLDrama.PageCallback createDramaPageCallback(IWebview webview, String callbackid) {
        return new AOLDrama.PageCallback() {
            @Override
            public void onSuccess(DCDramaPage page) {
                JSUtil.execCallback(webview, callbackid, new JSONObject().toString(), JSUtil.OK, true, false);
            }

            @Override
            public void onError(int code, String message) {
                dramaErrorCallBack(webview, callbackid, code, message);
            }
        };
    }

    /**
     * Invoked for every event of the drama service, with the last execCallback flag set true,
     * unlike the one-shot callbacks. A null args becomes {}.
     */
    private AOLDrama.EventCallback createDramaEventCallback(IWebview webview, String callbackid) {
        return new AOLDrama.EventCallback() {
            @Override
            public void onEvent(String evt, JSONObject args) {
                JSONObject e = new JSONObject();
                try {
                    e.put("evt", evt);
                    e.put("args", args == null ? new JSONObject() : args);
                } catch (JSONException ignored) {
                }
                JSUtil.execCallback(webview, callbackid, e.toString(), JSUtil.OK, true, true);
            }
        };
    }

    /**
     * Errors are {code, message, detail}, with detail always an empty array and a null message
     * sent as "". The status is JSUtil.ERROR.
     */
    private void dramaErrorCallBack(IWebview pWebview, String callbackID, int code, String message) {
        JSONObject err = new JSONObject();
        try {
            err.put("code", code);
            err.put("message", message == null ? "" : message);
            err.put("detail", new JSONArray());
        } catch (JSONException ignored) {
        }
        JSUtil.execCallback(pWebview, callbackID, err.toString(), JSUtil.ERROR, true, false);
    }

    /**
     * Never returns null. A null array, an index past the end, an empty string or malformed JSON
     * each yield a new empty object, so callers can use opt methods on the result directly.
     */
    private JSONObject optJSONObject(String[] jsArgs, int index) {
        if (jsArgs == null || jsArgs.length <= index || TextUtils.isEmpty(jsArgs[index])) {
            return new JSONObject();
        }
        try {
            return new JSONObject(jsArgs[index]);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Returns an empty list, never null, when nothing valid is found. Callers treat empty as the
     * missing-id error.
     */
    private List<Long> parseDramaIds(JSONObject args) {
        List<Long> ids = new ArrayList<>();
        JSONArray dramaIds = args.optJSONArray("dramaIds");
        if (dramaIds != null) {
            for (int i = 0; i < dramaIds.length(); i++) {
                // optLong with fallback 0 turns non-numeric entries into 0, and the id > 0 filter
                // drops them.
                long id = dramaIds.optLong(i, 0);
                if (id > 0) {
                    ids.add(id);
                }
            }
        } else {
            long dramaId = getLong(args, "dramaId", 0);
            if (dramaId > 0) {
                ids.add(dramaId);
            }
        }
        return ids;
    }

    /**
     * A Number is truncated by longValue, so 12.9 gives 12. A String must parse as a whole long,
     * so "12.5" or "abc" give defVal. Other types, JSON null and a missing key also give defVal.
     */
    private long getLong(JSONObject args, String key, long defVal) {
        Object value = args.opt(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException ignored) {
                return defVal;
            }
        }
        return defVal;
    }

    /**
     * Reads userId and extra from args.urlCallback and turns them into strings; userId 42 becomes
     * "42". JSON null values are skipped. An empty map is returned as null, so openDramaDetailPage
     * gets no extra map.
     */
    private Map<String, Object> parseDramaOpenExtra(JSONObject args) {
        Map<String, Object> extra = new HashMap<>();
        JSONObject urlCallback = args.optJSONObject("urlCallback");
        Object userId = urlCallback == null ? null : urlCallback.opt("userId");
        if (userId != null && !JSONObject.NULL.equals(userId)) {
            extra.put("userId", String.valueOf(userId));
        }
        Object extraValue = urlCallback == null ? null : urlCallback.opt("extra");
        if (extraValue != null && !JSONObject.NULL.equals(extraValue)) {
            extra.put("extra", String.valueOf(extraValue));
        }
        return extra.isEmpty() ? null : extra;
    }

    /**
     * Builds the JavaScript event for a reward ad. Errors are sent as an {evt, args} object with
     * JSUtil.OK status, not ERROR. The other events are sent as single-quoted text carrying the
     * event name in evt.
     */
    protected void rewardCallbackMsg(IWebview pWebview, String callbackID, String evt, int code, String errMsg, String adpid, String type, JSONArray errDetail) {
        if ("error".equals(evt)) {

            final IApp app = pWebview.obtainApp();
            JSONObject ret = new JSONObject();
            JSONObject args = new JSONObject();
            try {
                args.put("code", code);
                args.put("message", errMsg);
                args.put("detail", errDetail == null ? new JSONArray() : errDetail);
                ret.put("evt", evt);
                ret.put("args", args);
            } catch (JSONException e) {

            }
            // The callback is sent before the duplicate check, so JavaScript sees every error.
            // Only the report is deduplicated, and it is skipped entirely when the package name
            // equals the one compared here.
            JSUtil.execCallback(pWebview, callbackID, ret, JSUtil.OK, true);
            if (!pWebview.getContext().getPackageName().equals("io.dcloud.HBuilder")) {
                if (!flowCodes.contains(adpid + code)) {
                    flowCodes.add(adpid + code);
                } else {
                    return;
                }
                // app is read on the calling thread before the task is queued, and a null app
                // skips the report.
                ThreadPool.self().addThreadTask(new Runnable() {
                    @Override
                    public void run() {
                        // The type tag defaults to "9"; "fullScreenVideo" gives "7" and
                        // "InterstitialAd" gives "15".
                        String typeTag = "9";

                        switch (type) {
                            case "fullScreenVideo":
                                typeTag = "7";
                                break;
                            case "InterstitialAd":
                                typeTag = "15";
                                break;
                        }
                        if (app != null) {
                            TestUtil.PointTime.pre(app, adpid, String.valueOf(code), errMsg, typeTag, errDetail);
                        }
                    }
                });
            }
        } else if ("load".equals(evt)) {
            JSUtil.execCallback(pWebview, callbackID, "{'evt':'" + evt + "','args':{}}", JSUtil.OK, true, true);

        } else if ("close".equals(evt)) {
            // errMsg is spliced in unquoted as the args value, so close and verify need JSON text;
            // close supplies its JSONObject text.
            JSUtil.execCallback(pWebview, callbackID, "{'evt':'" + evt + "','args':" + errMsg + "}", JSUtil.OK, true, true);
        } else if ("verify".equals(evt)) {
            JSUtil.execCallback(pWebview, callbackID, "{'evt':'" + evt + "','args':" + errMsg + "}", JSUtil.OK, true, true);
        } else if ("adClicked".equals(evt)) {
            JSUtil.execCallback(pWebview, callbackID, "{'evt':'" + evt + "','args':{}}", JSUtil.OK, true, true);
        }
    }

    /**
     * Unlike rewardCallbackMsg, flow errors use JSUtil.ERROR status with a bare {code, message,
     * detail} object. Here code is a string, so "-5001" appears quoted.
     */
    private void flowErrorCallBack(IWebview pWebview, String callbackID, String code, String msg, String adpid, String type, JSONArray errArray) {
        JSONObject err = new JSONObject();
        try {
            err.put("code", code);
            err.put("message", msg);
            err.put("detail", errArray == null ? new JSONArray() : errArray);
        } catch (JSONException e) {
        }
        JSUtil.execCallback(pWebview, callbackID, err.toString(), JSUtil.ERROR, true, false);
        final IApp app = pWebview.obtainApp();
        if (!pWebview.getContext().getPackageName().equals("io.dcloud.HBuilder")) {
            // The string code concatenates to the same text as the int code in rewardCallbackMsg,
            // so both paths share keys.
            if (!flowCodes.contains(adpid + code)) {
                flowCodes.add(adpid + code);
            } else {
                return;
            }
            ThreadPool.self().addThreadTask(new Runnable() {
                @Override
                public void run() {

                    if (app != null) {
                        // type comes from the "_t_" option and is "" when absent, so equals
                        // never throws here; only "draw_flow" selects the first tag.
                        TestUtil.PointTime.pre(app, adpid, code, msg, type.equals("draw_flow") ? "10" : "4", errArray);
                    }
                }
            });

        }
    }
    /**
     * createAdView, recreateSplash, showInters and showSplash return null without reaching the
     * base class. getFeedAd and getDrawAd expect arg to be an Object[] whose index 1 holds the
     * __id string from "getAds", and return null for an unknown id. Other action types go to the
     * base class.
     */
    @Override
    public Object doForFeature(String actionType, Object arg) {
        switch (actionType){
            case "createAdView":
           case "recreateSplash":
           case "showInters":
           case "showSplash":
                return null;
            case "getFeedAd":
                Object[] args= (Object[]) arg;
                String id11 = (String) args[1];
                return feedAdMap.get(id11);
            case "getDrawAd":
                Object[] args2= (Object[]) arg;
                String id12 = (String) args2[1];
                return drawAdMap.get(id12);
        }
        return super.doForFeature(actionType,arg);
    }

}
