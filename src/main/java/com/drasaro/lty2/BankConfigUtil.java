/*
 * Loads the targetStage value from the app's bundled config.properties asset once and hands out
 * one shared instance that keeps it.
 */
package com.drasaro.lty2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BankConfigUtil {

    private String targetStage;
    private static BankConfigUtil config;

    /**
     * Throws an unchecked exception if the asset cannot be opened or read; a missing key just
     * leaves targetStage null.
     */
    protected BankConfigUtil(Context context) {

        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new RuntimeException("配置加载出错...");
        }
        setTargetStage(properties.getProperty("targetStage"));
    }

    public String getTargetStage() {
        return targetStage;
    }

    public void setTargetStage(String targetStage) {
        this.targetStage = targetStage;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context matters only on
     * that first call.
     */
    public static synchronized BankConfigUtil getInstance(Context context) {

        if (config == null)
            config = new BankConfigUtil(context);
        return config;
    }
}
