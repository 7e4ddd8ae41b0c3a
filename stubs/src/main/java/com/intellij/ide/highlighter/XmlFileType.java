/* Stand-in for IntelliJ IDEA: the file type of XML files. */
package com.intellij.ide.highlighter;

import com.intellij.openapi.fileTypes.FileType;

public final class XmlFileType implements FileType {
    public static final XmlFileType INSTANCE = new XmlFileType();

    private XmlFileType() {
    }

    @Override
    public String getName() {
        return "XML";
    }
}
