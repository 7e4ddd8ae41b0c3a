/* Stand-in for IntelliJ IDEA: a directory on disk; create* really create on disk. */
package com.intellij.psi;

public interface PsiDirectory extends PsiFileSystemItem {
    PsiDirectory findSubdirectory(String name);

    PsiDirectory createSubdirectory(String name);

    PsiFile createFile(String name);

    PsiFile findFile(String name);
}
