package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.R;

import org.androidannotations.api.a.a_2;
import org.androidannotations.api.a.c_2;

/**
 * Inflates activity_splash. Unlike the other subclasses it implements only a_2, and readExtras
 * reads nothing; routing happens in onResume.
 */
public final class SplashActivity_
    extends SplashActivity
    implements a_2
{

    private final c_2 notifier = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is put back after super.onCreate, which limits the swap to that call.
        c_2 previousNotifier = c_2.a(notifier);
        readExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
        setContentView(R.layout.activity_splash);
    }

    private void readExtras(Bundle savedInstanceState) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.a(this);
    }

}
