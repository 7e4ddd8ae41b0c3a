/* Stand-in for IntelliJ IDEA: file-name helpers. */
package com.intellij.openapi.util.io;

public class FileUtilRt {
    private FileUtilRt() {
    }

    public static String getNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
