/*
 * Reuses the BaseAdAdapter behaviour from the csj package unchanged and only reports its own
 * adapter version string.
 */
package io.dcloud.sdk.poly.adapter.gm;

import io.dcloud.sdk.poly.adapter.csj.BaseAdAdapter;

// 该Adapter继承csj下的BaseAdAdapter
public class DGMAdAdapter extends BaseAdAdapter {

    /**
     * 返回Adapter版本号
     */
    @Override
    public String getAdapterSDKVersion() {
        return "1.9.9.82669";
    }

}
