/* Stand-in for IntelliJ IDEA: UI helpers; only the label style enums are provided. */
package com.intellij.util.ui;

public final class UIUtil {
    private UIUtil() {
    }

    public enum ComponentStyle {
        REGULAR
    }

    public enum FontColor {
        NORMAL
    }
}
