/* Stand-in for IntelliJ IDEA: a user action (menu item or tool bar button). */
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public abstract class AnAction {
    private final Icon icon;

    public AnAction() {
        this(null);
    }

    public AnAction(Icon icon) {
        this.icon = icon;
    }

    /** The icon shown on the action's button, or null. */
    public Icon getIcon() {
        return icon;
    }

    public abstract void actionPerformed(AnActionEvent e);
}
