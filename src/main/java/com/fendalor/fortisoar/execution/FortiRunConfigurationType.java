/*
 * Adds the FortiSOAR entry to the run configuration types, with its name, description, icon and
 * ID, and one factory that builds its configurations.
 */
package com.fendalor.fortisoar.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class FortiRunConfigurationType  implements ConfigurationType {

    /**
     * FortiConfigurationFactory returns this same value as its ID, so the type and the factory
     * share one persisted key.
     */
    static final String ID = "FortiRunConfiguration";

    @Override
    public @NotNull String getDisplayName() {
        return "FortiSOAR";
    }

    @Override
    public String getConfigurationTypeDescription() {
        return "FortiSOAR run configuration type";
    }

    @Override
    public Icon getIcon() {
        return AllIcons.General.Information;
    }

    @Override
    public @NotNull String getId() {
        return ID;
    }

    @Override
    public ConfigurationFactory[] getConfigurationFactories() {
        // Each call creates a new factory.
        return new ConfigurationFactory[]{new FortiConfigurationFactory(this)};
    }
}
