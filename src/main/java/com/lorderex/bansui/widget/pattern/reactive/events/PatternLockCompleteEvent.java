package com.lorderex.bansui.widget.pattern.reactive.events;

import com.lorderex.bansui.widget.pattern.PatternLockView;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished pattern, as emitted by RxPatternLockView.patternComplete.
 */
public class PatternLockCompleteEvent {

    private final List<PatternLockView.Dot> mPattern;

    public PatternLockCompleteEvent(List<PatternLockView.Dot> pattern) {
        mPattern = new ArrayList<>(pattern);
    }

    public List<PatternLockView.Dot> getPattern() {
        return mPattern;
    }
}
