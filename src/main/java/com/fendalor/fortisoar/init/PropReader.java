package com.fendalor.fortisoar.init;

import com.fendalor.fortisoar.utils.IOUtils;

import java.util.Properties;

/**
 * Class to read property files from the resources of project
 * and saves in the properties object of java
 *
 */
public class PropReader {
    /**
     * All null until getInstance first runs. The files are read once and then shared by every
     * project.
     */
    public static Properties popMessage, errorMessage, UIText, toolTip, fileName;

    private static PropReader instance = null;

    private PropReader() {

        popMessage = IOUtils.getPopMessageProperties(getClass());

        errorMessage = IOUtils.getErrorMessageProperties(getClass());

        UIText = IOUtils.getUITextProperties(getClass());

        toolTip = IOUtils.getTooltipProperties(getClass());

        fileName = IOUtils.getFileNameProperties(getClass());
    }

    public static void getInstance() {
        if (instance == null) {
            instance = new PropReader();
        }
    }
}
