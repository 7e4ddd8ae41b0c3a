/* Stand-in for IntelliJ IDEA: publish/subscribe bus of a project. */
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public interface MessageBus {
    MessageBusConnection connect(Disposable parentDisposable);

    /** A listener that forwards every call to all subscribers of the topic, on the calling thread. */
    <L> L syncPublisher(Topic<L> topic);
}
