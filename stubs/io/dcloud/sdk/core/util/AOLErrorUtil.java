// Stand-in for the ad aggregation core: the messages of its error codes.
package io.dcloud.sdk.core.util;

public final class AOLErrorUtil {
    private AOLErrorUtil() {
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case -5001:
                return "其他异常";
            case -5002:
                return "广告位未配置可用的广告渠道";
            case -5005:
                return "所有广告渠道均未返回广告";
            case -5006:
                return "广告未加载完或已过期";
            case -5008:
                return "广告未加载成功或已过期，无法展示";
            case -5014:
                return "展示广告的页面或容器为空";
            case -5100:
                return "广告展示失败";
            case -200000:
            case 200000:
                return "无广告返回";
            case 200002:
                return "广告渠道不支持该广告类型";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
