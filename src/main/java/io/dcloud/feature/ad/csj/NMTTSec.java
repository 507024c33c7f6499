/*
 * Gathers a map of runtime information from the TTAdSdk ad library, mostly through reflection. If
 * the SDK is not initialised it returns at once. Otherwise it first looks for a TTAdConfig held in
 * a static field of TTAdSdk and reads an app id from it, returning early with SDK and plugin
 * versions. If that fails, it uses the candidate lists from NM_ssSign_L to get a ClassLoader from
 * an SDK object, then the candidates from NM_ssSign to load classes through that loader and read
 * one value. When no value was found it stores a random number string instead, then adds the
 * versions; the remaining NM_ methods hold no logic.
 */
package io.dcloud.feature.ad.csj;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import io.dcloud.common.adapter.util.DeviceInfo;
import io.dcloud.common.util.PdrUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NMTTSec {

    /**
     * 通过反射收集头条sdk的相关信息
     *
     * @return
     */
    public Map<String, Object> NM_getCustomInfo() {
        // Keys are added step by step; a later put with an equal key replaces the earlier value,
        // so the final map can hold fewer entries than there were puts.
        Map<String, Object> customInfo = new HashMap<String, Object>();
        // Only an initialised SDK is probed; otherwise the else branch returns a map with a single
        // null-valued entry, which HashMap allows.
        if (TTAdSdk.isInitSuccess()) {
            try {
                List<String> fieldNames = readyList();
                for (String fieldName : fieldNames) {
                    try {
                        // Each candidate name from readyList is looked up as a declared field of
                        // TTAdSdk; only a field whose type is TTAdConfig or a subtype is read.
                        Field field = TTAdSdk.class.getDeclaredField(fieldName);
                        field.setAccessible(true);
                        Class<?> clazz = field.getType();
                        if (TTAdConfig.class.isAssignableFrom(clazz)) {
                            // get(null) reads a static field; an instance field, a null value or a
                            // missing name throws, and the inner catch moves to the next name.
                            Object configObj = field.get(null);
                            Class<?> conClass = configObj.getClass();
                            // A null argument array asks getMethod for a public method with no
                            // parameters.
                            Method getAppId = conClass.getMethod(PdrUtil.dealString(""), null);
                            getAppId.setAccessible(true);
                            String appId = (String) getAppId.invoke(configObj, null);
                            // A non-empty app id returns at once with the versions; an empty one
                            // falls through, and when no name yields one the reflective search
                            // below runs.
                            if (!TextUtils.isEmpty(appId)) {
                                customInfo.put(PdrUtil.dealString(""), appId);
                                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                                customInfo.put("", "");
                                customInfo.put("", ttAdManager == null ? "" : ttAdManager.getSDKVersion());
                                customInfo.put("", ttAdManager == null ? "" : ttAdManager.getPluginVersion());
                                return customInfo;
                            }
                        }
                    } catch (Exception ex) {
                        continue;
                    }
                }
                //不符合条件 再次尝试
                List<List<String>> ss = NM_ssSign_L();
                Object mediationAdSdkObj = null;
                ClassLoader ttSdkClassLoader = null;
                for (List<String> s : ss) {
                    try {
                        String csjClassName = PdrUtil.dealString(s.get(0));
                        String staticMethodName = PdrUtil.dealString(s.get(1));
                        String classLoaderMemberName = PdrUtil.dealString(s.get(2));
                        Class<?> csjClass = Class.forName(csjClassName);
                        Method staticMethod = csjClass.getMethod(staticMethodName, Context.class);
                        if (staticMethod != null) {
                            // The factory gets the application context held in DeviceInfo, and its
                            // result is the object both the field and the getter are read from.
                            mediationAdSdkObj = staticMethod.invoke(null, DeviceInfo.sApplicationContext);
                            Field classLoaderField = csjClass.getDeclaredField(classLoaderMemberName);
                            classLoaderField.setAccessible(true);
                            Object classLoaderFieldValue = classLoaderField.get(mediationAdSdkObj);
                            // A field holding a ClassLoader ends the search; otherwise the same
                            // name is tried as a getter, and a non-null result ends it.
                            if (classLoaderFieldValue instanceof ClassLoader && classLoaderFieldValue != null) {
                                ttSdkClassLoader = (ClassLoader) classLoaderFieldValue;
                                break;
                            }
                            Method classLoaderGetter = csjClass.getMethod(classLoaderMemberName, null);
                            ttSdkClassLoader = (ClassLoader) classLoaderGetter.invoke(mediationAdSdkObj, null);
                            if (ttSdkClassLoader != null) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                // The loader's declared String-taking method is made accessible so it can be
                // called even when not public; if no loader was found this call throws and the
                // outer catch skips the rest of the search.
                Method findClass = ttSdkClassLoader.getClass().getDeclaredMethod(PdrUtil.dealString(""), String.class);
                findClass.setAccessible(true);
                // Both arguments are ignored by NM_ssSign.
                ss = NM_ssSign(null, null);
                // Each candidate list gives a class to load through that method, a static
                // no-argument getter, and an instance no-argument getter called on the static
                // result; the first value read ends the loop.
                for (List<String> s : ss) {
                    try {
                        Class<?> targetClass = (Class<?>) findClass.invoke(ttSdkClassLoader, PdrUtil.dealString(s.get(0)));
                        Method staticGetter = targetClass.getDeclaredMethod(PdrUtil.dealString(s.get(1)), null);
                        if (staticGetter != null) {
                            // A null static result makes getClass throw, which the inner catch
                            // turns into a move to the next candidate.
                            Object staticResult = staticGetter.invoke(null, null);
                            Method instanceGetter = staticResult.getClass().getDeclaredMethod(PdrUtil.dealString(s.get(2)), null);
                            if (instanceGetter != null) {
                                Object value = instanceGetter.invoke(staticResult, null);
                                customInfo.put(PdrUtil.dealString(""), value);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        continue;
                    }
                }
            } catch (Throwable e) {
            }
        } else {
            // The try is needed because PdrUtil.dealString declares the checked
            // UnsupportedEncodingException.
            try {
                customInfo.put(PdrUtil.dealString(""), null);
            } catch (UnsupportedEncodingException e) {
            }
            return customInfo;
        }
        // Reached after both reflective searches, whether or not they found a value; if the key is
        // still missing, String.valueOf(Math.random()) is stored under it, a number in [0, 1) such
        // as "0.4271".
        try {
            if (!customInfo.containsKey(PdrUtil.dealString(""))) {
                customInfo.put(PdrUtil.dealString(""), String.valueOf(Math.random()));
                customInfo.put("", "");
            } else {
                customInfo.put("", "");
            }
        } catch (Exception ex) {
        }
        // Versions are read again; each falls back to an empty string when getAdManager returns
        // null.
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        customInfo.put("", ttAdManager == null ? "" : ttAdManager.getSDKVersion());
        customInfo.put("", ttAdManager == null ? "" : ttAdManager.getPluginVersion());
        return customInfo;
    }

    /**
     * TTAdSdk中可能持有配置对象的字段名
     *
     * @return
     */
    private List<String> readyList() {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("");
        fieldNames.add("");
        fieldNames.add("");
        fieldNames.add("");
        return fieldNames;
    }

    /**
     * Neither parameter is read; returns ten three-element lists in a fixed order, each read by
     * position as class name, static getter name and instance getter name.
     */
    public List<List<String>> NM_ssSign(String str, byte[] bytes) {
        List<String> csjPn = new ArrayList<String>();
        csjPn.add("");
        csjPn.add("");
        csjPn.add("");

        List<String> csjAconName = new ArrayList<String>();
        csjAconName.add("");
        csjAconName.add("");
        csjAconName.add("");

        List<String> csjApp = new ArrayList<String>();
        csjApp.add("");
        csjApp.add("");
        csjApp.add("");

        List<String> csjSciName = new ArrayList<String>();
        csjSciName.add("");
        csjSciName.add("");
        csjSciName.add("");

        List<List<String>> returnList = new ArrayList<List<String>>();
        List<String> FIND_CHINA_NAME = new ArrayList<String>();
        FIND_CHINA_NAME.add("");
        FIND_CHINA_NAME.add("");
        FIND_CHINA_NAME.add("");
        List<String> FIND_CHINA_TAOBAO_NAME = new ArrayList<String>();
        FIND_CHINA_TAOBAO_NAME.add("");
        FIND_CHINA_TAOBAO_NAME.add("");
        FIND_CHINA_TAOBAO_NAME.add("");
        List<String> FIND_TAOBAO_WEB_NAME = new ArrayList<String>();
        FIND_TAOBAO_WEB_NAME.add("");
        FIND_TAOBAO_WEB_NAME.add("");
        FIND_TAOBAO_WEB_NAME.add("");
        List<String> channelIds = new ArrayList<String>();
        channelIds.add("");
        channelIds.add("");
        channelIds.add("");
        List<String> packageName = new ArrayList<String>();
        packageName.add("");
        packageName.add("");
        packageName.add("");
        List<String> csjImgName = new ArrayList<String>();
        csjImgName.add("");
        csjImgName.add("");
        csjImgName.add("");

        returnList.add(csjPn);
        returnList.add(csjAconName);
        returnList.add(csjApp);
        returnList.add(csjSciName);
        returnList.add(FIND_CHINA_NAME);
        returnList.add(FIND_CHINA_TAOBAO_NAME);
        returnList.add(FIND_TAOBAO_WEB_NAME);
        returnList.add(channelIds);
        returnList.add(packageName);
        returnList.add(csjImgName);
        return returnList;
    }

    /**
     * Returns seven candidate lists for the class-loader search; two of them hold four elements,
     * but only the first three positions are read.
     */
    public List<List<String>> NM_ssSign_L() {
        List<List<String>> returnList = new ArrayList<List<String>>();
        List<String> FIND_CHINA_NAME = new ArrayList<String>();
        FIND_CHINA_NAME.add("");
        FIND_CHINA_NAME.add("");
        FIND_CHINA_NAME.add("");

        List<String> FIND_CHINA_TAOBAO_NAME = new ArrayList<String>();
        FIND_CHINA_TAOBAO_NAME.add("");
        FIND_CHINA_TAOBAO_NAME.add("");
        FIND_CHINA_TAOBAO_NAME.add("");

        List<String> FIND_TAOBAO_WEB_NAME = new ArrayList<String>();
        FIND_TAOBAO_WEB_NAME.add("");
        FIND_TAOBAO_WEB_NAME.add("");
        FIND_TAOBAO_WEB_NAME.add("");
        FIND_TAOBAO_WEB_NAME.add("");

        List<String> channelIds = new ArrayList<String>();
        channelIds.add("");
        channelIds.add("");
        channelIds.add("");
        channelIds.add("");

        List<String> csjLayoutName = new ArrayList<String>();
        csjLayoutName.add("");
        csjLayoutName.add("");
        csjLayoutName.add("");

        List<String> csjImgName = new ArrayList<String>();
        csjImgName.add("");
        csjImgName.add("");
        csjImgName.add("");


        List<String> csjMainName = new ArrayList<String>();
        csjMainName.add("");
        csjMainName.add("");
        csjMainName.add("");
        returnList.add(FIND_CHINA_NAME);
        returnList.add(FIND_CHINA_TAOBAO_NAME);
        returnList.add(FIND_TAOBAO_WEB_NAME);
        returnList.add(channelIds);
        returnList.add(csjLayoutName);
        returnList.add(csjImgName);
        returnList.add(csjMainName);
        return returnList;
    }

    /**
     * Always returns null and reads no state.
     */
    public String NM_pullSg() {
        return null;
    }

    /**
     * Ignores its argument and always returns null.
     */
    public String NM_pullVer(String ver) {
        return null;
    }

    /**
     * Empty body; the argument is discarded.
     */
    public void NM_setParams(String a) {
    }

    /**
     * Empty body; nothing is sent or stored.
     */
    public void NM_reportNow(String a) {
    }
}
