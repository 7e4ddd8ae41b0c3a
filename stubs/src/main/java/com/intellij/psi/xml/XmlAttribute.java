/* Stand-in for IntelliJ IDEA: an attribute of an XML element; setting its value saves the file. */
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttribute extends PsiElement {
    void setValue(String value);
}
