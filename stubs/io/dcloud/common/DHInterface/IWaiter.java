// Stand-in for the hybrid-app runtime: something that answers actions from other native parts.
package io.dcloud.common.DHInterface;

public interface IWaiter {
    Object doForFeature(String action, Object args);
}
