/* Stand-in for IntelliJ IDEA: named wrapper around one run configuration held by the RunManager. */
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
    String getName();

    void setName(String name);

    RunConfiguration getConfiguration();

    ConfigurationType getType();
}
