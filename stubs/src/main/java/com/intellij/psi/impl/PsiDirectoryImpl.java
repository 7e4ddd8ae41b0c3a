/* Stand-in for IntelliJ IDEA: a directory on disk; files and sub-directories are created at once. */
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Creating a file or folder that already exists throws UncheckedIOException here, where IntelliJ
 * IDEA throws IncorrectOperationException; the disk is changed at once without a write action,
 * which IntelliJ IDEA requires for PSI changes.
 */
public class PsiDirectoryImpl implements PsiDirectory {
    private final File dir;

    public PsiDirectoryImpl(File dir) {
        this.dir = dir;
    }

    @Override
    public String getName() {
        return dir.getName();
    }

    @Override
    public VirtualFile getVirtualFile() {
        return LocalFileSystem.getInstance().findFileByPath(dir.getPath());
    }

    @Override
    public PsiDirectory findSubdirectory(String name) {
        File sub = new File(dir, name);
        return sub.isDirectory() ? new PsiDirectoryImpl(sub) : null;
    }

    /** Creates the folder on disk; fails when it already exists. */
    @Override
    public PsiDirectory createSubdirectory(String name) {
        File sub = new File(dir, name);
        try {
            Files.createDirectory(sub.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create directory " + sub, e);
        }
        return new PsiDirectoryImpl(sub);
    }

    /** Creates an empty file on disk; fails when it already exists. */
    @Override
    public PsiFile createFile(String name) {
        File file = new File(dir, name);
        try {
            Files.createFile(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot create file " + file, e);
        }
        return PsiFileImpl.onDisk(file);
    }

    @Override
    public PsiFile findFile(String name) {
        File file = new File(dir, name);
        return file.isFile() ? PsiFileImpl.onDisk(file) : null;
    }

    /** Sub-directories and files, sorted by name. */
    @Override
    public PsiElement[] getChildren() {
        File[] files = dir.listFiles();
        List<PsiElement> children = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                children.add(file.isDirectory() ? new PsiDirectoryImpl(file) : PsiFileImpl.onDisk(file));
            }
        }
        return children.toArray(new PsiElement[0]);
    }

    @Override
    public PsiFile getContainingFile() {
        return null;
    }

    @Override
    public String getText() {
        return null;
    }
}
