/* Stand-in for IntelliJ IDEA: creates tool-window contents. */
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface ContentFactory {
    Content createContent(JComponent component, String displayName, boolean isLockable);

    final class SERVICE {
        /**
         * isLockable is ignored here, unlike IntelliJ, whose content keeps it.
         */
        private static final ContentFactory INSTANCE = (component, displayName, isLockable) -> new Content() {
            public JComponent getComponent() {
                return component;
            }

            public String getDisplayName() {
                return displayName;
            }
        };

        private SERVICE() {
        }

        public static ContentFactory getInstance() {
            return INSTANCE;
        }
    }
}
