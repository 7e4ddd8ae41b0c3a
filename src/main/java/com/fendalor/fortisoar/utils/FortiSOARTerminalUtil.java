package com.fendalor.fortisoar.utils;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;

/**
 * Console tabs of the "FortiSOAR Terminal" tool window
 *
 * @package com.fendalor.fortisoar.utils;
 */
public class FortiSOARTerminalUtil {

    /**
     * If no tool window has this id, activateConsoleView does nothing and getConsoleViewContent
     * returns null.
     */
    private static final String TERMINAL_TOOL_WINDOW_ID = "FortiSOAR Terminal";

    /**
     * Show the FortiSOAR Terminal tool window with a new console tab, selected
     *
     * @param project     current project
     * @param displayName name of the new tab
     */
    public static void activateConsoleView(Project project, String displayName) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(TERMINAL_TOOL_WINDOW_ID);
        if (toolWindow == null) return;
        // Every call adds a new tab; earlier tabs stay open.
        Content content = ContentFactory.SERVICE.getInstance().createContent(new ConsoleViewImpl(project, true), displayName, false);
        toolWindow.getContentManager().addContent(content);
        // Selecting the tab makes it the one that getConsoleViewContent returns, until the user
        // picks another tab.
        toolWindow.getContentManager().setSelectedContent(content);
        toolWindow.activate(null);
    }

    /**
     * Selected console tab of the FortiSOAR Terminal tool window; its component is the ConsoleView
     *
     * @param project current project
     * @return selected content, null when the tool window is not there
     */
    public static Content getConsoleViewContent(Project project) {
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(TERMINAL_TOOL_WINDOW_ID);
        // This may be a tab the user selected rather than the newest one. It is null when the
        // window has no selected tab.
        return toolWindow == null ? null : toolWindow.getContentManager().getSelectedContent();
    }
}
