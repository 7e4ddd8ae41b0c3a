/* Stand-in for IntelliJ IDEA: PSI of an XML file. */
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
    XmlTag getRootTag();
}
