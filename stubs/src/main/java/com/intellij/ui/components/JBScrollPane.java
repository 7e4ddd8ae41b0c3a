/* Stand-in for IntelliJ IDEA: scroll pane. */
package com.intellij.ui.components;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Plain Swing scroll pane here; IntelliJ's installs its own scroll bars.
 */
public class JBScrollPane extends JScrollPane {
    public JBScrollPane() {
    }

    public JBScrollPane(Component view) {
        super(view);
    }

    public JBScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }
}
