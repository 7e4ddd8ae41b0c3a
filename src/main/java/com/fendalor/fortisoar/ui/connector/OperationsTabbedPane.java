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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXButton;

/**
 * {@link OperationsTabbedPane} used for Operations panel
 */
public class OperationsTabbedPane extends JTabbedPane {

    private static final Logger logger = Logger.getInstance(OperationsTabbedPane.class);
    public final Project project;
    public final Connector connector;
    /**
     * This field is shared by both builder methods, and each call replaces it with fresh
     * constraints. It only holds whichever set was built last.
     */
    private GridBagConstraints argumentsConstraints;
    private ConnectorDialog parent;
    Properties popMessage = Constants.POP_MESSAGE;

    /**
     * The pane holds a single "all operations" tab, which repaintOperations later replaces at
     * index 0.
     */
    public OperationsTabbedPane(Project project, Connector connector, ConnectorDialog parent) {
        this.project = project;
        this.connector = connector;

        //Create and add Operations Panel
        JPanel allOperationsPanel = createOperationsScroll();
        // The tab title is a format string filled with the operation count, so three operations
        // put 3 into the title.
        addTab(String.format(Constants.UI_TEXT.getProperty("allOperationsTab"), connector.getOperationsList().length), allOperationsPanel);
    }

    /**
     * Create and return operations panel
     *
     * @return operations panel
     */
    private JPanel createOperationsScroll() {
        // Builds a two-row column: the new-operation area in row 0 and the scrollable operation
        // list in row 1.
        JPanel operationsPanel = createOperationsPanel();
        //scroll pane that contains the panel with the operations
        JBScrollPane scrollOperationsPanel = new JBScrollPane(operationsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        FSRTheme.setEmptyBorder(scrollOperationsPanel);
        JPanel finalOperationPanel = new JPanel();
        // The row count of 2 must match the two rows added below. The -1 gaps keep the layout's
        // default spacing.
        finalOperationPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(5, 5), -1, -1));
        FSRTheme.decorateBackground(finalOperationPanel);
        JPanel newOperation = createNewOperationPanel();
        // The maximum size of 500 by 10000 caps the width at 500 while leaving the height
        // effectively unbounded.
        finalOperationPanel.add(newOperation, new GridConstraints(0,
                0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                null, new Dimension(500, 10000)));
        finalOperationPanel.add(scrollOperationsPanel , new GridConstraints(1,
                0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, new Dimension(500,
                10000)));
        return finalOperationPanel;
    }

    /**
     * Create one panel for every operation and return the panel
     *
     * @return operations panel
     */
    private JPanel createOperationsPanel(){
        //panel listing the existing operations
        JPanel operationsPanel = new JPanel();
        Border titledBorder = FSRTheme.createFSRTitleBorder("operationsBorder");
        operationsPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        // Every operation panel uses weightx 1 with horizontal fill, so rows stretch to the full
        // width. Setting gridy to i stacks them in list order.
        argumentsConstraints = new GridBagConstraints();
        argumentsConstraints.fill = GridBagConstraints.HORIZONTAL;
        argumentsConstraints.weightx = 1;
        argumentsConstraints.weighty = 1;
        GridBagLayout operationsPanelLayout = new GridBagLayout();
        operationsPanel.setLayout(operationsPanelLayout);
                // An empty operation list leaves only the titled border, with no rows.
                for (int i = 0; i < connector.getOperations().size(); i++) {
                    OperationActionsPanel operation = new OperationActionsPanel(project, connector.getOperations().get(i), this);
                    // The component name is the operation's name, so a row can be found by name.
                    operation.setName(connector.getOperations().get(i).getName());
                    argumentsConstraints.gridy = i;
                    operationsPanelLayout.setConstraints(operation, argumentsConstraints);
                    operationsPanel.add(operation);

                }
        FSRTheme.decorateBackground(operationsPanel);
        return operationsPanel;
    }

    /**
     * Create new Operation Panel
     *
     * @return new operation panel
     */
    private JPanel createNewOperationPanel()  {
        //panel to create a new operation
        JPanel operationsPanel = new JPanel();
        operationsPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(0, 5), -1, -1));
        NewOperationPanel newOperationPanel = new NewOperationPanel(this);
        argumentsConstraints = new GridBagConstraints();
        argumentsConstraints.fill = GridBagConstraints.HORIZONTAL;
        argumentsConstraints.weightx = 1;
        argumentsConstraints.weighty = 1;
        argumentsConstraints.anchor = GridConstraints.ANCHOR_NORTH;
        GridBagLayout operationsPanelLayout = new GridBagLayout();
        // new operation button
        JXButton newOperationButton = FSRTheme.createFSRTealButton("operationAddNew", "/icons/add.png", getClass());
        // toggles the new operation form when the button is pressed
        newOperationButton.addActionListener(e -> newOperationPanel.setVisible(!newOperationPanel.isVisible()));
        operationsPanelLayout.setConstraints(newOperationButton,argumentsConstraints);
        // The form starts expanded only when the connector has fewer than 4 operations. With 3 it
        // is shown, with 4 it starts hidden until the button toggles it.
        if(connector.getOperations().size() < 4){
            newOperationPanel.setVisible(true);
        }

        // The button sits in row 0 and the form in row 1 of this two-row grid.
        operationsPanel.add(newOperationButton, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        operationsPanel.add(newOperationPanel, new GridConstraints(1, 0, 1, 1,
                GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        //Set decorated background
        FSRTheme.decorateBackground(operationsPanel);

        return operationsPanel;
    }

    /**
     * Check whether an existing operation already uses the specified name or label
     *
     * @param nameTextField  New Operation Name
     * @param titleTextField New Operation Label
     * @return true if no existing operation uses the name or label
     */
    public boolean checkExistingOperation(JTextField nameTextField, JTextField titleTextField) {
        // Comparison ignores case, so "Get Data" and "GET DATA" collide. The entered name is
        // checked against both the operation and annotation of each existing entry. The loop stops
        // at the first conflicting operation, so at most one error dialog appears. Red borders are
        // set here but not cleared. An empty operation list returns true.
        final String operationName = nameTextField.getText();
        final String operationLabel = titleTextField.getText();
        //check if an operation with the same title or name already exists (ignoring case)
        for (int i = 0; i < connector.getOperations().size(); i++) {
            // A title match is checked first. If the same entry also matches the name, both fields
            // turn red and the combined message is shown.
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
            } else if (connector.getOperations().get(i).getOperation().toUpperCase().equals(operationName.toUpperCase())
                    || connector.getOperations().get(i).getAnnotation().toUpperCase().equals(operationName.toUpperCase())) {
                nameTextField.setBorder(BorderFactory.createLineBorder(Color.red));
                CommonUtils.showErrorMessage(String.format(popMessage.getProperty("duplicateOperationName"),operationName));
                return false;
            }
        }
        return true;
    }

    /**
     * This function is used to delete a particular operation
     *
     * @param operationObj - operation object which we want to delete
     */
    public void deleteOperation(Operation operationObj) {

        // The order matters. The operation is removed from the model first, so that operations.py
        // is regenerated from the remaining list. The project is then reloaded from disk, and only
        // after that is the tab rebuilt.
        connector.deleteOperation(operationObj);
        // regenerate operations.py from the connector's remaining operations
        final Path operationFile = Paths.get(Paths.get(connector.getInfoFilePath()).getParent().toString(), "operations.py");
        // operations.py sits next to the info file. For example, an info file in /x/conn gives
        // /x/conn/operations.py.
        ConnectorUtils.generateOperationPyFile(operationFile.toString(), connector.getOperationsList());
        //Reload connector from disk and repaint the operations tab
        IOUtils.reloadFromDisk(project);
        // Rebuilding the tab refreshes both the row list and the count shown in the tab title.
        repaintOperations(true);
        CommonUtils.showInfoMessage(String.format(Constants.POP_MESSAGE.getProperty("operationDeletedSuccess"), operationObj.getTitle()));
    }

    /**
     * Repaint the all operations tab
     *
     * @param focus if true, the all operations tab is focused
     */
    public void repaintOperations(boolean focus) {

        //All operations tab is the first tab
        int operationsPanelIndex = 0;

        //Remove Operations Panel
        remove(operationsPanelIndex);

        //Recreate Operations Panel and add to Tabbed Pane
        JPanel operationsPanel = createOperationsScroll();
        // Index 0 is removed and re-inserted, so the tab keeps its position while its title is
        // recounted. This relies on the constructor having already added that tab.
        insertTab(String.format(Constants.UI_TEXT.getProperty("allOperationsTab"),
                connector.getOperationsList().length), null, operationsPanel, "Operations panel", operationsPanelIndex);

        // Selection changes only when asked. Otherwise the currently selected tab is left alone.
        if (focus) setSelectedIndex(operationsPanelIndex);
    }

    /**
     * Create new operation in the connector
     *
     * @param operationName        new operation name
     * @param operationLabel       new operation label
     * @param operationDescription new operation description
     * @param operationEndpoint    new operation endpoint
     * @param operationMethod      new operation method
     * @param generateDefaultCode  flag should generate default code in .py file
     */
    public void newOperationAction(String operationName, String operationLabel, String operationDescription,
                                   String operationEndpoint, String operationMethod, boolean generateDefaultCode) {

        // A null name returns without any message or change.
        if (operationName != null) {

            // An invalid name shows an error and leaves the connector untouched.
            if (CommonUtils.checkValidOperationName(operationName)) {
                try {
                    // The operation is added to the model before any file work, so the regenerated
                    // operations.py includes it. Without generateDefaultCode, no file is created
                    // or regenerated.
                    connector.addNewOperation(operationName, operationLabel, operationDescription);
                    //generate default code in .py file
                    if (generateDefaultCode) {
                        // create new operation file
                        ConnectorUtils.createNewOperationFile(project, connector, operationName, operationLabel, operationDescription, operationEndpoint, operationMethod);
                        // regenerate operations.py from the connector's operations
                        final Path operationFile = Paths.get(Paths.get(connector.getInfoFilePath()).getParent().toString(), "operations.py");
                        ConnectorUtils.generateOperationPyFile(operationFile.toString(), connector.getOperationsList());
                    }

                } catch (Exception ex) {
                    // Any failure is reported and logged, including one raised after
                    // addNewOperation succeeded. In that case the model already holds the new
                    // operation.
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
