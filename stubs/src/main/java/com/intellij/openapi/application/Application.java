/* Stand-in for IntelliJ IDEA: the application's threading entry points. */
package com.intellij.openapi.application;

import com.intellij.openapi.util.Computable;

public interface Application {
    void runWriteAction(Runnable action);

    <T> T runWriteAction(Computable<T> computation);

    void invokeLater(Runnable runnable);
}
