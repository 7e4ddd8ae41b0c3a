/* Stand-in for IntelliJ IDEA: a PSI file, on disk (text read from the file) or in memory. */
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * getChildren is always empty here rather than a parsed PSI tree, and getText of a file on disk
 * reads the file on each call instead of a committed Document as in IntelliJ IDEA.
 */
public class PsiFileImpl implements PsiFile {
    protected final File file;
    private final String name;
    private final String text;

    protected PsiFileImpl(File file, String name, String text) {
        this.file = file;
        this.name = name;
        this.text = text;
    }

    public static PsiFileImpl onDisk(File file) {
        return file.getName().toLowerCase().endsWith(".xml") ? new XmlFileImpl(file, file.getName(), null)
                : new PsiFileImpl(file, file.getName(), null);
    }

    public static PsiFileImpl inMemory(String name, boolean xml, String text) {
        return xml ? new XmlFileImpl(null, name, text) : new PsiFileImpl(null, name, text);
    }

    @Override
    public String getName() {
        return name;
    }

    /** The file on disk, or null for an in-memory file. */
    @Override
    public VirtualFile getVirtualFile() {
        return file == null ? null : LocalFileSystem.getInstance().findFileByPath(file.getPath());
    }

    @Override
    public FileViewProvider getViewProvider() {
        Document document = file == null ? () -> text : FileDocumentManager.getInstance().getDocument(getVirtualFile());
        return () -> document;
    }

    @Override
    public PsiElement[] getChildren() {
        return new PsiElement[0];
    }

    @Override
    public PsiFile getContainingFile() {
        return this;
    }

    @Override
    public String getText() {
        if (file == null) {
            return text;
        }
        try {
            return Files.readString(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
