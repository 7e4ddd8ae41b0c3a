/* Stand-in for IntelliJ IDEA: a subscription handle on a message bus. */
package com.intellij.util.messages;

public interface MessageBusConnection {
    <L> void subscribe(Topic<L> topic, L handler);
}
