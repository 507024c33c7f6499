// Stand-in for the ad aggregation core: one load of an adpid. It finds the providers that serve the
// adpid with one of the asked slot types (AdConfig), creates their adapters and drives their loaders:
// entries with "bidding": true are loaded together first and the highest price wins (the others get
// biddingFail); then the rest are tried one by one in their configured order.
package io.dcloud.sdk.core;

import android.app.Activity;
import android.content.res.Configuration;

import io.dcloud.sdk.core.adapter.IAdAdapter;
import io.dcloud.sdk.core.entry.DCloudAOLSlot;
import io.dcloud.sdk.core.module.DCBaseAOL;
import io.dcloud.sdk.core.module.DCBaseAOLLoader;
import io.dcloud.sdk.core.util.AOLErrorUtil;
import io.dcloud.sdk.core.util.MainHandlerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AOLRequest {

    public interface Callback {
        /** ads is null when the loader is itself the ad. */
        void onLoad(DCBaseAOLLoader loader, List<DCBaseAOL> ads);

        /** detail lists {provider, code, message} for each provider that was skipped or failed. */
        void onError(int code, String message, JSONArray detail);
    }

    private final Activity activity;
    private final DCloudAOLSlot slot;
    private final int[] types;
    private final Callback callback;
    private final List<Candidate> bidders = new ArrayList<>();
    private final List<Candidate> waterfall = new ArrayList<>();
    private final JSONArray detail = new JSONArray();
    private int next;
    private int pendingBids;
    private boolean finished;

    public AOLRequest(Activity activity, DCloudAOLSlot slot, int[] types, Callback callback) {
        this.activity = activity;
        this.slot = slot;
        this.types = types;
        this.callback = callback;
    }

    /**
     * Starts the load. Results come on the thread the providers answer on; the error for an adpid
     * that no usable provider serves (-5002) is posted to the main looper.
     */
    public synchronized void start() {
        for (JSONObject config : AdConfig.providers(slot.getAdpid())) {
            if (!asked(config.optInt("type"))) {
                continue;
            }
            String provider = config.optString("provider");
            IAdAdapter adapter = DCloudAOLManager.getAdapter(activity, provider);
            if (adapter == null) {
                addError(provider, -5002, AOLErrorUtil.getErrorMsg(-5002));
            } else {
                (config.optBoolean("bidding", false) ? bidders : waterfall).add(new Candidate(adapter, config));
            }
        }
        if (bidders.isEmpty() && waterfall.isEmpty()) {
            finished = true;
            MainHandlerUtil.getMainHandler().post(() -> callback.onError(-5002, AOLErrorUtil.getErrorMsg(-5002), detail));
        } else if (!bidders.isEmpty()) {
            pendingBids = bidders.size();
            for (Candidate c : bidders) {
                c.load();
            }
        } else {
            loadNext();
        }
    }

    private boolean asked(int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private void addError(String provider, int code, String message) {
        try {
            detail.put(new JSONObject().put("provider", provider).put("code", code).put("message", message));
        } catch (JSONException ignored) {
        }
    }

    private void loadNext() {
        if (next < waterfall.size()) {
            waterfall.get(next++).load();
        } else {
            finished = true;
            callback.onError(-5005, AOLErrorUtil.getErrorMsg(-5005), detail);
        }
    }

    private synchronized void onAnswer(Candidate c) {
        if (finished) {
            return;
        }
        if (!c.loaded) {
            addError(c.provider, c.code, c.message);
        }
        if (bidders.contains(c)) {
            if (--pendingBids == 0) {
                settleBids();
            }
        } else if (c.loaded) {
            finish(c);
        } else {
            loadNext();
        }
    }

    /** The highest price wins; the winner gets its price and the second one, the others lose. */
    private void settleBids() {
        Candidate winner = null;
        for (Candidate c : bidders) {
            if (c.loaded && (winner == null || c.price() > winner.price())) {
                winner = c;
            }
        }
        if (winner == null) {
            loadNext();
            return;
        }
        int second = -1;
        for (Candidate c : bidders) {
            if (c != winner && c.loaded) {
                second = Math.max(second, c.price());
                for (DCBaseAOL ad : c.ads()) {
                    ad.biddingFail(winner.price(), c.price(), 2);
                }
            }
        }
        for (DCBaseAOL ad : winner.ads()) {
            ad.biddingSuccess(winner.price(), second < 0 ? winner.price() : second);
        }
        finish(winner);
    }

    private void finish(Candidate c) {
        finished = true;
        callback.onLoad(c.loader, c.ads);
    }

    private final class Candidate implements DCBaseAOLLoader.LoadListener {
        final IAdAdapter adapter;
        final JSONObject config;
        final String provider;
        DCBaseAOLLoader loader;
        List<DCBaseAOL> ads;
        boolean answered;
        boolean loaded;
        int code;
        String message;

        Candidate(IAdAdapter adapter, JSONObject config) {
            this.adapter = adapter;
            this.config = config;
            this.provider = config.optString("provider");
        }

        void load() {
            int orientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
            String slotId = config.optString("slotId");
            try {
                loader = adapter.getAd(activity, slot.forProvider(config, orientation));
                if (loader == null) {
                    onFailed(null, 200002, AOLErrorUtil.getErrorMsg(200002));
                    return;
                }
                loader.setLoadListener(this);
                // The second init argument is the entry's "appKey", the slot id when it has none.
                loader.init(config.optString("appId"), config.optString("appKey", slotId));
                loader.load(extra());
            } catch (Throwable t) {
                onFailed(loader, -5001, AOLErrorUtil.getErrorMsg(-5001) + ": " + t);
            }
        }

        /** The configuration entry's keys, handed to the loader's load. */
        Map<String, Object> extra() {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, config.opt(key));
            }
            return map;
        }

        List<DCBaseAOL> ads() {
            List<DCBaseAOL> list = new ArrayList<>();
            if (ads == null) {
                list.add(loader);
            } else {
                list.addAll(ads);
            }
            return list;
        }

        /** The best price among the ads it loaded. */
        int price() {
            int price = -1;
            for (DCBaseAOL ad : ads()) {
                price = Math.max(price, ad.getBiddingECPM());
            }
            return price;
        }

        @Override
        public void onLoaded(DCBaseAOLLoader l, List<DCBaseAOL> list) {
            if (answered) {
                return;
            }
            answered = true;
            loaded = true;
            ads = list;
            onAnswer(this);
        }

        @Override
        public void onFailed(DCBaseAOLLoader l, int errorCode, String errorMessage) {
            if (answered) {
                return;
            }
            answered = true;
            code = errorCode;
            message = errorMessage;
            onAnswer(this);
        }
    }
}
