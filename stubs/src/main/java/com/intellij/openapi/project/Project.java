/* Stand-in for IntelliJ IDEA: an open project, i.e. a folder on disk. */
package com.intellij.openapi.project;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;

public interface Project extends Disposable {
    String getBasePath();

    String getName();

    MessageBus getMessageBus();
}
