/* Stand-in for IntelliJ IDEA: the text of an open file or of an in-memory PSI file. */
package com.intellij.openapi.editor;

public interface Document {
    String getText();
}
