package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.ui.widgets.DotsView;
import cc.lanmeno.lanmeno.ui.widgets.viewpager.ViewPager;

import org.androidannotations.api.a.a_2;
import org.androidannotations.api.a.b_2;
import org.androidannotations.api.a.c_2;

/**
 * Subclass that inflates activity_session and assigns the pager, the dots indicator and the begin
 * button.
 */
public final class SessionActivity_
    extends SessionActivity
    implements a_2, b_2
{

    private final c_2 notifier = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousNotifier = c_2.a(notifier);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
        setContentView(R.layout.activity_session);
    }

    private void registerNotifier(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.a((a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.a((a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.a((a_2) this);
    }

    @Override
    public void a(a_2 hasViews) {
        // The pager and dots are looked up without null checks and setupPager uses both, so
        // activity_session must contain them. The begin button is optional.
        pager = ((ViewPager) hasViews.findViewById(R.id.viewpager));
        dotsIndicator = ((DotsView) hasViews.findViewById(R.id.dots_indicator));
        View view_begin_session_button = hasViews.findViewById(R.id.begin_session_button);
        if (view_begin_session_button!= null) {
            view_begin_session_button .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SessionActivity_.this.beginSession();
                }

            });
        }
        // Called last, so pager and dotsIndicator are assigned before the listener is attached.
        setupPager();
    }

}
