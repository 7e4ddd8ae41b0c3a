/*
 * A tool window factory that adds nothing: createToolWindowContent has an empty body, so the
 * window gets no content from this code.
 */
package com.fendalor.fortisoar.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;

import org.jetbrains.annotations.NotNull;

public class FortiSOARTerminalToolBarFactory implements ToolWindowFactory {

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
    }
}
