/* Stand-in for IntelliJ IDEA: label with style helpers. */
package com.intellij.ui.components;

import com.intellij.util.ui.UIUtil;

import javax.swing.JLabel;
import javax.swing.UIManager;

public class JBLabel extends JLabel {
    public JBLabel(String text) {
        super(text);
    }

    /** REGULAR: the default label font. */
    public void setComponentStyle(UIUtil.ComponentStyle style) {
        setFont(UIManager.getFont("Label.font"));
    }

    /** NORMAL: the default label colour. */
    public void setFontColor(UIUtil.FontColor color) {
        setForeground(UIManager.getColor("Label.foreground"));
    }
}
