package cc.lanmeno.lanmeno;

import android.app.Application;
import android.content.Context;

import b.a.a.a.c_2;

/**
 * Holds the single Application object so static code can reach it through getAppContext or
 * getInstance.
 */
public class LanmenoApplication extends Application {
    private static LanmenoApplication instance;
    private boolean errorDialogDisplayed;

    @Override
    public void onCreate() {
        super.onCreate();
        c_2.a(this, new com.a.a.a_2());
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
