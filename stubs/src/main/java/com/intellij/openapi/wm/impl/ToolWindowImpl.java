/* Stand-in for IntelliJ IDEA: a tool window as a Swing panel: a title bar with action buttons over the content tabs. */
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Shows a tool window as a Swing panel, with the id as its title, the title actions as icon
 * buttons on the right and one tab per content.
 */
public class ToolWindowImpl extends JPanel implements ToolWindow {
    private final Project project;
    private final String id;
    private final JToolBar titleActions = new JToolBar();
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<Content> contents = new ArrayList<>();

    private final ContentManager contentManager = new ContentManager() {
        public void addContent(Content content) {
            contents.add(content);
            tabs.addTab(content.getDisplayName() == null ? "" : content.getDisplayName(), content.getComponent());
        }

        // The dispose flag is ignored and no content is ever disposed, whereas IntelliJ IDEA
        // disposes the removed contents when the flag is true.
        public void removeAllContents(boolean dispose) {
            contents.clear();
            tabs.removeAll();
        }

        public void setSelectedContent(Content content) {
            tabs.setSelectedComponent(content.getComponent());
        }

        public Content getSelectedContent() {
            int index = tabs.getSelectedIndex();
            return index < 0 ? null : contents.get(index);
        }
    };

    public ToolWindowImpl(Project project, String id) {
        super(new BorderLayout());
        this.project = project;
        this.id = id;
        titleActions.setFloatable(false);
        JPanel title = new JPanel(new BorderLayout());
        title.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 2));
        title.add(new JLabel(id), BorderLayout.WEST);
        title.add(titleActions, BorderLayout.EAST);
        add(title, BorderLayout.NORTH);
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ContentManager getContentManager() {
        return contentManager;
    }

    @Override
    public void setTitleActions(List<? extends AnAction> actions) {
        titleActions.removeAll();
        for (AnAction action : actions) {
            JButton button = new JButton(action.getIcon());
            button.addActionListener(e -> action.actionPerformed(new AnActionEvent(project)));
            titleActions.add(button);
        }
        titleActions.revalidate();
        titleActions.repaint();
    }

    @Override
    public void activate(Runnable runnable) {
        setVisible(true);
        if (getParent() instanceof JTabbedPane) {
            ((JTabbedPane) getParent()).setSelectedComponent(this);
        }
        if (runnable != null) {
            runnable.run();
        }
    }
}
