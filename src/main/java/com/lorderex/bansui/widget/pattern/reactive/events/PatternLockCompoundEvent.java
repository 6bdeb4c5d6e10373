package com.lorderex.bansui.widget.pattern.reactive.events;

/**
 * Any change of a pattern, as emitted by RxPatternLockView.patternChanges: its type
 * ({@link #PATTERN_STARTED} 0, {@link #PATTERN_PROGRESS} 1, {@link #PATTERN_COMPLETE} 2,
 * {@link #PATTERN_CLEARED} 3).
 */
public class PatternLockCompoundEvent {

    public static final int PATTERN_STARTED = 0;
    public static final int PATTERN_PROGRESS = 1;
    public static final int PATTERN_COMPLETE = 2;
    public static final int PATTERN_CLEARED = 3;

    private final int mEventType;

    public PatternLockCompoundEvent(int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }
}
