/* Stand-in for IntelliJ IDEA: registry of the actions declared in plugin.xml, and their dispatcher. */
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.util.ActionCallback;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

public class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();

    private final Map<String, AnAction> actions = new ConcurrentHashMap<>();

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    public void registerAction(String actionId, AnAction action) {
        actions.put(actionId, action);
    }

    public AnAction getAction(String actionId) {
        return actions.get(actionId);
    }

    /** Performs the action for the current project, at once when now is true, else later on the event thread. */
    public ActionCallback tryToExecute(AnAction action, InputEvent inputEvent, Component contextComponent, String place, boolean now) {
        AnActionEvent event = new AnActionEvent(ProjectImpl.getCurrent());
        if (now) {
            action.actionPerformed(event);
        } else {
            SwingUtilities.invokeLater(() -> action.actionPerformed(event));
        }
        return new ActionCallback();
    }
}
