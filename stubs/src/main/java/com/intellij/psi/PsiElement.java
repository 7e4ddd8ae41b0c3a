/* Stand-in for IntelliJ IDEA: an element of the PSI tree. */
package com.intellij.psi;

public interface PsiElement {
    PsiElement[] getChildren();

    PsiFile getContainingFile();

    String getText();
}
