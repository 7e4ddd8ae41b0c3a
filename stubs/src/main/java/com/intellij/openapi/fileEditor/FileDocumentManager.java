/* Stand-in for IntelliJ IDEA: maps files on disk to their Documents and back. */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDocumentManager {
    private static final FileDocumentManager INSTANCE = new FileDocumentManager();

    private final Map<VirtualFile, Document> documents = new ConcurrentHashMap<>();

    private FileDocumentManager() {
    }

    public static FileDocumentManager getInstance() {
        return INSTANCE;
    }

    /** The Document of a file; its text is read from disk. */
    public Document getDocument(VirtualFile file) {
        return documents.computeIfAbsent(file, f -> () -> {
            try {
                return Files.readString(f.toNioPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public VirtualFile getFile(Document document) {
        return documents.entrySet().stream().filter(e -> e.getValue() == document)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
