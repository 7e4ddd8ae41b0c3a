/* Stand-in for IntelliJ IDEA: a run configuration of a project. */
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

public interface RunConfiguration extends RunProfile {
    SettingsEditor<? extends RunConfiguration> getConfigurationEditor();

    default void checkConfiguration() {
    }

    void setName(String name);

    Project getProject();
}
