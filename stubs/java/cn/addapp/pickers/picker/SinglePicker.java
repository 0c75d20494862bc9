// Stands in for AndroidPicker's SinglePicker (cn.addapp.pickers): a dialog listing the items
// (ListView android.R.id.list); tapping a row selects it, confirm delivers it.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.listeners.OnSingleWheelListener;

import java.util.List;

public class SinglePicker<T> extends ConfirmPicker {
    private final List<T> items;
    private int selectedIndex;
    private int textSize = 16;
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private int height = LinearLayout.LayoutParams.WRAP_CONTENT;
    private OnSingleWheelListener onSingleWheelListener;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    /**
     * Ignored in this stub, while in AndroidPicker it shows or hides the divider lines around the
     * selected item.
     */
    public void setLineVisible(boolean lineVisible) {
    }

    public void setItemWidth(int itemWidth) {
    }

    public void setWeightWidth(int weightWidth) {
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setOnSingleWheelListener(OnSingleWheelListener onSingleWheelListener) {
        this.onSingleWheelListener = onSingleWheelListener;
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    @Override
    View makeCenterView() {
        ListView list = new ListView(activity);
        list.setId(android.R.id.list);
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(textSize);
                row.setTextColor(position == selectedIndex ? selectedTextColor : unSelectedTextColor);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setSelection(selectedIndex);
        list.setOnItemClickListener((parent, view, position, id) -> {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            // Unlike AndroidPicker, which checks for a listener that was never set, a row tap here
            // throws NullPointerException unless setOnSingleWheelListener was called.
            onSingleWheelListener.onWheeled(position, String.valueOf(items.get(position)));
        });
        // the list takes the room that the confirm button leaves
        list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height, 1));
        return list;
    }

    @Override
    void onSubmit() {
        onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
    }
}
