/* Stand-in for IntelliJ IDEA: fluent GridBagConstraints builder. */
package com.intellij.util.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBag extends GridBagConstraints {
    private int defaultFill = NONE;
    private Insets defaultInsets = new Insets(0, 0, 0, 0);
    private double defaultWeightX;

    public GridBag() {
        gridx = -1;
        gridy = -1;
    }

    public GridBag setDefaultFill(int fill) {
        defaultFill = fill;
        return this;
    }

    public GridBag setDefaultInsets(Insets insets) {
        defaultInsets = insets;
        return this;
    }

    public GridBag setDefaultWeightX(double weight) {
        defaultWeightX = weight;
        return this;
    }

    /** Next column of the row, with the defaults applied. */
    public GridBag next() {
        // Only fill, insets and weightx get defaults here; IntelliJ's GridBag also resets anchor
        // and weighty.
        gridx++;
        if (gridy < 0) {
            gridy = 0;
        }
        fill = defaultFill;
        insets = (Insets) defaultInsets.clone();
        weightx = defaultWeightX;
        return this;
    }

    /** Next row, before its first column. */
    public GridBag nextLine() {
        gridy++;
        gridx = -1;
        return this;
    }

    public GridBag weightx(double weight) {
        weightx = weight;
        return this;
    }
}
