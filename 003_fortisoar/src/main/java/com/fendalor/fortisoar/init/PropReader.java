package com.fendalor.fortisoar.init;

import com.fendalor.fortisoar.utils.IOUtils;

import java.util.Properties;

public class PropReader {

    public static Properties popMessage;
    public static Properties errorMessage;
    public static Properties UIText;
    public static Properties toolTip;
    private static PropReader obj;

    private PropReader() {

        // Read the properties files for popMessage, errorMessage, UIText and toolTip.
        popMessage = IOUtils.getPopMessageProperties(this.getClass());
        errorMessage = IOUtils.getErrorMessageProperties(this.getClass());
        UIText = IOUtils.getUITextProperties(this.getClass());
        toolTip = IOUtils.getTooltipProperties(this.getClass());
    }

    public static void getInstance() {
        if (obj == null) {
            obj = new PropReader();
        }
    }

}
