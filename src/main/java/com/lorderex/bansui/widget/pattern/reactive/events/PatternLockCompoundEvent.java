package com.lorderex.bansui.widget.pattern.reactive.events;

import com.lorderex.bansui.widget.pattern.PatternLockView;

import java.util.ArrayList;
import java.util.List;

/**
 * Any change of a pattern, as emitted by RxPatternLockView.patternChanges: its type
 * ({@link #PATTERN_STARTED} 0, {@link #PATTERN_PROGRESS} 1, {@link #PATTERN_COMPLETE} 2,
 * {@link #PATTERN_CLEARED} 3) and the pattern at that moment (empty for started and cleared).
 */
public class PatternLockCompoundEvent {

    public static final int PATTERN_STARTED = 0;
    public static final int PATTERN_PROGRESS = 1;
    public static final int PATTERN_COMPLETE = 2;
    public static final int PATTERN_CLEARED = 3;

    private final int mEventType;
    private final List<PatternLockView.Dot> mPattern;

    public PatternLockCompoundEvent(int eventType, List<PatternLockView.Dot> pattern) {
        mEventType = eventType;
        mPattern = pattern == null ? new ArrayList<PatternLockView.Dot>() : new ArrayList<>(pattern);
    }

    public int getEventType() {
        return mEventType;
    }

    public List<PatternLockView.Dot> getPattern() {
        return mPattern;
    }
}
