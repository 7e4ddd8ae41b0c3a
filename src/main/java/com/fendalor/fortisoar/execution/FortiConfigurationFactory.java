/*
 * Factory that FortiRunConfigurationType hands to the platform; it builds template configurations
 * and names the state class that stores their settings.
 */
package com.fendalor.fortisoar.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FortiConfigurationFactory extends ConfigurationFactory {
    protected FortiConfigurationFactory(ConfigurationType type) {
        super(type);
    }

    @Override
    public @NotNull String getId() {
        // Reuses the type's ID, and the platform keys saved configurations by factory ID, so
        // changing this value detaches configurations already saved.
        return FortiRunConfigurationType.ID;
    }

    @Override
    public @NotNull RunConfiguration createTemplateConfiguration(@NotNull Project project) {
        // The template that new configurations are copied from, named FortiSOAR.
        return new FortiRunConfiguration(project, this, "FortiSOAR");
    }

    @Override
    public @Nullable Class<? extends BaseState> getOptionsClass() {
        // This declared class is what lets the cast in FortiRunConfiguration.getOptions hold.
        return FortiRunConfigurationOptions.class;
    }
}
