/* Stand-in for IntelliJ IDEA: base of run configurations holding project, factory, name and options bean. */
package com.intellij.execution.configurations;

import com.intellij.openapi.components.BaseState;
import com.intellij.openapi.project.Project;

public abstract class RunConfigurationBase<T> implements RunConfiguration {
    private final Project project;
    private final ConfigurationFactory factory;
    private final BaseState options;
    private String name;

    protected RunConfigurationBase(Project project, ConfigurationFactory factory, String name) {
        this.project = project;
        this.factory = factory;
        this.name = name;
        Class<? extends BaseState> optionsClass = factory.getOptionsClass();
        try {
            options = optionsClass == null ? new RunConfigurationOptions() : optionsClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the options of " + name, e);
        }
    }

    protected RunConfigurationOptions getOptions() {
        return (RunConfigurationOptions) options;
    }

    public ConfigurationFactory getFactory() {
        return factory;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void checkConfiguration() {
    }
}
