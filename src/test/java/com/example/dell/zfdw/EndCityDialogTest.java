/*
 * Shows the destination dialog over a bare activity, picks a city and then a suggested place, and
 * checks the text field and the preferences it writes.
 */
package com.example.dell.zfdw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dell.zfdw.MapSearch.EndCityDialog;
import com.example.dell.zfdw.Utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class EndCityDialogTest extends AppTest {

    /**
     * Builds each row anew with getView; an id of 0 means the row itself is the TextView.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /** Job 22: city list, suggestions in the picked city, the pick written to the field and preferences. */
    @Test
    public void aPlacePickedInACityIsWrittenToTheFieldAndPreferences() {
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView field = new TextView(activity);
        // The dialog shows itself from the constructor, and the last two arguments are null.
        new EndCityDialog(activity, field, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView cities = dialog.findViewById(R.id.city_name_list);
        assertEquals(Arrays.asList("郑州市", "开封市"), texts(cities, 0));

        tapRow(cities, 0);
        SharedPreferencesUtil prefs = new SharedPreferencesUtil(activity);
        // The city's code is stored as soon as the row is tapped.
        assertEquals("410100", prefs.getValue("endLocation_info_code", ""));
        ListView places = dialog.findViewById(R.id.city_search_list);
        // Suggestions for the picked city come from the service, and five are expected.
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("郑州市第一中学", "人民公园", "郑州火车站", "紫荆山公园", "绿城广场"), texts(places, R.id.poi_field_id));
        // Row 1 is the park.
        tapRow(places, 1);
        assertEquals("人民公园", field.getText().toString());
        assertEquals("人民公园", prefs.getValue("end_location_name", ""));
        assertEquals("人民公园", prefs.getValue("endLocation_info", ""));
        // Coordinates are stored as text and parsed back, within 1e-6 degrees.
        assertEquals(34.7595, Double.parseDouble(prefs.getValue("endLocation_latitude_info", "0")), 1e-6);
        assertEquals(113.6550, Double.parseDouble(prefs.getValue("endLocation_longitude_info", "0")), 1e-6);
        // Picking a place closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
