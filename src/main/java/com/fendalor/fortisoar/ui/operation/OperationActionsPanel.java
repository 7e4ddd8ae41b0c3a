/*
 * Builds one card of the operation list: a title line, the operation description and a block of
 * five action buttons, stacked in a three-row grid inside a gray line border with padding. Test
 * runs the operation's test action with its info file path, name and connector name. Delete asks
 * the user first and then hands the operation to the owning pane.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.CommonUIFields;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.project.Project;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdesktop.swingx.JXButton;

import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_NONE;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK;

/**
 * One operation in the list of all operations: its title, name and description and its actions
 */
public class OperationActionsPanel extends JPanel {

    public OperationActionsPanel(Project project, Operation operation, OperationsTabbedPane parent) {
        setLayout(new GridLayoutManager(3, 1, JBUI.insets(5, 5), -1, -1));
        setBorder(BorderFactory.createCompoundBorder(CommonUIFields.GRAY_LINE_BORDER, BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        FSRTheme.decorateBackground(this);

        // Shows both the display title and the API name; for example, title Get Alerts and name
        // get_alerts give Get Alerts (get_alerts).
        JLabel titleLabel = new JLabel(String.format("%s (%s)", operation.getTitle(), operation.getName()));
        FSRTheme.decorateLabel(titleLabel);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Constants.TITLE_FONT_SIZE));
        JTextArea descriptionField = CommonUIFields.createMessageField(operation.getDescription());
        add(titleLabel, new GridConstraints(0, 0, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        add(descriptionField, new GridConstraints(1, 0, 1, 1, ANCHOR_WEST, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, new Dimension(100, 20), null, null));

        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new GridLayoutManager(2, 3, JBUI.insets(0, 0), -1, -1));
        FSRTheme.decorateBackground(buttonsPanel);
        JXButton openButton = FSRTheme.createFSRButton("operationActionsEdit", Constants.EDIT_ICONS_FILE, "operationEditTooltip", getClass());
        // Edit, parameters and run share this call and differ only in the last argument, 0, 1 and
        // 2 respectively.
        openButton.addActionListener(e -> ConnectorUtils.openOperationFile(operation, parent, project, 0));
        JXButton parametersButton = FSRTheme.createFSRButton("opArgsTab", Constants.CONFIGURE_ICONS_FILE, "operationParametersTooltip", getClass());
        parametersButton.addActionListener(e -> ConnectorUtils.openOperationFile(operation, parent, project, 1));
        JXButton executeButton = FSRTheme.createFSRButton("executeTab", Constants.RUN_ICONS_FILE, "operationRunTooltip", getClass());
        executeButton.addActionListener(e -> ConnectorUtils.openOperationFile(operation, parent, project, 2));
        JXButton testButton = FSRTheme.createFSRButton("operationActionsTest", Constants.DEBUG_ICONS_FILE, "operationTestTooltip", getClass());
        testButton.addActionListener(e -> ConnectorUtils.testOperationAction(project, operation.getInfoFilePath(), operation.getName(), operation.getConnectorName()));
        JXButton deleteButton = FSRTheme.createFSRButton("argsDelete", Constants.DELETE_ICONS_FILE, "operationDeleteTooltip", getClass());
        deleteButton.addActionListener(e -> {
            // The question is the deleteOperationConfirmationMessage pattern filled in with the
            // operation title; answering no leaves the operation untouched.
            if (CommonUtils.askYesNoQuestion(String.format(Constants.POP_MESSAGE.getProperty("deleteOperationConfirmationMessage"), operation.getTitle()))) {
                parent.deleteOperation(operation);
            }
        });
        JXButton[] buttons = {openButton, parametersButton, executeButton, testButton, deleteButton};
        // Fills the 2 by 3 button grid row by row: index i goes to row i / 3 and column i % 3.
        // Buttons 0 to 2 take row 0, button 3 lands at (1, 0) and button 4 at (1, 1), so cell (1,
        // 2) stays empty. A sixth button would fill that cell, and a seventh would need a third
        // grid row.
        for (int i = 0; i < buttons.length; i++) {
            buttonsPanel.add(buttons[i], new GridConstraints(i / 3, i % 3, 1, 1, ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                    SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
        }
        // FILL_NONE keeps the button block at its preferred width, anchored left, instead of
        // stretching it across the card.
        add(buttonsPanel, new GridConstraints(2, 0, 1, 1, ANCHOR_WEST, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, null, null, null));
    }
}
