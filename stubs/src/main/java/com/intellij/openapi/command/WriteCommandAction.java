/* Stand-in for IntelliJ IDEA: runs code as a write command (at once, on the calling thread). */
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public abstract class WriteCommandAction {
    private WriteCommandAction() {
    }

    public static void runWriteCommandAction(Project project, Runnable runnable) {
        runnable.run();
    }
}
