/*
 * Runs one-time setup for each IntelliJ project: the first getInstance call for a project calls
 * the PropReader and ConfigReader getInstance methods, then writes the project's Python path back
 * into its settings, and later calls reuse the cached object.
 */
package com.fendalor.fortisoar.init;

import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class Initialize {

    /**
     * Weak keys let an entry drop once its Project is no longer referenced elsewhere.
     */
    private static final Map<Project, Initialize> instances = new WeakHashMap<>();

    private Initialize(Project project) {
        PropReader.getInstance();
        ConfigReader.getInstance();

        // Add Python Path to Settings.
        String pythonPath = ConnectorUtils.getPythonPath(project);
        ConnectorUtils.setPythonPath(project, pythonPath, false);
    }

    public static Initialize getInstance(Project project) {
        if (!instances.containsKey(project)) {
            instances.put(project, new Initialize(project));
        }
        return instances.get(project);
    }
}
