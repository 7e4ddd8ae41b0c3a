/* Stand-in for IntelliJ IDEA: a file system of VirtualFiles. */
package com.intellij.openapi.vfs;

public abstract class VirtualFileSystem {
    public abstract VirtualFile findFileByPath(String path);
}
