// Stands in for the AMap search SDK's DistrictSearchQuery (boundaries are never returned).
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    String getKeywords() {
        return keywords;
    }

    public void setShowBoundary(boolean showBoundary) {
    }
}
