/* Stand-in for IntelliJ IDEA: a file on disk or in memory. */
package com.intellij.psi;

public interface PsiFile extends PsiFileSystemItem {
    FileViewProvider getViewProvider();
}
