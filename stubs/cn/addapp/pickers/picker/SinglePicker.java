// Stand-in for cn.addapp.pickers (picker.SinglePicker), written from the app's callers: one column
// of items (shown by toString); OK reports the index and item to the OnItemPickListener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

/**
 * Keeps its own copy of the items and a selected index. show() calls addColumns, which turns each
 * item into text through textOf and fills one NumberPicker column; OK reads that column's value
 * back as the index. The look setters only store their values, unlike the library, which applies
 * them to its wheel.
 */
public class SinglePicker<T> extends WheelPicker {

    protected final List<T> items = new ArrayList<>();
    private int selectedIndex;
    private boolean shadowVisible;
    private int textSize;
    private int selectedTextColor;
    private int unSelectedTextColor;
    private float weightWidth;
    private int itemWidth;
    private OnItemPickListener<T> onItemPickListener;
    private NumberPicker column;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        setItems(items);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void clearItemData() {
        items.clear();
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setWeightWidth(float weightWidth) {
        this.weightWidth = weightWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    /** Text shown for an item. */
    protected String textOf(T item) {
        return String.valueOf(item);
    }

    @Override
    protected void addColumns(LinearLayout row) {
        List<String> shown = new ArrayList<>();
        for (T item : items) {
            shown.add(textOf(item));
        }
        column = addColumn(row, 1);
        fill(column, shown, selectedIndex);
    }

    @Override
    protected void onSubmit() {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = column.getValue();
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(selectedIndex, items.get(selectedIndex));
        }
    }
}
