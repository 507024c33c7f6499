// Stand-in for the hybrid-app runtime: a manager that takes events addressed by manager type.
package io.dcloud.common.DHInterface;

public interface IMgr {
    enum MgrType {
        FeatureMgr
    }

    Object processEvent(MgrType type, int event, Object args);
}
