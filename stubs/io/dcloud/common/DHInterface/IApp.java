// Stand-in for the hybrid-app runtime: the running app as features see it (only its id is used).
package io.dcloud.common.DHInterface;

public interface IApp {
    /** The id of the app, e.g. the one its webviews belong to. */
    String obtainAppId();
}
