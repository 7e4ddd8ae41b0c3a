/* Stand-in for IntelliJ IDEA: links a PSI file to its Document. */
package com.intellij.psi;

import com.intellij.openapi.editor.Document;

public interface FileViewProvider {
    Document getDocument();
}
