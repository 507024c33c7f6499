// Stand-in for the ks ad SDK: the reward retry tasks (a rewarded ad whose conversion, e.g. opening
// the advertised app, can be done later). It keeps which tasks were converted; answers come on the
// main looper.
package com.kwad.sdk.api.manager;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.model.KSAdInfoData;
import com.kwad.sdk.api.model.KSAdRewardRetryTaskResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class RewardRetryTaskManager {
    private static final Set<KSAdInfoData> CONVERTED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    public interface RetryRewardConvertResultListener {
        void onError(int code, String message);

        void onSuccess();
    }

    public interface RetryRewardResultListener {
        void onError(int code, String message);

        void onSuccess(List<KSAdRewardRetryTaskResult> results);
    }

    private RewardRetryTaskManager() {
    }

    public static class Builder {
        public static RewardRetryTaskManager build() {
            return new RewardRetryTaskManager();
        }
    }

    /** Marks the task converted. */
    public void rewardAdRetryTaskUpdate(KSAdInfoData task, RetryRewardConvertResultListener listener) {
        CONVERTED.add(task);
        post(listener::onSuccess);
    }

    /** Answers the state of each task, in the given order. */
    public void setRetryRewardResultListener(List<KSAdInfoData> tasks, RetryRewardResultListener listener) {
        List<KSAdRewardRetryTaskResult> results = new ArrayList<>();
        for (KSAdInfoData task : tasks) {
            results.add(new KSAdRewardRetryTaskResult(task, CONVERTED.contains(task) ? 1 : 0));
        }
        post(() -> listener.onSuccess(results));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
