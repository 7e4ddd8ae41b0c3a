/* Stand-in for IntelliJ IDEA: keeps Documents and PSI in step (they are the same text here). */
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
    private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();

    private PsiDocumentManager() {
    }

    public static PsiDocumentManager getInstance(Project project) {
        return INSTANCE;
    }

    /** Nothing to do: a Document's text is its file's text. */
    public void commitDocument(Document document) {
    }
}
