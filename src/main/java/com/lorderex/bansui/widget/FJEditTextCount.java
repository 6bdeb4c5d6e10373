/*
 * Wraps an EditText and a grey count TextView stacked vertically. A TextWatcher refreshes the
 * count label after every edit. The chained setters only store or apply single settings. show()
 * then installs a LengthFilter built from the current mLength and refreshes the label, so a
 * changed length or type takes effect only once show() runs.
 */
package com.lorderex.bansui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Multi-line input with a live character count below it, configured by a chain ending in
 * {@link #show()}: setEtHint, setEtMinHeight (px), setLength (the maximum, also enforced as an
 * input limit) and setType. Type {@link #PERCENTAGE} shows "n/max" (e.g. "12/500"),
 * {@link #SINGULAR} shows the characters left ("488").
 */
public class FJEditTextCount extends LinearLayout {

    /**
     * Compared with equals in updateCount; any other type string, null included, gets the "n/max"
     * format.
     */
    public static final String SINGULAR = "Singular";
    public static final String PERCENTAGE = "Percentage";

    private final EditText mEditText;
    private final TextView mCountTv;
    /**
     * Default maximum until setLength; it feeds both the label and, after show(), the input limit.
     */
    private int mLength = 100;
    private String mType = PERCENTAGE;

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mEditText = new EditText(context);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        // Removes the EditText's default background so only the text area is drawn.
        mEditText.setBackgroundDrawable(null);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCountTv = new TextView(context);
        mCountTv.setGravity(Gravity.END);
        mCountTv.setTextColor(Color.parseColor("#999999"));
        mCountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(mCountTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Recomputes in afterTextChanged, so typing, deleting and programmatic text changes all
        // refresh the label.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // Fills the label for the still-empty field, e.g. "0/100" with the defaults.
        updateCount();
    }

    public FJEditTextCount setEtHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    public FJEditTextCount setEtMinHeight(int px) {
        mEditText.setMinHeight(px);
        return this;
    }

    /**
     * Only stores the value; neither the label nor the input limit changes until show().
     */
    public FJEditTextCount setLength(int length) {
        mLength = length;
        return this;
    }

    public FJEditTextCount setType(String type) {
        mType = type;
        return this;
    }

    /** Applies the length limit and shows the count for the current text. */
    public void show() {
        // setFilters replaces the whole filter array, so calling show() again swaps the old limit
        // for the new one instead of stacking them.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLength)});
        updateCount();
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    private void updateCount() {
        int n = mEditText.getText().length();
        // With mLength 500 and 12 characters, SINGULAR gives "488" and any other type gives
        // "12/500".
        mCountTv.setText(SINGULAR.equals(mType) ? String.valueOf(mLength - n) : n + "/" + mLength);
    }
}
