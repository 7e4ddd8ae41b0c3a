/* Stand-in for IntelliJ IDEA: a docked tool window with content tabs and title actions. */
package com.intellij.openapi.wm;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.ui.content.ContentManager;

import java.util.List;

public interface ToolWindow {
    String getId();

    ContentManager getContentManager();

    void setTitleActions(List<? extends AnAction> actions);

    boolean isVisible();

    /** Brings the tool window to the front, then runs the runnable (if any). */
    void activate(Runnable runnable);
}
