/* Stand-in for IntelliJ IDEA: a message-bus topic typed by its listener interface. */
package com.intellij.util.messages;

public class Topic<L> {
    private final String displayName;
    private final Class<L> listenerClass;

    public Topic(String displayName, Class<L> listenerClass) {
        this.displayName = displayName;
        this.listenerClass = listenerClass;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Class<L> getListenerClass() {
        return listenerClass;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
