package com.fendalor.fortisoar.init;

import com.fendalor.fortisoar.utils.ConnectorUtils;
import com.intellij.openapi.project.Project;

public class Initialize {

    private static Initialize obj;

    private Initialize(Project project) {
        PropReader.getInstance();
        ConfigReader.getInstance();

        // Add Python Path to Settings.
        String pythonPath = ConnectorUtils.getPythonPath(project);
        ConnectorUtils.setPythonPath(project, pythonPath, false);
    }

    public static Initialize getInstance(Project project) {
        if (obj == null) {
            obj = new Initialize(project);
        }
        return obj;
    }
}
