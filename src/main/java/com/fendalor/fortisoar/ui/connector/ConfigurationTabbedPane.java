/*
 * Builds the connector's configuration area as two tabs: an editor listing one ArgumentsPanel per
 * configuration field, and a check health panel. The editor's panels are kept in argPanelList so
 * that Save can check required values. Save then restructures the fields, checks them, writes
 * them, reloads the project from disk and rebuilds the editor tab. Adding a field appends a panel
 * to the grid-bag layout through constraints that are shared across calls, then scrolls to the
 * bottom. The check health panel is made once and is only told to reload after a save.
 */
package com.fendalor.fortisoar.ui.connector;

import com.fendalor.fortisoar.model.Argument;
import com.fendalor.fortisoar.model.Connector;
import com.fendalor.fortisoar.ui.CustomTabbedPane;
import com.fendalor.fortisoar.ui.FSRTheme;
import com.fendalor.fortisoar.ui.operation.ArgumentsPanel;
import com.fendalor.fortisoar.utils.CommonUtils;
import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.fendalor.fortisoar.utils.Constants;
import com.fendalor.fortisoar.utils.IOUtils;
import com.fendalor.fortisoar.utils.OnChangeUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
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
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXButton;

/**
 * {@link ConfigurationTabbedPane} used for the configuration fields and check health tabs.
 */
public class ConfigurationTabbedPane extends JTabbedPane {

    public static final Logger logger = Logger.getInstance(ConfigurationTabbedPane.class);
    private final Connector connectorDetail;
    private final Project project;
    /**
     * Replaced each time createArgumentsScroll runs; scrollDownPanel reads the current instance,
     * so after a repaint it scrolls the new editor.
     */
    public JBScrollPane argsScrollPanel;
    private JPanel argumentsPanel;
    /**
     * Shared by createArgumentsPanel and addNewArgument; addNewArgument leaves fill NONE, anchor
     * PAGE_END and a top inset of 10 in it, so later users must reset what they need.
     */
    private GridBagConstraints argumentsConstraints;
    private GridBagLayout argumentsPanelLayout;
    private JPanel finalArgsPanel;
    /**
     * Built once in the constructor; repaintArguments does not recreate it, and a save only asks
     * it to reload its execute panel.
     */
    private CheckHealthPanel checkHealthPanel;
    //panels of the configuration fields, checked for required values before saving
    private ArrayList<ArgumentsPanel> argPanelList;

    /**
     * Instantiates a new configuration tabbed pane.
     *
     * @param project the project
     */
    public ConfigurationTabbedPane(Project project, Connector connectorDetail, CustomTabbedPane parent) {
        this.project = project;
        this.connectorDetail = connectorDetail;
        // The editor must exist before addTab, and it is added first, so it sits at tab index 0
        // with check health at index 1.
        finalArgsPanel = createArgumentsScroll();
        checkHealthPanel = new CheckHealthPanel(project, connectorDetail);
        //Add tabs according to UI constants
        addTab(Constants.UI_TEXT.getProperty("configFieldsTab"), finalArgsPanel);
        addTab(Constants.UI_TEXT.getProperty("configureTab"), checkHealthPanel);
    }

    /*
     * Args panel
     */

    /**
     * Create and return a scroll panel containing all the configuration fields panel
     *
     * @return configuration fields scroll panel
     */
    private JPanel createArgumentsScroll() {
        // Reset on every rebuild, so after repaintArguments validation covers only the panels now
        // on screen and not stale ones.
        argPanelList = new ArrayList<>();
        final JPanel argsPanel = createArgumentsPanel();
        argsScrollPanel = new JBScrollPane(argsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JPanel finalArgumentsPanel = new JPanel();
        FSRTheme.setEmptyBorder(argsScrollPanel);
        // Two rows in one column: the scroll pane goes in row 0 and the buttons in row 1, whatever
        // order they are added in.
        finalArgumentsPanel.setLayout(new GridLayoutManager(2, 1, JBUI.insets(5, 5), -1, -1));
        FSRTheme.decorateBackground(finalArgumentsPanel);
        JPanel buttonPanel = createButtonPanel();
        FSRTheme.decorateBackground(buttonPanel);
        finalArgumentsPanel.add(buttonPanel, new GridConstraints(1,
                0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                null, new Dimension(500, 10000)));
        finalArgumentsPanel.add(argsScrollPanel, new GridConstraints(0,
                0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, new Dimension(500,
                10000)));
        return finalArgumentsPanel;
    }

    /**
     * Create  arguments panel
     *
     * @return new panel object
     */
    private JPanel createArgumentsPanel() {
        argumentsPanel = new JPanel();
        Border titledBorder = FSRTheme.createFSRTitleBorder("configFieldsBorder");
        argumentsPanel.setBorder(BorderFactory.createCompoundBorder(titledBorder, BorderFactory.createEmptyBorder(5, 0, 5, 0)));
        FSRTheme.decorateBackground(argumentsPanel);
        argumentsConstraints = new GridBagConstraints();
        argumentsConstraints.fill = GridBagConstraints.HORIZONTAL;
        argumentsConstraints.weightx = 1;
        argumentsConstraints.weighty = 1;
        argumentsPanelLayout = new GridBagLayout();
        argumentsPanel.setLayout(argumentsPanelLayout);
        // Row i holds field i; with three fields the panels take grid rows 0, 1 and 2.
        for (int i = 0; i < connectorDetail.getConfiguration_fields().size(); i++) {
            // Each panel gets this pane as its owner and is recorded in argPanelList for
            // validateArgsPanel.
            ArgumentsPanel arg = new ArgumentsPanel(project, connectorDetail.getConfiguration_fields().get(i), connectorDetail, this);
            argPanelList.add(arg);
            arg.setName(connectorDetail.getConfiguration_fields().get(i).getName());
            argumentsConstraints.gridy = i;
            argumentsPanelLayout.setConstraints(arg, argumentsConstraints);
            argumentsPanel.add(arg);
        }
        return argumentsPanel;
    }

    /**
     * Create and return a button panel having add and save buttons
     *
     * @return button panel
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        // Four columns: the two empty panels in columns 0 and 1 can grow and take the spare width,
        // which pushes Add (column 2) and Save (column 3) to the right.
        buttonPanel.setLayout(new GridLayoutManager(1, 4, JBUI.insets(0, 5), -1, -1));
        JXButton newArgumentButton = FSRTheme.createFSRTealButton("argsAdd", "/icons/add.png", getClass());
        newArgumentButton.addActionListener(e -> addNewArgument());
        JXButton saveButton = FSRTheme.createFSRSaveButton("argsSave", "/icons/save.png", getClass());
        saveButton.addActionListener(e-> {
             Properties popMessage = Constants.POP_MESSAGE;
             // If any required field is empty, nothing is restructured or saved and this block
             // shows no message.
             if (validateArgsPanel()) {
                 try {
                     // The restructured list, not the raw configuration fields, is what gets
                     // checked and saved.
                     final ArrayList<Argument> restructuredConfigurationFields = OnChangeUtils.arrangeOnChangeParamToJson(connectorDetail.getConfiguration_fields());
                     // When this check fails, nothing is saved and no success message is shown.
                     if (ConnectorUtils.isValidateParameter(restructuredConfigurationFields)) {
                         connectorDetail.saveConfig(restructuredConfigurationFields);
                         ArgumentsPanel.getOnChangeParamOptionList(connectorDetail);
                         //reload from disk
                         IOUtils.reloadFromDisk(project);
                         // Rebuilds the field panels from connectorDetail once the disk reload is
                         // done, so the editor shows the saved state.
                         repaintArguments();
                         //reload executePanel
                         checkHealthPanel.reloadExecutePanel();
                         CommonUtils.showInfoMessage(popMessage.getProperty("saveSuccessMessage", "Saved Successfully!!!"));
                     }
                 } catch (Exception ex) {
                     // Any exception in the chain lands here, including one raised after
                     // saveConfig has already written, so a failure message does not always mean
                     // nothing was saved.
                     CommonUtils.showErrorMessage(popMessage.getProperty("saveFailedMessage"));
                     logger.error("Save configuration fields failed.", ex);
                 }
             }
         });

        JPanel emptyPanel1 = new JPanel();
        JPanel emptyPanel2 = new JPanel();
        FSRTheme.decorateBackground(emptyPanel1);
        FSRTheme.decorateBackground(emptyPanel2);

        // Save sits in the last column, anchored south with a fixed size.
        buttonPanel.add(saveButton, new GridConstraints(0, 3, 1, 1,
                GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        buttonPanel.add(newArgumentButton, new GridConstraints(0, 2, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        buttonPanel.add(emptyPanel2, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        buttonPanel.add(emptyPanel1, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        return buttonPanel;
    }

    /**
     * Insert a new empty argument in argument list and reload UI
     */
    private void addNewArgument() {
        // gridy is read before addEmptyArg runs; with three fields in rows 0 to 2, the new panel
        // goes in row 3.
        argumentsConstraints.gridy = connectorDetail.getConfiguration_fields().size();
        // fill, weights and insets are set again because the end of the previous call left them as
        // NONE with a top inset of 10.
        argumentsConstraints.weightx = 1;
        argumentsConstraints.weighty = 1;
        argumentsConstraints.fill = GridBagConstraints.BOTH;
        argumentsConstraints.insets = JBUI.insets(0);
        //add new field to connector
        Argument arg = connectorDetail.addEmptyArg();
        ArgumentsPanel newArg = new ArgumentsPanel(project, arg, connectorDetail, this);
        argPanelList.add(newArg);
        argumentsPanelLayout.setConstraints(newArg, argumentsConstraints);
        // An index of -1 appends the panel after every existing child.
        argumentsPanel.add(newArg, -1);
        argumentsConstraints.gridy = connectorDetail.getConfiguration_fields().size() + 1;
        argumentsConstraints.fill = GridBagConstraints.NONE;
        argumentsConstraints.anchor = GridBagConstraints.PAGE_END;
        argumentsConstraints.insets = JBUI.insetsTop(10);
        // Revalidation lays out the new panel and enlarges the scroll range; that change fires the
        // adjustment event that scrollDownPanel waits for.
        argumentsPanel.revalidate();
        // The listener is registered now and reacts once the pending layout changes the scrollbar,
        // which happens after this method returns.
        scrollDownPanel();
    }

    /**
     * Scroll down the panel to maximum height
     */
    public void scrollDownPanel() {
        final JScrollBar verticalBar = argsScrollPanel.getVerticalScrollBar();
        // one-shot listener: jumps to the bottom after the next layout change, then removes itself
        AdjustmentListener scroller = new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Adjustable adjustable = e.getAdjustable();
                // Swing clamps the value to maximum minus the visible extent, so asking for the
                // maximum leaves the view at the bottom.
                adjustable.setValue(verticalBar.getMaximum());
                // Removing the listener here means later scrollbar changes, including the user's
                // own scrolling, are not forced back to the bottom.
                verticalBar.removeAdjustmentListener(this);
            }
        };
        verticalBar.addAdjustmentListener(scroller);
    }

    /**
     * Validate Arguments panel and all it's arguments to check
     * if all required fields have non empty values
     *
     * @return if the panel has all valid fields
     */
    private boolean validateArgsPanel() {
        // An empty panel list validates as true.
        boolean flag = true;
        for (ArgumentsPanel panel : argPanelList) {
            // validateRequiredField is called before && so that every panel is checked even after
            // one fails; the other order would short-circuit and skip the later panels.
            flag = panel.validateRequiredField() && flag;
        }
        return flag;
    }

    /**
     * Repaint Args Panel
     */
    public void repaintArguments() {

        //Fetch current index
        int argsPanelIndex = getSelectedIndex();

        //Remove Argument Panel
        remove(finalArgsPanel);

        //Recreate Configuration Panel and add to Tabbed Pane
        finalArgsPanel = createArgumentsScroll();
        // The rebuilt editor is inserted at the index that was selected, with the tooltip
        // "Configurations panel"; when the editor was selected (index 0), it returns ahead of the
        // check health tab.
        insertTab(Constants.UI_TEXT.getProperty("configFieldsTab"), null, finalArgsPanel, "Configurations panel", argsPanelIndex);
        // Reselecting is needed because removing a tab can change the selection.
        setSelectedIndex(argsPanelIndex);
    }
}
