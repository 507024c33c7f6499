// Stand-in for the hybrid-app runtime: the manager handed to features. It keeps the features by
// name and routes feature-manager event 10 to a feature's doForFeature.
package io.dcloud.common.DHInterface;

import java.util.HashMap;
import java.util.Map;

public class AbsMgr implements IMgr {
    /** Feature-manager event: args is Object[]{webview, featureName, action, featureArgs}. */
    public static final int EVENT_DO_FOR_FEATURE = 10;

    private final Map<String, IFeature> mFeatures = new HashMap<>();

    /** Registers a feature under its name and inits it with this manager, as the runtime does. */
    public synchronized void registerFeature(String name, IFeature feature) {
        mFeatures.put(name, feature);
        feature.init(this, name);
    }

    @Override
    public Object processEvent(MgrType type, int event, Object args) {
        if (type != MgrType.FeatureMgr || event != EVENT_DO_FOR_FEATURE || !(args instanceof Object[])) {
            return null;
        }
        Object[] a = (Object[]) args;
        if (a.length < 4 || !(a[1] instanceof String) || !(a[2] instanceof String)) {
            return null;
        }
        IFeature feature;
        synchronized (this) {
            feature = mFeatures.get(a[1]);
        }
        // Only features that also answer native calls (IWaiter) can take the action.
        return feature instanceof IWaiter ? ((IWaiter) feature).doForFeature((String) a[2], a[3]) : null;
    }
}
