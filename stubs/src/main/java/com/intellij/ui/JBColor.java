/* Stand-in for IntelliJ IDEA: theme-aware colour (one colour here). */
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
    public static final JBColor LIGHT_GRAY = new JBColor(Color.LIGHT_GRAY);
    public static final JBColor BLACK = new JBColor(Color.BLACK);

    private JBColor(Color color) {
        super(color.getRGB(), true);
    }
}
