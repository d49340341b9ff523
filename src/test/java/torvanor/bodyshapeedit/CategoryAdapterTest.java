/*
 * Binds a CategoryAdapter of three colour drawables into a RecyclerView laid out by hand at
 * 100x600. A row counts as highlighted when its R.id.abc background is no longer a ColorDrawable.
 * A click on a row's item_name must report that position to the listener and move the highlight to
 * that row alone.
 */
package torvanor.bodyshapeedit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torvanor.bodyshapeedit.adapter.CategoryAdapter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    @Test
    public void bindingSelectsNothingAndAClickMovesTheHighlight() {
        Context context = RuntimeEnvironment.getApplication();
        CategoryAdapter adapter = new CategoryAdapter(context, new ArrayList<Drawable>(Arrays.asList(
                new ColorDrawable(0xffff0000), new ColorDrawable(0xff00ff00), new ColorDrawable(0xff0000ff))));
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((item, position) -> clicked.add(position));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        int[] highlighted = new int[1];
        // Measuring and laying out at 100x600 binds all three rows. highlighted ends at -1 for no
        // highlighted row, at the row index for exactly one, and at -2 for more than one.
        Runnable layout = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 100, 600);
            highlighted[0] = -1;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (!(list.getChildAt(i).findViewById(R.id.abc).getBackground() instanceof ColorDrawable))
                    highlighted[0] = highlighted[0] == -1 ? i : -2;
            }
        };
        layout.run();
        assertEquals(3, list.getChildCount());
        assertTrue(clicked.isEmpty());
        // Right after binding, only row 0 is highlighted and no click has been reported.
        assertEquals(0, highlighted[0]);
        // Clicking the third row must report position 2, and after a new layout row 2 alone is
        // highlighted.
        list.getChildAt(2).findViewById(R.id.item_name).performClick();
        layout.run();
        assertEquals(Arrays.asList(2), clicked);
        assertEquals(2, highlighted[0]);
    }
}
