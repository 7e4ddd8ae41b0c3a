/*
 * Action that first fetches the project's Initialize instance and then passes the project, with a
 * null input, to IOUtils.importTgzAction.
 */
package com.fendalor.fortisoar.actions;

import com.fendalor.fortisoar.init.Initialize;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

public class ImportConnector extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        String input = null;
        // The returned instance is discarded, so the call is made only for its effect, before the
        // import starts.
        Initialize.getInstance(e.getProject());
        IOUtils.importTgzAction(e.getProject(),input);

    }

}
