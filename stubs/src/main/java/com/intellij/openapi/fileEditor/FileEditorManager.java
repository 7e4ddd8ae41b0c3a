/* Stand-in for IntelliJ IDEA: the editors of a project; opening a file selects it and publishes selectionChanged. */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.GraphicsEnvironment;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

public class FileEditorManager {
    private static final Map<Project, FileEditorManager> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;
    private volatile VirtualFile selectedFile;

    private FileEditorManager(Project project) {
        this.project = project;
    }

    public static FileEditorManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, FileEditorManager::new);
    }

    /** Selects the file; when the selection changes, FILE_EDITOR_MANAGER subscribers hear selectionChanged on the event thread. */
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
        // focusEditor is ignored and no editor tab appears; the returned Editor only wraps the
        // file's Document, while IntelliJ opens a real text editor.
        VirtualFile file = descriptor.getFile();
        if (!file.equals(selectedFile)) {
            selectedFile = file;
            FileEditorManagerEvent event = new FileEditorManagerEvent(this, file);
            Runnable publish = () -> project.getMessageBus()
                    .syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(event);
            if (GraphicsEnvironment.isHeadless() || SwingUtilities.isEventDispatchThread()) {
                publish.run();
            } else {
                SwingUtilities.invokeLater(publish);
            }
        }
        return editorOf(file);
    }

    public Editor getSelectedTextEditor() {
        VirtualFile file = selectedFile;
        return file == null ? null : editorOf(file);
    }

    private static Editor editorOf(VirtualFile file) {
        Document document = FileDocumentManager.getInstance().getDocument(file);
        return () -> document;
    }
}
