package com.lorderex.bansui.widget.pattern.utils;

import com.lorderex.bansui.widget.pattern.PatternLockView;

import java.util.List;

/**
 * Pattern to text.
 */
public final class PatternLockUtils {

    private PatternLockUtils() {
    }

    /**
     * The dots' numbers (row * dotCount + column) in drawing order, as decimal digits: on a 3x3
     * grid the top row is 0,1,2 and the bottom row 6,7,8, so an L down the left side and along
     * the bottom gives "0367". The same pattern always gives the same string; null gives "".
     */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getRow() * patternLockView.getDotCount() + dot.getColumn());
        }
        return sb.toString();
    }
}
