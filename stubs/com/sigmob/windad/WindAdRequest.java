// Stand-in for the Sigmob ad SDK: what every ad request holds, the placement (slot) id.
package com.sigmob.windad;

public class WindAdRequest {
    private final String placementId;

    public WindAdRequest(String placementId) {
        this.placementId = placementId == null ? "" : placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
