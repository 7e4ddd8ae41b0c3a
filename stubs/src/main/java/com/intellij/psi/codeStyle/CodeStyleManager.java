/* Stand-in for IntelliJ IDEA: re-formats PSI; XML files are re-indented. */
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.XmlFileImpl;

public class CodeStyleManager {
    private static final CodeStyleManager INSTANCE = new CodeStyleManager();

    private CodeStyleManager() {
    }

    public static CodeStyleManager getInstance(Project project) {
        return INSTANCE;
    }

    /** The re-formatted element (a new in-memory file for XML); other elements are returned as they are. */
    public PsiElement reformat(PsiElement element) {
        return element instanceof XmlFileImpl ? ((XmlFileImpl) element).reformatted() : element;
    }
}
