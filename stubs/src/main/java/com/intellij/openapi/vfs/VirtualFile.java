/* Stand-in for IntelliJ IDEA: a file or folder of the local disk. */
package com.intellij.openapi.vfs;

import com.intellij.ide.highlighter.XmlFileType;
import com.intellij.openapi.fileTypes.FileType;

import java.io.File;
import java.nio.file.Path;

public class VirtualFile {
    private static final FileType PLAIN_TEXT = () -> "PLAIN_TEXT";

    private final File file;

    VirtualFile(File file) {
        this.file = file.getAbsoluteFile();
    }

    public String getPath() {
        return file.getPath().replace(File.separatorChar, '/');
    }

    public String getName() {
        return file.getName();
    }

    public VirtualFile getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new VirtualFile(parent);
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    /** Extension without the dot, or null. */
    public String getExtension() {
        int dot = getName().lastIndexOf('.');
        return dot < 0 ? null : getName().substring(dot + 1);
    }

    public FileType getFileType() {
        return "xml".equalsIgnoreCase(getExtension()) ? XmlFileType.INSTANCE : PLAIN_TEXT;
    }

    /** Nothing to do: this file system reads the disk directly, so it is always in step. */
    public void refresh(boolean asynchronous, boolean recursive) {
    }

    public Path toNioPath() {
        return file.toPath();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VirtualFile && ((VirtualFile) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
