// Stand-in for cn.addapp.pickers (picker.NumberPicker), written from the app's callers: a
// SinglePicker over a range of numbers, shown with the label after each number.
package cn.addapp.pickers.picker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

public class NumberPicker extends SinglePicker<Number> {

    private String label;

    public NumberPicker(Activity activity) {
        super(activity, new ArrayList<Number>());
    }

    /** The numbers from start to end (both included) in steps of step. */
    public void setRange(int start, int end, int step) {
        List<Number> numbers = new ArrayList<>();
        for (int i = start; i <= end; i += step) {
            numbers.add(i);
        }
        setItems(numbers);
    }

    /** Selects this number if it is in the range. */
    public void setSelectedItem(int item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected String textOf(Number item) {
        return label == null ? String.valueOf(item) : item + label;
    }

    public void setOnNumberPickListener(final OnNumberPickListener listener) {
        setOnItemPickListener(new OnItemPickListener<Number>() {
            @Override
            public void onItemPicked(int index, Number item) {
                listener.onNumberPicked(index, item);
            }
        });
    }

    public interface OnNumberPickListener {
        void onNumberPicked(int index, Number item);
    }
}
