/*
 * A radio group used as up to three page dots, where setCheckedIndex maps a zero-based index to
 * the radio ids radio1, radio2 and radio3.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import cc.lanmeno.lanmeno.R;

public class DotsView extends RadioGroup {
    public DotsView(Context context) {
        super(context);
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckedIndex(int idx) {
        int resID;
        switch(idx) {
            case 0:
                resID = R.id.radio1;
                break;
            case 1:
                resID = R.id.radio2;
                break;
            case 2:
                resID = R.id.radio3;
                break;
            // Any index outside 0 to 2, negatives included, falls back to the first dot;
            // setCheckedIndex(5) checks radio1.
            default:
                resID = R.id.radio1;
                break;
        }
        this.check(resID);
    }
}
