/* Stand-in for IntelliJ IDEA: the tabs of a tool window. */
package com.intellij.ui.content;

public interface ContentManager {
    void addContent(Content content);

    void removeAllContents(boolean dispose);

    void setSelectedContent(Content content);

    Content getSelectedContent();
}
