/* Stand-in for IntelliJ IDEA: test answer for Messages dialogs (returns Messages.OK/YES/NO/CANCEL). */
package com.intellij.openapi.ui;

public interface TestDialog {
    TestDialog OK = message -> Messages.OK;
    TestDialog NO = message -> Messages.NO;

    int show(String message);
}
