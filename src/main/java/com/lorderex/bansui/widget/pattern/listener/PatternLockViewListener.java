package com.lorderex.bansui.widget.pattern.listener;

import com.lorderex.bansui.widget.pattern.PatternLockView;

import java.util.List;

/**
 * What a {@link PatternLockView} reports while a pattern is drawn.
 */
public interface PatternLockViewListener {

    /** A finger has touched the first dot. */
    void onStarted();

    /** The pattern has grown by a dot; the pattern so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; the finished pattern. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
