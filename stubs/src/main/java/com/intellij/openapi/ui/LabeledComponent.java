/* Stand-in for IntelliJ IDEA: panel holding one labelled component. */
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * No label is shown, unlike IntelliJ's, which adds a text label.
 */
public class LabeledComponent<Comp extends JComponent> extends JPanel {
    private Comp component;

    public LabeledComponent() {
        super(new BorderLayout());
    }

    public void setComponent(Comp component) {
        if (this.component != null) {
            remove(this.component);
        }
        this.component = component;
        add(component, BorderLayout.CENTER);
    }

    public Comp getComponent() {
        return component;
    }
}
