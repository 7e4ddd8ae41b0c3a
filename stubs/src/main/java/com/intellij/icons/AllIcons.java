/* Stand-in for IntelliJ IDEA: holder of platform icons. */
package com.intellij.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public final class AllIcons {
    private AllIcons() {
    }

    public static final class General {
        /** A 16x16 blue disc with an "i". */
        public static final Icon Information = new Icon() {
            // Drawn with Java2D instead of loaded from IntelliJ's icon set, so it looks different
            // from the platform icon.
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setColor(new Color(0x3574F0));
                g2.fillOval(x + 1, y + 1, 14, 14);
                g2.setColor(Color.WHITE);
                g2.setFont(new Font(Font.SERIF, Font.BOLD, 12));
                g2.drawString("i", x + 6, y + 12);
                g2.dispose();
            }

            public int getIconWidth() {
                return 16;
            }

            public int getIconHeight() {
                return 16;
            }
        };

        private General() {
        }
    }
}
