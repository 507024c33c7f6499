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
        Map<String, Object> ceshi = new HashMap<String, Object>();
        if (TTAdSdk.isInitSuccess()) {
            try {
                List<String> my = readyList();
                for (String myd : my) {
                    try {
                        Field field = TTAdSdk.class.getDeclaredField(myd);
                        field.setAccessible(true);
                        Class<?> clazz = field.getType();
                        if (TTAdConfig.class.isAssignableFrom(clazz)) {
                            Object configObj = field.get(null);
                            Class<?> conClass = configObj.getClass();
                            Method getAppId = conClass.getMethod(PdrUtil.dealString(""), null);
                            getAppId.setAccessible(true);
                            String appId = (String) getAppId.invoke(configObj, null);
                            if (!TextUtils.isEmpty(appId)) {
                                ceshi.put(PdrUtil.dealString(""), appId);
                                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                                ceshi.put("", "");
                                ceshi.put("", ttAdManager == null ? "" : ttAdManager.getSDKVersion());
                                ceshi.put("", ttAdManager == null ? "" : ttAdManager.getPluginVersion());
                                return ceshi;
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
                        String csjPname = PdrUtil.dealString(s.get(0));
                        String getStaticMethod = PdrUtil.dealString(s.get(1));
                        String value = PdrUtil.dealString(s.get(2));
                        Class<?> csjTyCls = Class.forName(csjPname);
                        Method ms = csjTyCls.getMethod(getStaticMethod, Context.class);
                        if (ms != null) {
                            mediationAdSdkObj = ms.invoke(null, DeviceInfo.sApplicationContext);
                            Field cls = csjTyCls.getDeclaredField(value);
                            cls.setAccessible(true);
                            Object clObj = cls.get(mediationAdSdkObj);
                            if (clObj instanceof ClassLoader && clObj != null) {
                                ttSdkClassLoader = (ClassLoader) clObj;
                                break;
                            }
                            Method getDY = csjTyCls.getMethod(value, null);
                            ttSdkClassLoader = (ClassLoader) getDY.invoke(mediationAdSdkObj, null);
                            if (ttSdkClassLoader != null) {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                Method findClass = ttSdkClassLoader.getClass().getDeclaredMethod(PdrUtil.dealString(""), String.class);
                findClass.setAccessible(true);
                ss = NM_ssSign(null, null);
                for (List<String> s : ss) {
                    try {
                        Class<?> pp = (Class<?>) findClass.invoke(ttSdkClassLoader, PdrUtil.dealString(s.get(0)));
                        Method getDS = pp.getDeclaredMethod(PdrUtil.dealString(s.get(1)), null);
                        if (getDS != null) {
                            Object ps = getDS.invoke(null, null);
                            Method getSDS = ps.getClass().getDeclaredMethod(PdrUtil.dealString(s.get(2)), null);
                            if (getSDS != null) {
                                Object psd = getSDS.invoke(ps, null);
                                ceshi.put(PdrUtil.dealString(""), psd);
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
            try {
                ceshi.put(PdrUtil.dealString(""), null);
            } catch (UnsupportedEncodingException e) {
            }
            return ceshi;
        }
        try {
            if (!ceshi.containsKey(PdrUtil.dealString(""))) {
                ceshi.put(PdrUtil.dealString(""), String.valueOf(Math.random()));
                ceshi.put("", "");
            } else {
                ceshi.put("", "");
            }
        } catch (Exception ex) {
        }
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        ceshi.put("", ttAdManager == null ? "" : ttAdManager.getSDKVersion());
        ceshi.put("", ttAdManager == null ? "" : ttAdManager.getPluginVersion());
        return ceshi;
    }

    /**
     * TTAdSdk中可能持有配置对象的字段名
     *
     * @return
     */
    private List<String> readyList() {
        List<String> ceshi = new ArrayList<String>();
        ceshi.add("");
        ceshi.add("");
        ceshi.add("");
        ceshi.add("");
        return ceshi;
    }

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

    public String NM_pullSg() {
        return null;
    }

    public String NM_pullVer(String ver) {
        return null;
    }

    public void NM_setParams(String a) {
    }

    public void NM_reportNow(String a) {
    }
}
