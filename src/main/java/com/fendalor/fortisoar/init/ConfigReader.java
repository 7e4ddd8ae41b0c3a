package com.fendalor.fortisoar.init;

import com.fendalor.fortisoar.utils.IOUtils;

import java.util.Map;

/**
 * Configurations
 */
public class ConfigReader {

    /**
     * Null until getInstance first runs. After that, the same map is shared by every project.
     */
    public static Map configYML;
    private static ConfigReader instance;

    /**
     * Constructor that reads the Configurations
     */
    private ConfigReader() {

        // Read configuration.
        configYML = IOUtils.readConfigurationFile(this.getClass());
    }

    /**
     * Loads the configs once; later calls do nothing.
     */
    public static void getInstance() {
        if (instance == null) {
            instance = new ConfigReader();
        }
    }
}
