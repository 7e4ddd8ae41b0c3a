/* Stand-in for IntelliJ IDEA: loads icons from the class path (an empty 16x16 icon when missing). */
package com.intellij.openapi.util;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconLoader {
    private IconLoader() {
    }

    public static Icon getIcon(String path, Class<?> aClass) {
        URL url = aClass.getResource(path);
        if (url == null) {
            System.err.println("Icon not found: " + path);
            return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        }
        return new ImageIcon(url);
    }
}
