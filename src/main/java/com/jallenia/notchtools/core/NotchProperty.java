package com.jallenia.notchtools.core;

/** What NotchTools found about the display cut-out. */
public class NotchProperty {

    private final boolean notch;
    private final int notchHeight;

    public NotchProperty(boolean notch, int notchHeight) {
        this.notch = notch;
        this.notchHeight = notchHeight;
    }

    public boolean isNotch() {
        return notch;
    }

    /** The cut-out's safe inset at the top, in pixels; 0 without a cut-out. */
    public int getNotchHeight() {
        return notchHeight;
    }
}
