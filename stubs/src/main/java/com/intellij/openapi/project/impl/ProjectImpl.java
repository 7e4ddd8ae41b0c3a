/* Stand-in for IntelliJ IDEA: the project opened on a folder; the last one opened is the current project. */
package com.intellij.openapi.project.impl;

import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.impl.MessageBusImpl;

import java.io.File;

public class ProjectImpl implements Project {
    private static volatile Project current;

    private final File baseDir;
    private final MessageBus messageBus = new MessageBusImpl();

    public ProjectImpl(File baseDir) {
        this.baseDir = baseDir.getAbsoluteFile();
        current = this;
    }

    /** The project opened last and not disposed, or null. */
    public static Project getCurrent() {
        return current;
    }

    @Override
    public String getBasePath() {
        return baseDir.getPath().replace(File.separatorChar, '/');
    }

    @Override
    public String getName() {
        return baseDir.getName();
    }

    @Override
    public MessageBus getMessageBus() {
        return messageBus;
    }

    @Override
    public void dispose() {
        if (current == this) {
            current = null;
        }
    }
}
