/*
 * Builds a three-tab editor for one operation: a details tab, an arguments tab and an execution
 * tab, in that order. The arguments tab shows one ArgumentsPanel row per operation parameter above
 * a button bar for adding a row and saving. The rows live in argPanelList and share
 * argumentsConstraints and argumentsPanelLayout, so adding, validating and rebuilding rows all
 * work on the same state. Saving validates every row, writes the parameters, reloads from disk and
 * refreshes the execution tab. repaintArguments discards the whole arguments tab and rebuilds it
 * from the operation's current parameters.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Operation;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXButton;

import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER;
import static com.intellij.uiDesigner.core.GridConstraints.ANCHOR_SOUTH;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_BOTH;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_NONE;
import static com.intellij.uiDesigner.core.GridConstraints.FILL_VERTICAL;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW;
import static com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK;

/**
 * The OperationDialog extends JBTabbedPane, includes operation details, arguments relevant information.
 * It initializes all panels related to the operation details and provide the save functionality for these panels.
 *
 * @package com.fendalor.fortisoar.ui.operation
 */
public class OperationDialog extends JBTabbedPane {
    /**
     * Used only by the save handler, to record a failed save together with its exception.
     */
    private static Logger logger = Logger.getInstance(OperationDialog.class);
    public Project project;
    /**
     * Public flag that a successful save resets to false; a failed save leaves it unchanged.
     */
    public boolean isChanged = false;
    private Operation operationDetail;
    private Argument  operationArgument;
    private JPanel operationDetailPanel;
    private ArgumentsPanel operationArgumentPanel;
    private JPanel argumentsPanel;
    private JPanel buttonPanel;
    private JPanel finalArgsPanel;
    private JPanel wrapPanel;
    private GridBagConstraints generalPanelCons = new GridBagConstraints();
    /**
     * Kept as a field so that addNewArgument can place later rows in the same grid that
     * createArgumentsPanel started.
     */
    private GridBagConstraints argumentsConstraints;
    private GridBagLayout argumentsPanelLayout;
    private JXButton newArgumentButton;
    /**
     * Holds exactly the rows now shown; validateArgsPanel checks these, so every new row must be
     * added here as well as to the panel.
     */
    private ArrayList<ArgumentsPanel> argPanelList=new ArrayList<>();
    private JBScrollPane argsScrollPanel;
    private ExecutionPanel executionPanel;


    /**
     * The save listener reads executionPanel only when clicked, so the execution panel can be
     * built after the arguments tab that holds the button.
     */
    public OperationDialog(Operation operationDetail, Project project) {
        this.operationDetail = operationDetail;
        this.operationArgument = new Argument();
        this.project=project;
        //Loading general operation details panel
        JBScrollPane finalDetailsPanel = createOperationDetailsScroll();
        //Loading Arguments
        finalArgsPanel = createArgumentsScroll();
        //Loading execution options
        executionPanel = new ExecutionPanel(project, operationDetail);

        // Only the details scroll pane is themed here; the argument panels and button bar are
        // themed inside their own builders.
        FSRTheme.decorateBackground(finalDetailsPanel);


        //setting up main tab page
        this.addTab(Constants.UI_TEXT.getProperty("opDetailsTab"), finalDetailsPanel);
        // Tab order is details at index 0, arguments at 1 and execution at 2.
        this.addTab(Constants.UI_TEXT.getProperty("opArgsTab"), finalArgsPanel);
        this.addTab(Constants.UI_TEXT.getProperty("executeTab"), executionPanel);

        this.setVisible(true);
    }


    /**
     * Builds the arguments panel, with one ArgumentsPanel row per operation parameter.
     *
     * @return argumentsPanel
     */

    @SuppressWarnings("DuplicatedCode")
    private JPanel createArgumentsPanel() {
        argumentsPanel = new JPanel();
        TitledBorder titledBorder = FSRTheme.createFSRTitleBorder("opArgsBorder");
        argumentsPanel.setBorder(BorderFactory.createCompoundBorder(
                titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));


        this.argumentsConstraints = new GridBagConstraints();
        argumentsConstraints.fill = GridBagConstraints.HORIZONTAL;
        argumentsConstraints.weightx = 1.0;
        argumentsConstraints.weighty = 1.0;

        this.argumentsPanelLayout = new GridBagLayout();
        argumentsPanel.setLayout(argumentsPanelLayout);

        // Each parameter gets its own grid row at gridy i. Because weighty is 1.0, extra vertical
        // space is shared out among the rows.
        for (int i = 0; i < operationDetail.getParameters().size(); i++) {
            ArgumentsPanel arg = new ArgumentsPanel(project, operationDetail.getParameters().get(i), operationDetail, this);
            argPanelList.add(arg);
            // The component name is the parameter's name, which lets the row be found by that
            // name.
            arg.setName(operationDetail.getParameters().get(i).getName());
            argumentsConstraints.gridy = i;
            argumentsPanelLayout.setConstraints(arg, argumentsConstraints);
            argumentsPanel.add(arg);
        }

        FSRTheme.decorateBackground(argumentsPanel);
        return argumentsPanel;
    }



    private void addNewArgument() {
        // The row index is read before addEmptyArg runs, so it points to the next free row. For
        // example, with three parameters in rows 0 to 2, the new row gets gridy 3.
        argumentsConstraints.gridy = operationDetail.getParameters().size();
        argumentsConstraints.weightx = 1.0;
        argumentsConstraints.weighty = 1.0;
        argumentsConstraints.fill = GridBagConstraints.BOTH;
        argumentsConstraints.insets = JBUI.insets(0);
        Argument arg = operationDetail.addEmptyArg();
        ArgumentsPanel newArg = new ArgumentsPanel(project, arg, operationDetail, this);
        argPanelList.add(newArg);
        argumentsPanelLayout.setConstraints(newArg, argumentsConstraints);
        // An index of -1 appends the row at the end of the panel's children.
        argumentsPanel.add(newArg, -1);

        // These settings stay on the shared constraints object after the row is placed; a later
        // call to addNewArgument resets gridy, weights, fill and insets but not anchor.
        argumentsConstraints.gridy = operationDetail.getParameters().size() + 1;
        argumentsConstraints.fill = GridBagConstraints.NONE;
        argumentsConstraints.anchor = GridBagConstraints.PAGE_END;
        argumentsConstraints.insets = JBUI.insetsTop(10);
        // Revalidating recomputes the panel's size, which changes the scroll bar range and fires
        // the listener that scrollDownPanel installs next.
        argumentsPanel.revalidate();
        scrollDownPanel();
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        // The grid has one row and two columns: the add button in column 0 and the save button in
        // column 1.
        buttonPanel.setLayout(new GridLayoutManager(1, 2, JBUI.insets(0,5), -1, -1));

        newArgumentButton = FSRTheme.createFSRTealButton("argsAdd", Constants.ADD_ICONS_FILE, this.getClass());
        newArgumentButton.addActionListener((i) -> addNewArgument());
        buttonPanel.add(newArgumentButton, new GridConstraints(0, 0, 1, 1,
                ANCHOR_CENTER, FILL_NONE, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                null, null, null));

        JXButton saveButton = FSRTheme.createFSRSaveButton(
        "argsSave", Constants.SAVE_ICONS_FILE, this.getClass());

        // Nothing is written unless every row passes validation. After writing, the project is
        // reloaded from disk and the execution tab reloads its fields so that it sees the saved
        // parameters. Any exception is logged, and isChanged then stays as it was.
        saveButton.addActionListener(e -> {
            if (validateArgsPanel()) {
                try {
                    operationDetail.saveParamsField();
                    IOUtils.reloadFromDisk(project);
                    executionPanel.reloadFields();
                    this.isChanged=false;
                } catch (Exception ex) {
                    OperationDialog.logger.error("Save operation details failed.", ex);
                }
            }
        });

        buttonPanel.add(saveButton, new GridConstraints(0, 1, 1, 1,
                ANCHOR_SOUTH, FILL_VERTICAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                null, null, null));

        FSRTheme.decorateBackground(buttonPanel);
        return buttonPanel;

    }



    /**
     * Create the scroll panel containing arguments panel. Also, includes save button
     * and add new argument button.
     *
     * @return finalArgumentsPanel
     */
    private JPanel createArgumentsScroll() {
        // Clearing the list stops a rebuild from keeping rows that are no longer displayed, which
        // would otherwise still be validated on save.
        argPanelList.clear();
        JPanel argsPanel = createArgumentsPanel();
        argsScrollPanel = new JBScrollPane(argsPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JPanel finalArgumentsPanel = new JPanel();
        // The grid has two rows: the scrollable arguments in row 0 and the buttons in row 1. The
        // row each component gets depends on its constraints, not on the order it is added.
        finalArgumentsPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(0,5), -1, -1));

        FSRTheme.decorateBackground(finalArgumentsPanel);

        buttonPanel = createButtonPanel();

        finalArgumentsPanel.add(buttonPanel, new GridConstraints(1, 0, 1, 1,
                ANCHOR_CENTER, FILL_HORIZONTAL, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                null, null, new Dimension(500, 10000)));

        finalArgumentsPanel.add(argsScrollPanel, new GridConstraints(0, 0, 1, 1,
                ANCHOR_CENTER, FILL_BOTH, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW, SIZEPOLICY_CAN_SHRINK | SIZEPOLICY_CAN_GROW,
                null, null, new Dimension(500, 10000)));

        return finalArgumentsPanel;
    }


    /**
     * Wraps the operation details panel so that it scrolls in both directions when it does not
     * fit.
     */
    private JBScrollPane createOperationDetailsScroll() {
        JPanel operationDetailsPanel = new OperationDetailsPanel(operationDetail, this);
        return new JBScrollPane(
                operationDetailsPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    }


    /**
     * The selected tab index is used as the place to reinsert the tab, so this must be called
     * while the arguments tab is selected. Rebuilding replaces argumentsPanel, the shared
     * constraints and layout, and the row list, so later additions go into the new panel.
     */
    public void repaintArguments() {
        int argsPanelIndex = this.getSelectedIndex();

        this.remove(finalArgsPanel);
        finalArgsPanel = createArgumentsScroll();

        this.insertTab(Constants.UI_TEXT.getProperty("opArgsTab"), null, finalArgsPanel, "" , argsPanelIndex);
        this.setSelectedIndex(argsPanelIndex);
    }

    private boolean validateArgsPanel() {
        boolean flag = true;
        for(ArgumentsPanel panel: argPanelList){
            // The validation call comes before && so that every row is checked and can show its
            // own error, instead of stopping at the first row that fails.
            flag = panel.validateRequiredField() && flag;
        }
        return flag;
    }


    /**
     * Scrolling right away would use the range from before the new row is laid out. Instead, the
     * jump waits for the next scroll bar adjustment.
     */
    public void scrollDownPanel() {
        JScrollBar verticalBar = argsScrollPanel.getVerticalScrollBar();

        AdjustmentListener scroller = new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Adjustable adjustable = e.getAdjustable();
                // Setting the value to the maximum moves the view to the bottom; the scroll bar
                // clamps it to maximum minus the visible amount.
                adjustable.setValue(verticalBar.getMaximum());
                //One-shot listener: removes itself after scrolling to the bottom once
                verticalBar.removeAdjustmentListener(this);
            }
        };
        verticalBar.addAdjustmentListener(scroller);

    }


}
