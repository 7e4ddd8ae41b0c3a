/* Stand-in for IntelliJ IDEA: the tool windows of a project, by id. */
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.ToolWindowImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ToolWindowManager {
    private static final Map<Project, ToolWindowManager> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;
    private final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();

    private ToolWindowManager(Project project) {
        this.project = project;
    }

    public static ToolWindowManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, ToolWindowManager::new);
    }

    /** Creates the tool window (a Swing panel) and lets the factory, if any, fill it. */
    public ToolWindow registerToolWindow(String id, ToolWindowFactory factory) {
        ToolWindowImpl toolWindow = new ToolWindowImpl(project, id);
        // A second registration of an id replaces the first here; the IDE rejects it.
        toolWindows.put(id, toolWindow);
        if (factory != null) {
            factory.createToolWindowContent(project, toolWindow);
        }
        return toolWindow;
    }

    public ToolWindow getToolWindow(String id) {
        return toolWindows.get(id);
    }

    public List<String> getToolWindowIds() {
        return new ArrayList<>(toolWindows.keySet());
    }
}
