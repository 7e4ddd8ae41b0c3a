/* Stand-in for IntelliJ IDEA: insets and borders (not scaled here). */
package com.intellij.util.ui;

public final class JBUI {
    private JBUI() {
    }

    public static JBInsets insets(int all) {
        return new JBInsets(all, all, all, all);
    }

    public static JBInsets insets(int topBottom, int leftRight) {
        return new JBInsets(topBottom, leftRight, topBottom, leftRight);
    }

    public static JBInsets insetsTop(int top) {
        return new JBInsets(top, 0, 0, 0);
    }

    public static final class Borders {
        private Borders() {
        }

        public static JBEmptyBorder empty(int top, int left, int bottom, int right) {
            return new JBEmptyBorder(top, left, bottom, right);
        }
    }
}
