package com.lorderex.bansui.widget.pattern.reactive.events;

/**
 * A finished pattern, as emitted by RxPatternLockView.patternComplete.
 */
public class PatternLockCompleteEvent {
}
