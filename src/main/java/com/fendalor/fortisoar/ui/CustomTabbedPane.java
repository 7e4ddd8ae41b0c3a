package com.fendalor.fortisoar.ui;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

/**
 * tabbed pane with tabs on top and a titled border
 */
public class CustomTabbedPane extends JTabbedPane {

    public CustomTabbedPane(){
        super(JTabbedPane.TOP);
        // Titled border adds the look-and-feel's default outline around the pane.
        this.setBorder(BorderFactory.createTitledBorder(""));
    }
}
