/*
 * An IntelliJ tool window factory that shows a home tab and, when the file selected in the editor
 * belongs to a connector, adds connector tabs built by ConnectorDialog. createToolWindowContent
 * stores the project and tool window, builds the tabbed pane, and subscribes to editor selection
 * changes so that each switch runs reloadToolWindow. That method finds the connector info file for
 * the current file and rebuilds the connector tabs when it differs from infoFilePath, asking first
 * if another connector is already shown. For a .py file whose name matches an operation, it
 * reloads that operation's panel. The shared fields infoFilePath, connector and displayName track
 * what is shown; isChanged marks that the tool window content must be re-created, and
 * updateToolWindow then consumes it. Tab 0 is always the home tab, and connector tabs start at
 * index 1.
 */
package com.fendalor.fortisoar.ui;

import com.fendalor.fortisoar.init.Initialize;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.connector.ConnectorDialog;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerEvent;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.util.messages.MessageBusConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

public class FortiSOARToolWindow implements ToolWindowFactory {

    private static Logger logger = Logger.getInstance(FortiSOARToolWindow.class);

    public CustomTabbedPane mainTabbedPane;
    public Project project;
    public String infoFilePath;
    private ToolWindow toolWindow;
    // indicates if any changes have been done in the connector panel
    private boolean isChanged;
    private Connector connector;
    private String displayName;

    /**
     * Called when the tool window is created;
     * it builds the tool window content
     */
    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        logger.info("Create FortiSOAR tool window initialized.");

        this.project = project;
        // make sure to initialize only while FortiSOAR tool window is initialized
        Initialize.getInstance(project);
        // toolWindow must be assigned before createMainTabbed, because its reloadToolWindow call
        // ends in updateToolWindow, which uses this field.
        this.toolWindow = toolWindow;

        createMainTabbed();

        // add listener to listen the file change in the IDE
        MessageBusConnection msgBus = project.getMessageBus().connect(project);
        // The connection is tied to the project as its parent disposable, so the listener lives
        // until the project is disposed.
        msgBus.subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerListener() {
            public void selectionChanged(FileEditorManagerEvent event) {
                try {
                    // Selection changes made while the tool window is hidden are ignored, so they
                    // are picked up only on the next change made while it is visible.
                    if (toolWindow.isVisible()) {
                        reloadToolWindow(false);
                    }
                } catch (Exception e) {
                    logger.error("Reloading tool window failed.", e);
                    // The failure is logged and then rethrown unchecked to the message bus caller.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * reload tool window when the selected file changes in the editor
     * reloads tool window forcefully when user clicks on refresh button
     */
    private void reloadToolWindow(boolean force_reload) {
        // A forced reload clears infoFilePath, so the current file's info file counts as new and
        // the connector panel is rebuilt without a confirmation prompt.
        if (force_reload) {
            infoFilePath = null;
            logger.info("Tool window force reload triggered.");
            resetToolWindow();
        }
        // Null when no text editor is selected, for example when nothing is open.
        Editor currEditor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        if (currEditor != null) {
            Document currentDoc = currEditor.getDocument();
            VirtualFile currentFile = FileDocumentManager.getInstance().getFile(currentDoc);

            String currentFileName = currentFile.getName();
            String operationName = FilenameUtils.removeExtension(currentFileName);
            File file = ConnectorUtils.findInfoFile(currentFile);

            if (file.exists()) {
                // When the info file is the one already loaded, the panel is not rebuilt, so edits
                // in the current tabs are kept.
                if (!file.getPath().equals(infoFilePath)) {
                    if (infoFilePath != null) {
                        // If the user declines, both infoFilePath and connector keep their
                        // previous values.
                        if (CommonUtils.askYesNoQuestion(Constants.POP_MESSAGE.getProperty("changeConnectorConfirmationMsg"))) {
                            updateConnectorPanel(file);
                        }
                    } else {
                        updateConnectorPanel(file);
                    }
                }

                // operationName is the file name without its extension; for example,
                // "get_alerts.py" gives "get_alerts". It is checked against whichever connector is
                // loaded, which is still the previous one after a declined switch.
                if (infoFilePath != null && connector != null
                        && "py".equals(currentFile.getExtension())
                        && connector.checkOperation(operationName)) {
                    Operation operation = connector.getOperations().get(connector.findOperation(connector.infoContentObj.getAsJsonArray("operations"), operationName));
                    // The cast depends on ConnectorDialog placing the operations pane at tab index
                    // 3.
                    ConnectorUtils.reloadOperationPanel(operation, (OperationsTabbedPane) mainTabbedPane.getComponentAt(3), project, 0);
                }
            } else {
                // A plain switch to a file with no info file leaves the current connector tabs in
                // place.
                if (force_reload) {
                    resetToolWindow();
                }
            }
        } else {
            if (force_reload) {
                resetToolWindow();
            }
        }
        // Content is re-created only when some step set isChanged, which avoids rebuilding on
        // every editor switch.
        if (isChanged) {
            updateToolWindow(toolWindow, mainTabbedPane, displayName);
            isChanged = false;
        }
    }

    /**
     * updates connector panel from the given info file
     */
    public void updateConnectorPanel(File file) {
        try {
            // infoFilePath is set before the Connector is parsed, and resetToolWindow clears it
            // again if parsing fails.
            infoFilePath = file.getPath();
            connector = new Connector(infoFilePath);
            reloadConnectorPanel();
            isChanged = true;
            displayName = connector.getName();
            logger.info(String.format("Connector panel updated. New Connector Name: %s", displayName));
        } catch (Exception ex) {
            // Resetting removes any partially added connector tabs and sets isChanged, so the tool
            // window falls back to showing only the home tab.
            resetToolWindow();
            CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("readJsonFileFailedIO"), file.getPath()));
            logger.debug("Update connector panel failed.", ex);
        }
    }

    /**
     * reloads the connector panel when different info.json is selected
     */
    public void reloadConnectorPanel() {
        // Tabs are always removed at index 1 because the remaining tabs shift down, so only the
        // home tab at index 0 survives.
        while (mainTabbedPane.getTabCount() > 1) {
            mainTabbedPane.remove(1);
        }
        // The dialog instance is not kept; it receives mainTabbedPane, and tab 1 is selected next,
        // so it must have added at least one tab.
        new ConnectorDialog(connector, project, mainTabbedPane);
        mainTabbedPane.setSelectedIndex(1);
    }

    /**
     * updates tool window when tabs are added/removed
     */
    public void updateToolWindow(ToolWindow toolWindow, JTabbedPane mainTabbedPane, String displayName) {
        ContentFactory contentFactory = ContentFactory.SERVICE.getInstance();
        // Existing contents are removed and disposed, then the same tabbed pane is wrapped in a
        // new Content whose title is displayName, which is null after a reset.
        toolWindow.getContentManager().removeAllContents(true);
        Content content = contentFactory.createContent(mainTabbedPane, displayName, false);
        toolWindow.getContentManager().addContent(content);
        // The refresh action is set again on every update, each time as a new list.
        toolWindow.setTitleActions(reloadToolWindowAction());
    }

    /**
     * creates initial home tab
     */
    public void createMainTabbed() {
        JBScrollPane home = createHomePanelScroll();

        mainTabbedPane = new CustomTabbedPane();
        mainTabbedPane.addTab(Constants.UI_TEXT.getProperty("homeTabName"), IconLoader.getIcon("/icons/home.png", this.getClass()), home);
        // Setting isChanged here makes the first reloadToolWindow build the content even when no
        // editor is open.
        isChanged = true;
        // to display home panel initially
        reloadToolWindow(false);
    }

    public List<AnAction> reloadToolWindowAction() {
        ArrayList<AnAction> actionList = new ArrayList<>();

        AnAction reload = new AnAction(IconLoader.getIcon("/icons/refresh.png", this.getClass())) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent e) {
                if (CommonUtils.askYesNoQuestion(Constants.POP_MESSAGE.getProperty("reloadConnectorConfirmationMsg"))) {
                    isChanged = true;
                    // The selected tab is remembered and restored only if that index still exists
                    // after the reload, for example when connector tabs were removed.
                    int currTab = mainTabbedPane.getSelectedIndex();
                    reloadToolWindow(true); //reload entire tool window
                    if (currTab < mainTabbedPane.getTabCount()) {
                        mainTabbedPane.setSelectedIndex(currTab);
                    }
                }
            }
        };
        actionList.add(reload);
        return actionList;
    }

    /**
     * Removes the connector tabs and clears the current connector
     */
    private void resetToolWindow() {
        // infoFilePath is cleared last, after the connector tabs are removed; connector itself is
        // not cleared.
        displayName = null;
        isChanged = true;
        while (mainTabbedPane.getTabCount() > 1) {
            mainTabbedPane.remove(1);
        }
        infoFilePath = null;
    }

    /**
     * fetch home panel which has the information about FortiSOAR plugin
     */
    private JBScrollPane createHomePanelScroll() {
        // The home panel receives the project, so this must run after the project field is set.
        JPanel homePanel = new HomePanel(project);

        // Set the first tab in mainTabbed Panel (i.e. the Home Tab)
        return new JBScrollPane(homePanel,
                JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }
}
