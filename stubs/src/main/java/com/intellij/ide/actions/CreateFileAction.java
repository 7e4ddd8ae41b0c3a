/* Stand-in for IntelliJ IDEA: file-creation action; only its helper MkDirs is provided. */
package com.intellij.ide.actions;

import com.intellij.psi.PsiDirectory;

public class CreateFileAction {
    private CreateFileAction() {
    }

    /** Creates the missing directories of a "a/b/name" path under a directory; keeps the last element and its directory. */
    public static class MkDirs {
        public final String newName;
        public final PsiDirectory directory;

        public MkDirs(String newName, PsiDirectory directory) {
            String[] parts = newName.split("[/\\\\]");
            for (int i = 0; i < parts.length - 1; i++) {
                if (parts[i].isEmpty() || parts[i].equals(".")) {
                    continue;
                }
                PsiDirectory sub = directory.findSubdirectory(parts[i]);
                directory = sub != null ? sub : directory.createSubdirectory(parts[i]);
            }
            this.newName = parts[parts.length - 1];
            this.directory = directory;
        }
    }
}
