/*
 * Process-wide Application subclass that starts Crashlytics crash reporting through Fabric when it
 * is created. It keeps a static reference to itself so other code can reach the application
 * context and a shared error-dialog flag without being passed a Context.
 */
package cc.lanmeno.lanmeno;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class LanmenoApplication extends Application {
    /**
     * Null until onCreate runs, so getAppContext and getInstance return null if they are called
     * before the application is created.
     */
    private static LanmenoApplication instance;
    private boolean errorDialogDisplayed;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        instance = this;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static LanmenoApplication getInstance() {
        return instance;
    }

    public void setErrorDialogDisplayed(boolean value) {
        this.errorDialogDisplayed = value;
    }

    public boolean isErrorDialogDisplayed() {
        return errorDialogDisplayed;
    }
}
