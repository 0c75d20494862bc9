// Stands in for the AMap search SDK's DistrictResult.
package com.amap.api.services.district;

import com.amap.api.services.core.AMapException;

import java.util.List;

public class DistrictResult {
    private final List<DistrictItem> district;

    DistrictResult(List<DistrictItem> district) {
        this.district = district;
    }

    public List<DistrictItem> getDistrict() {
        return district;
    }

    /**
     * Always reports success (1000), never a search error.
     */
    public AMapException getAMapException() {
        return new AMapException();
    }
}
