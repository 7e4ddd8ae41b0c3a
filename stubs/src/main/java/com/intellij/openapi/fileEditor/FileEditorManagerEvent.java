/* Stand-in for IntelliJ IDEA: selection change of the editors (the newly selected file). */
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManagerEvent {
    private final FileEditorManager manager;
    private final VirtualFile newFile;

    public FileEditorManagerEvent(FileEditorManager manager, VirtualFile newFile) {
        this.manager = manager;
        this.newFile = newFile;
    }

    public FileEditorManager getManager() {
        return manager;
    }

    public VirtualFile getNewFile() {
        return newFile;
    }
}
