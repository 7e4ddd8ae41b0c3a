/* Stand-in for IntelliJ IDEA: one tab of a tool window (component and name). */
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface Content {
    JComponent getComponent();

    String getDisplayName();
}
