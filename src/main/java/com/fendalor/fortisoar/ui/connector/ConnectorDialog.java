package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.ui.CustomTabbedPane;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.messages.MessageBus;

import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * {@link ConnectorDialog} used for display connectors tabs such as details, config and operations tabs
 */
public class ConnectorDialog {

    private static final Logger logger = Logger.getInstance(ConnectorDialog.class);

    public Project project;
    public CustomTabbedPane parent;
    private Connector connectorDetail;
    private Argument operationArgument;
    private MessageBus msgBus;
    private GridBagConstraints generalPanelCons = new GridBagConstraints();
    private ArrayList<ArgumentsPanel> argPanelList = new ArrayList<>();

    /**
     * Constructor to initialize attributes
     *
     * @param connectorDetail connector object
     * @param project         current project object
     * @param parent          parent tabbed pane
     */
    public ConnectorDialog(Connector connectorDetail, Project project, CustomTabbedPane parent) {
        // Both fields are set before createConnectorDetailsScroll runs, because that method reads
        // connectorDetail and project from the instance rather than taking them as arguments.
        this.connectorDetail = connectorDetail;
        this.project = project;

        //Get all UI elements
        JBScrollPane finalDetailsPanel = createConnectorDetailsScroll();
        // All three panes are built before any tab is added. The tabs are then appended in a fixed
        // order: details, configuration, operations. Tab positions in parent follow that order.
        ConfigurationTabbedPane finalArgsTab = new ConfigurationTabbedPane(project, connectorDetail, parent);
        OperationsTabbedPane finalOperationsTab = new OperationsTabbedPane(project, connectorDetail, this);

        //Add tabs according to UI constants
        parent.addTab(Constants.UI_TEXT.getProperty("detailsTab"), IconLoader.getIcon("/icons/details.png", this.getClass()),
                finalDetailsPanel);
        // The configuration pane gets the outer tabbed pane, while the operations pane gets this
        // dialog instead.
        parent.addTab(Constants.UI_TEXT.getProperty("configurationTab"), IconLoader.getIcon("/icons/configuration.png", this.getClass()),
                finalArgsTab);
        parent.addTab(Constants.UI_TEXT.getProperty("operationsTab"), IconLoader.getIcon("/icons/operations.png", this.getClass()),
                finalOperationsTab);
    }

    /**
     * Create and return a scroll panel containing connector details panel
     *
     * @return connector details scroll view Panel
     */
    private JBScrollPane createConnectorDetailsScroll() {
        JPanel connectorDetailsPanel = new ConnectorDetailsPanel(connectorDetail, project);
        // Scroll bars appear only when the details panel outgrows the viewport.
        return new JBScrollPane(connectorDetailsPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

}
