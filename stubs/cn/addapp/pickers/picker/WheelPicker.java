// Stand-in for cn.addapp.pickers (picker.WheelPicker), written from the app's callers: the common
// part of the pickers. show() opens an android.app.AlertDialog with android.widget.NumberPicker
// columns and hands the picked values on when OK is tapped. The look setters only store values.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public abstract class WheelPicker {

    protected final Activity activity;
    protected boolean canLoop = true;
    protected boolean wheelModeEnable;
    protected boolean lineVisible = true;
    protected boolean weightEnable;
    protected int topPadding;
    protected int offset;
    protected int width;
    protected CharSequence titleText;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
        this.width = getScreenWidthPixels();
    }

    /** Whether the columns wrap around from the last value to the first. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getScreenWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    /** Adds this picker's columns to the dialog's row. */
    protected abstract void addColumns(LinearLayout row);

    /** OK was tapped: report the values now shown in the columns. */
    protected abstract void onSubmit();

    public void show() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        addColumns(row);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                });
        if (titleText != null) {
            builder.setTitle(titleText);
        }
        builder.show();
    }

    protected NumberPicker addColumn(LinearLayout row, float weight) {
        NumberPicker column = new NumberPicker(activity);
        // Picking only: no keyboard editing of the shown value.
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return column;
    }

    /** Shows these values in the column with the one at selected (clamped) chosen. */
    protected void fill(NumberPicker column, List<String> values, int selected) {
        String[] shown = values.isEmpty() ? new String[]{""} : values.toArray(new String[values.size()]);
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(shown.length - 1);
        column.setDisplayedValues(shown);
        column.setValue(Math.max(0, Math.min(selected, shown.length - 1)));
        column.setWrapSelectorWheel(canLoop);
    }
}
