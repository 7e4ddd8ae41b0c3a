/*
 * Lets the user set the project's Python path through a dialog. actionPerformed initializes plugin
 * state for the project, then inputDialogPopup shows the dialog. Only when the user confirms does
 * it pass the entered text to ConnectorUtils.setPythonPath. On cancel it returns null and nothing
 * is changed.
 */
package com.fendalor.fortisoar.actions;

import com.fendalor.fortisoar.init.Initialize;
import com.fendalor.fortisoar.ui.PythonPathInputDialog;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class PythonPath extends AnAction {

    private static final Logger logger = Logger.getInstance(NewConnector.class);
    public String pythonPath;

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        //Init the project
        Initialize.getInstance(e.getProject());

        PythonPathInputDialog pyt = inputDialogPopup(e.getProject());

        //Return if InputDialogPopup returns null;
        if (pyt == null) return;

    }

    public PythonPathInputDialog inputDialogPopup(Project project) {
        PythonPathInputDialog pyt = new PythonPathInputDialog(project, true);
        boolean confirmed = pyt.showAndGet();
        if (!confirmed) return null; //Null will be returned when user selects cancel/close operation)
        String pyPath = pyt.pythonPath.getText();
        // The path is stored before the dialog is returned, so actionPerformed has nothing further
        // to do with the result.
        ConnectorUtils.setPythonPath(project, pyPath, true);
        return pyt;
    }
}
