// Stand-in for the GDT ad SDK: its global settings (personalized ads, privacy); kept so they can be
// read back.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static int personalizedState;
    private static Map<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();
    private static Map<String, String> extraUserData = new HashMap<>();
    private static boolean agreePrivacyStrategy = true;

    /** 0 personalized ads allowed, 1 not. */
    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }

    public static int getPersonalizedState() {
        return personalizedState;
    }

    /** Which device data the SDK may read, by key (e.g. "android_id", "oaid"). */
    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        agreeReadPrivacyInfo = new HashMap<>(info);
    }

    public static Map<String, Boolean> getAgreeReadPrivacyInfo() {
        return agreeReadPrivacyInfo;
    }

    /** Conversion-optimisation switches; the stand-in reports no conversions. */
    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }

    public static void setExtraUserData(Map<String, String> data) {
        extraUserData = new HashMap<>(data);
    }

    public static Map<String, String> getExtraUserData() {
        return extraUserData;
    }

    /** Whether the SDK may list installed apps; the stand-in lists none. */
    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    public static boolean isAgreePrivacyStrategy() {
        return agreePrivacyStrategy;
    }
}
