/* Stand-in for IntelliJ IDEA: gives the PsiDirectory / PsiFile of files on disk. */
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiDirectoryImpl;
import com.intellij.psi.impl.PsiFileImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
    private static final Map<Project, PsiManager> INSTANCES = new ConcurrentHashMap<>();

    private PsiManager() {
    }

    public static PsiManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, p -> new PsiManager());
    }

    /** The directory, or null when the file is not a directory. */
    public PsiDirectory findDirectory(VirtualFile file) {
        return file.isDirectory() ? new PsiDirectoryImpl(file.toNioPath().toFile()) : null;
    }

    /** The file (an XmlFile for XML), or null for a directory. */
    public PsiFile findFile(VirtualFile file) {
        return file.isDirectory() ? null : PsiFileImpl.onDisk(file.toNioPath().toFile());
    }
}
