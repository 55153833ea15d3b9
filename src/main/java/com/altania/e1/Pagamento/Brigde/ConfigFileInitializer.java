/*
 * Hands the Android Context to ConfigFile through the AndroidX App Startup Initializer contract,
 * so ConfigFile can hold a context without being given one by callers.
 */
package com.altania.e1.Pagamento.Brigde;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

public final class ConfigFileInitializer implements Initializer<ConfigFile> {

    private static final String TAG = "ConfigFileInitializer";
    private static boolean initialized = false;

    @NonNull
    @Override
    public ConfigFile create(@NonNull Context context) {
        if (initialized) {
            Log.e(TAG, "Class already initialized!");
            return null;
        }

        Log.d(TAG, "Initializing class...");
        // Stores the context in ConfigFile's static field.
        ConfigFile.context = context;
        Log.d(TAG, "Successfully initialized");
        initialized = true;
        return new ConfigFile();
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means no other initializer has to run before this one.
        return Collections.emptyList();
    }
}
