package com.lorderex.bansui;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.BackendServer;

/**
 * Runs a test under Robolectric against the backend replacement. The server starts once, before
 * any Application is created, and the app's setting points at it; its classes are shared with
 * the tests, so a test can read and change the server's state. The Android keystore, which
 * Robolectric lacks, has an in-memory stand-in.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("bansui.base_url", SERVER.baseUrl());
        AndroidKeyStoreStandIn.install();
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("server")
                .doNotAcquireClass(AppTestRunner.class)
                .build();
    }
}
