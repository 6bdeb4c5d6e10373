// Stand-in for cn.addapp.pickers (listeners.OnItemPickListener), written from the app's callers:
// gets the index and item picked in a SinglePicker.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
