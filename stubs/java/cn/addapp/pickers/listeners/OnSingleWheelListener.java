// Stands in for AndroidPicker's OnSingleWheelListener (cn.addapp.pickers): the item selected while picking.
package cn.addapp.pickers.listeners;

public interface OnSingleWheelListener {

    void onWheeled(int index, String item);
}
