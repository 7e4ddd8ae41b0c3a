/* Stand-in for IntelliJ IDEA: gives the Application; write actions run at once, invokeLater on the event thread. */
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

import javax.swing.SwingUtilities;

public class ApplicationManager {
    private static final Application APPLICATION = new Application() {
        public void runWriteAction(Runnable action) {
            action.run();
        }

        public <T> T runWriteAction(Computable<T> computation) {
            return computation.compute();
        }

        public void invokeLater(Runnable runnable) {
            SwingUtilities.invokeLater(runnable);
        }
    };

    private ApplicationManager() {
    }

    public static Application getApplication() {
        return APPLICATION;
    }
}
