// Stands in for the AMap input-tips web service, answered from the place table (Place): places of
// the asked city whose name, or city + name, contains the keyword. The answer comes on the main
// thread with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        for (Place p : Place.search(query.getKeyword(), query.getCity())) {
            tips.add(new Tip(p));
        }
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS));
    }
}
