/* Stand-in for IntelliJ IDEA: an open text editor. */
package com.intellij.openapi.editor;

public interface Editor {
    Document getDocument();
}
