/* Stand-in for IntelliJ IDEA: creates in-memory PSI files from text. */
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.PsiFileImpl;

/**
 * Only a file type named exactly "XML" gives an XmlFile here.
 */
public class PsiFileFactory {
    private static final PsiFileFactory INSTANCE = new PsiFileFactory();

    private PsiFileFactory() {
    }

    public static PsiFileFactory getInstance(Project project) {
        return INSTANCE;
    }

    public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
        return PsiFileImpl.inMemory(name, "XML".equals(fileType.getName()), text.toString());
    }
}
