/* Stand-in for IntelliJ IDEA: the type of a file. */
package com.intellij.openapi.fileTypes;

public interface FileType {
    String getName();
}
