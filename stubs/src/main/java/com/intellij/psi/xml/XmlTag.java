/* Stand-in for IntelliJ IDEA: an XML element. */
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
    XmlTag[] findSubTags(String name);

    String getAttributeValue(String name);

    XmlAttribute getAttribute(String name);
}
