/*
 * Assigns MainFragment's view fields from the views with matching ids in source, and sends
 * btnStart clicks to MainFragment.onClick. Construction fails through Utils if a required id is
 * missing or its view has the wrong type. unbind sets every assigned field back to null, removes
 * the click listener and throws if it is called a second time.
 */
package torvanor.bodyshapeedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.roughike.bottombar.BottomBar;

import torvanor.bodyshapeedit.component.OvalView;
import torvanor.bodyshapeedit.component.WaistView;

public class MainFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null marks the bindings as already cleared.
     */
    private MainFragment target;

    /**
     * Kept separately so unbind can still reach the button to remove its listener after
     * target.btnStart has been set to null.
     */
    private View viewBtnStart;

    @UiThread
    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", BottomBar.class);
        target.breastView1 = Utils.findRequiredViewAsType(source, R.id.ovalView1, "field 'breastView1'", OvalView.class);
        target.breastView2 = Utils.findRequiredViewAsType(source, R.id.ovalView2, "field 'breastView2'", OvalView.class);
        // The description string names the field and method in the error raised when the id is
        // missing.
        View view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'onClick'");
        target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", Button.class);
        viewBtnStart = view;
        // Debouncing stops rapid repeated taps from each calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        target.imgCompare = Utils.findRequiredView(source, R.id.imgCompare, "field 'imgCompare'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.viewAnkle = Utils.findRequiredView(source, R.id.viewAnkle, "field 'viewAnkle'");
        target.viewHip = Utils.findRequiredView(source, R.id.viewHip, "field 'viewHip'");
        target.waistView = Utils.findRequiredViewAsType(source, R.id.waistView, "field 'waistView'", WaistView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottomBar = null;
        target.breastView1 = null;
        target.breastView2 = null;
        target.btnStart = null;
        target.frameLayout = null;
        target.imageView = null;
        target.imgCompare = null;
        target.progressBar = null;
        target.seekBar = null;
        target.viewAnkle = null;
        target.viewHip = null;
        target.waistView = null;

        // Removing the listener drops the button's reference to the anonymous listener, which
        // holds target.
        viewBtnStart.setOnClickListener(null);
        viewBtnStart = null;
    }
}
