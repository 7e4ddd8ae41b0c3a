/* Stand-in for IntelliJ IDEA: tabbed pane. */
package com.intellij.ui.components;

import javax.swing.JTabbedPane;

public class JBTabbedPane extends JTabbedPane {
    public JBTabbedPane() {
    }
}
