// Stand-in for the hybrid-app runtime: a generic callback (the splash views use it to report that
// the splash is finished).
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int type, Object args);
}
