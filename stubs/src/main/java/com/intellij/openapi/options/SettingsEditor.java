/* Stand-in for IntelliJ IDEA: Swing editor of a run configuration's settings. */
package com.intellij.openapi.options;

import javax.swing.JComponent;

public abstract class SettingsEditor<Settings> {
    private JComponent component;

    public SettingsEditor() {
    }

    protected abstract void resetEditorFrom(Settings s);

    /**
     * Declares no ConfigurationException, which IntelliJ's applyEditorTo may throw for invalid
     * input.
     */
    protected abstract void applyEditorTo(Settings s);

    protected abstract JComponent createEditor();

    public final JComponent getComponent() {
        if (component == null) {
            component = createEditor();
        }
        return component;
    }

    public final void resetFrom(Settings s) {
        getComponent();
        resetEditorFrom(s);
    }

    public final void applyTo(Settings s) {
        getComponent();
        applyEditorTo(s);
    }
}
