/* Stand-in for IntelliJ IDEA: options bean of a run configuration. */
package com.intellij.execution.configurations;

import com.intellij.openapi.components.BaseState;

public class RunConfigurationOptions extends BaseState {
}
