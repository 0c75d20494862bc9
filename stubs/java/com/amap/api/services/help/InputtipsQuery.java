// Stands in for the AMap search SDK's InputtipsQuery (results always stay in the city).
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    String getKeyword() {
        return keyword;
    }

    String getCity() {
        return city;
    }

    public void setCityLimit(boolean cityLimit) {
    }
}
