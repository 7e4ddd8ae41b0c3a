/* Stand-in for IntelliJ IDEA: the per-project registry of run configurations and the selected one. */
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class RunManager {
    private static final Map<Project, RunManager> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;
    private final List<RunnerAndConfigurationSettings> settingsList = new CopyOnWriteArrayList<>();
    private volatile RunnerAndConfigurationSettings selected;

    private RunManager(Project project) {
        this.project = project;
    }

    /**
     * Each Project object gets one RunManager from a static map, kept for the life of the class,
     * while IntelliJ's RunManager is a project service disposed with the project.
     */
    public static RunManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, RunManager::new);
    }

    public List<RunnerAndConfigurationSettings> getConfigurationSettingsList(Class<? extends ConfigurationType> type) {
        return settingsList.stream().filter(s -> type.isInstance(s.getType())).collect(Collectors.toList());
    }

    public synchronized void addConfiguration(RunnerAndConfigurationSettings settings) {
        if (!settingsList.contains(settings)) {
            settingsList.add(settings);
        }
    }

    public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
        selected = settings;
    }

    public RunnerAndConfigurationSettings getSelectedConfiguration() {
        return selected;
    }

    public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
        RunConfiguration configuration = factory.createTemplateConfiguration(project);
        configuration.setName(name);
        return new RunnerAndConfigurationSettings() {
            public String getName() {
                return configuration.getName();
            }

            public void setName(String newName) {
                configuration.setName(newName);
            }

            public RunConfiguration getConfiguration() {
                return configuration;
            }

            public ConfigurationType getType() {
                return factory.getType();
            }
        };
    }
}
