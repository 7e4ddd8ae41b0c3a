/* Stand-in for IntelliJ IDEA: the local disk as a VirtualFileSystem. */
package com.intellij.openapi.vfs;

import java.io.File;

public class LocalFileSystem extends VirtualFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    private LocalFileSystem() {
    }

    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    /** The file or folder at the path, or null when it does not exist. */
    @Override
    public VirtualFile findFileByPath(String path) {
        File file = new File(path);
        return file.exists() ? new VirtualFile(file) : null;
    }
}
