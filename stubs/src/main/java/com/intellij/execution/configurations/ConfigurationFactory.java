/* Stand-in for IntelliJ IDEA: creates template run configurations of a configuration type. */
package com.intellij.execution.configurations;

import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
    private final ConfigurationType type;

    protected ConfigurationFactory(ConfigurationType type) {
        this.type = type;
    }

    public ConfigurationType getType() {
        return type;
    }

    public String getId() {
        return type.getId();
    }

    public abstract RunConfiguration createTemplateConfiguration(Project project);

    /** Class of the options bean that RunConfigurationBase creates; null means RunConfigurationOptions. */
    public Class<? extends BaseState> getOptionsClass() {
        return null;
    }
}
