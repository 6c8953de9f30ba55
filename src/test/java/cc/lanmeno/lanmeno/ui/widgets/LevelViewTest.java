/*
 * setLevel(level, progress) leaves the view unchanged when either value is out of range, and at
 * level 10 it stores progress 0. Trace: (4,2) is kept; (0,1), (11,0) and (1,-1) are ignored;
 * (10,2) becomes (10,0).
 */
package cc.lanmeno.lanmeno.ui.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelViewTest {

    private static void assertLevel(LevelView view, int level, int progress) {
        assertEquals(level, view.getLevel());
        assertEquals(progress, view.getProgress());
    }

    @Test
    public void setLevelKeepsBoundsAndDropsProgressAtTop() {
        LevelView view = new LevelView(RuntimeEnvironment.getApplication());
        view.setLevel(4, 2);
        assertLevel(view, 4, 2);
        view.setLevel(0, 1);
        view.setLevel(11, 0);
        assertLevel(view, 4, 2);
        view.setLevel(10, 2);
        assertLevel(view, 10, 0);
        view.setLevel(1, -1);
        assertLevel(view, 10, 0);
    }
}
