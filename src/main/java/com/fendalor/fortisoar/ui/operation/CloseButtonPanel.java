/*
 * Builds the header shown on an operation tab. It lays out a fixed-size title label on the left
 * and a borderless, icon-only close button on the right, in a one-row, two-column grid. Clicking
 * the button removes the tab that currently uses this panel as its header from the pane passed in.
 */
package com.fendalor.fortisoar.ui.operation;

import com.fendalor.fortisoar.ui.connector.OperationsTabbedPane;
import com.fendalor.fortisoar.utils.Constants;
import com.intellij.openapi.util.IconLoader;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.JBUI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tab header of an operation tab: the title and a button that closes the tab
 */
public class CloseButtonPanel extends JPanel {

    public CloseButtonPanel(OperationsTabbedPane operationsTabbedPane, String title) {
        setLayout(new GridLayoutManager(1, 2, JBUI.insets(0, 0), 5, -1));
        setOpaque(false);
        JLabel titleLabel = new JLabel(title);
        JButton closeButton = new JButton(IconLoader.getIcon(Constants.CANCEL_ICONS_FILE, getClass()));
        closeButton.setToolTipText(Constants.TOOLTIP.getProperty("closeOperationTabTooltip", ""));
        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setContentAreaFilled(false);
        closeButton.addActionListener(e -> {
            // The index is looked up at click time rather than stored, because earlier tabs being
            // opened or closed shift positions; a result of -1 skips the removal.
            int tabIndex = operationsTabbedPane.indexOfTabComponent(this);
            if (tabIndex != -1) {
                operationsTabbedPane.remove(tabIndex);
            }
        });
        add(titleLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        add(closeButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
}
