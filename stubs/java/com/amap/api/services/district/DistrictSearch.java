// Stands in for the AMap district web service, answered from the place table (Place): a city name
// gives that city's adcode. The answer comes on the main thread.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class DistrictSearch {
    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        List<Place> places = Place.inCity(query.getKeywords());
        List<DistrictItem> found = new ArrayList<>();
        if (!places.isEmpty()) {
            found.add(new DistrictItem(places.get(0).cityAdcode()));
        }
        DistrictResult result = new DistrictResult(found);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDistrictSearched(result));
    }
}
