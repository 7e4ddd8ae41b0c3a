/* Stand-in for IntelliJ IDEA: a text console that prints text and the output of attached processes. */
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

public interface ConsoleView {
    void print(String text, ConsoleViewContentType contentType);

    void attachToProcess(ProcessHandler processHandler);

    void requestScrollingToEnd();
}
