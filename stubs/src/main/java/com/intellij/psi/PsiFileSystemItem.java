/* Stand-in for IntelliJ IDEA: a PSI file or directory. */
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiElement {
    VirtualFile getVirtualFile();

    String getName();
}
