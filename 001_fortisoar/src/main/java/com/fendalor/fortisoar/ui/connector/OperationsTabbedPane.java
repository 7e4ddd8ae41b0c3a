package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.operation.NewOperationPanel;
import com.fendalor.fortisoar.ui.operation.OperationActionsPanel;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXButton;

public class OperationsTabbedPane extends JTabbedPane {

    private static final Logger logger = Logger.getInstance(OperationsTabbedPane.class);
    public final Project project;
    public final Connector connector;
    private GridBagConstraints argumentsConstraints;
    private ConnectorDialog parent;
    Properties popMessage = Constants.POP_MESSAGE;

    public OperationsTabbedPane(Project project, Connector connector, ConnectorDialog parent) {
        this.project = project;
        this.connector = connector;
        JPanel allOperationsPanel = createOperationsScroll();
        this.addTab(String.format(Constants.UI_TEXT.getProperty("allOperationsTab"), connector.getOperationsList().length), allOperationsPanel);
    }

    //scroll pane that contains the panel with the operations
    private JPanel createOperationsScroll() {
        JPanel operationsPanel = createOperationsPanel();
        JBScrollPane scrollOperationsPanel = new JBScrollPane(operationsPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel finalOperationPanel = new JPanel();
        finalOperationPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(0, 5), -1, -1));
        FSRTheme.decorateBackground(finalOperationPanel);
        JPanel newOperation = createNewOperationPanel();
        finalOperationPanel.add(newOperation, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 3, 3, null, null, new Dimension(500, 10000)));
        finalOperationPanel.add(scrollOperationsPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3, null, null, new Dimension(500, 10000)));
        return finalOperationPanel;
    }

    //panel listing the existing operations
    private JPanel createOperationsPanel() {
        JPanel operationsPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("operationsBorder");
        operationsPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        argumentsConstraints = new GridBagConstraints();
        argumentsConstraints.fill = GridBagConstraints.HORIZONTAL;
        argumentsConstraints.weightx = 1.0;
        argumentsConstraints.weighty = 1.0;
        GridBagLayout operationsPanelLayout = new GridBagLayout();
        operationsPanel.setLayout(operationsPanelLayout);
        for (int i = 0; i < connector.getOperations().size(); i++) {
            OperationActionsPanel operation = new OperationActionsPanel(project, connector.getOperations().get(i), this);
            operation.setName(connector.getOperations().get(i).getName());
            argumentsConstraints.gridy = i;
            operationsPanelLayout.setConstraints(operation, argumentsConstraints);
            operationsPanel.add(operation);
        }
        FSRTheme.decorateBackground(operationsPanel);
        return operationsPanel;
    }



    //panel to create a new operation
    private JPanel createNewOperationPanel() {
        JPanel operationsPanel = new JPanel();
        operationsPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(0, 5), -1, -1));
        NewOperationPanel newOperationPanel = new NewOperationPanel(this);
        argumentsConstraints = new GridBagConstraints();
        argumentsConstraints.fill = GridBagConstraints.HORIZONTAL;
        argumentsConstraints.weightx = 1.0;
        argumentsConstraints.weighty = 1.0;
        argumentsConstraints.anchor = 1;
        GridBagLayout operationsPanelLayout = new GridBagLayout();
        // new operation button
        JXButton newOperationButton = FSRTheme.createFSRTealButton("operationAddNew", "/icons/add.png", this.getClass());
        // toggles the new operation form when the button is pressed
        newOperationButton.addActionListener(e -> {
            newOperationPanel.setVisible(!newOperationPanel.isVisible());
        });

        operationsPanelLayout.setConstraints(newOperationButton, argumentsConstraints);
        if (connector.getOperations().size() < 4) {
            newOperationPanel.setVisible(true);
        }
        operationsPanel.add(newOperationButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, 3, 3, null, null, null));
        operationsPanel.add(newOperationPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH, 3, 3, null, null, null));
        FSRTheme.decorateBackground(operationsPanel);
        return operationsPanel;
    }


    //check if an operation with the same title or name already exists (ignoring case)
    public boolean checkExistingOperation(JTextField nameTextField, JTextField titleTextField) {
        String operationName = nameTextField.getText();
        String operationLabel = titleTextField.getText();

        for (int i = 0; i < connector.getOperations().size(); i++) {
            if (connector.getOperations().get(i).getTitle().toUpperCase().equals(operationLabel.toUpperCase())) {
                titleTextField.setBorder(BorderFactory.createLineBorder(Color.red));
                if (connector.getOperations().get(i).getOperation().toUpperCase().equals(operationName.toUpperCase()) ||
                        connector.getOperations().get(i).getAnnotation().toUpperCase().equals(operationName.toUpperCase())) {
                    nameTextField.setBorder(BorderFactory.createLineBorder(Color.red));
                    CommonUtils.showErrorMessage(String.format(popMessage.getProperty("duplicateOperationTitleAndName"), operationLabel, operationName));
                } else {
                    CommonUtils.showErrorMessage(String.format(popMessage.getProperty("duplicateOperationTitle"), operationLabel));
                }
                return false;
            } else if (connector.getOperations().get(i).getOperation().toUpperCase().equals(operationName.toUpperCase()) ||
                    connector.getOperations().get(i).getAnnotation().toUpperCase().equals(operationName.toUpperCase())) {
                nameTextField.setBorder(BorderFactory.createLineBorder(Color.red));
                CommonUtils.showErrorMessage(String.format(popMessage.getProperty("duplicateOperationName"), operationName));
                return false;
            }
        }
        return true;
    }

    public void deleteOperation(Operation operationObj) {
        connector.deleteOperation(operationObj);
        IOUtils.reloadFromDisk(project);
        repaintOperations(true);
        CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("operationDeletedSuccess"), operationObj.getTitle()));
    }

    public void repaintOperations(boolean focus) {
        int operationsPanelIndex = 0;
        remove(operationsPanelIndex);
        JPanel operationsPanel = createOperationsScroll();
        insertTab(String.format(Constants.UI_TEXT.getProperty("allOperationsTab"), connector.getOperationsList().length), null, operationsPanel, "Operations panel", operationsPanelIndex);
        if (focus) {
            setSelectedIndex(operationsPanelIndex);
        }
    }

    public void newOperationAction(String operationName, String operationLabel, String operationDescription, String operationEndpoint, String operationMethod, boolean generateDefaultCode) {
        if (operationName != null) {
            if (CommonUtils.checkValidOperationName(operationName)) {
                try {
                    connector.addNewOperation(operationName, operationLabel, operationDescription);
                    if (generateDefaultCode) {
                        // create new operation file
                        ConnectorUtils.createNewOperationFile(project, connector, operationName,
                                operationLabel, operationDescription, operationEndpoint, operationMethod);

                        // regenerate operations.py from the connector's operations
                        Path operationFile = Paths.get(Paths.get(connector.getInfoFilePath()).getParent().toString(), "operations.py");

                        ConnectorUtils.generateOperationPyFile(operationFile.toString(), connector.getOperationsList());
                    }
                } catch (Exception ex) {
                    CommonUtils.showErrorMessage(String.format(Constants.POP_MESSAGE.getProperty("errorWhileCreatingNewOperation"), ex.getMessage()));
                    logger.error("Create new operation failed.", ex);
                }
            } else {
                logger.debug(String.format("New operation name is not valid. Operation Name: %s", operationName));
                CommonUtils.showErrorMessage(Constants.POP_MESSAGE.getProperty("invalidOperationName"));
            }
        }
    }
}
