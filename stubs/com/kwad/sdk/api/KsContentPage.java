// Stand-in for the ks ad SDK's content page: the component for content pages checks that this
// class is present before it loads one; the page itself is served by the ad core's stand-in.
package com.kwad.sdk.api;

/**
 * Declares no methods in this stub, unlike the ks SDK's content page, which has them.
 */
public interface KsContentPage {
}
