/*
 * The constructor looks up each view in source and fails with the quoted field or method name when
 * one is missing. It stores four views on the target's fields and gives three buttons a listener
 * that forwards to target.onClick. unbind reverses this: it nulls the target's fields, detaches
 * the listeners and drops its own view references.
 */
package torvanor.bodyshapeedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires PhotoViewFragment's view fields and the clicks of its back, share and delete buttons;
 * unbind must be called exactly once.
 */
public class PhotoViewFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private PhotoViewFragment target;

    /**
     * Kept so unbind can remove the click listeners.
     */
    private View viewBtnDelete;
    private View viewBtnBack;
    private View viewBtnShare;

    @UiThread
    public PhotoViewFragment_ViewBinding(final PhotoViewFragment target, View source) {
        this.target = target;

        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbarBottom = Utils.findRequiredView(source, R.id.toolbarBottom, "field 'toolbarBottom'");
        target.txtPhotoPos = Utils.findRequiredViewAsType(source, R.id.txtPhotoPos, "field 'txtPhotoPos'", TextView.class);
        // All three buttons call the fragment's single onClick, which has to tell them apart by
        // the clicked view.
        viewBtnDelete = bindClick(target, source, R.id.btnDelete);
        viewBtnBack = bindClick(target, source, R.id.btnBack);
        viewBtnShare = bindClick(target, source, R.id.btnShare);
    }

    private static View bindClick(final PhotoViewFragment target, View source, int id) {
        View view = Utils.findRequiredView(source, id, "method 'onClick'");
        // The debouncing listener ignores a click that follows another debounced click before the
        // main thread re-enables clicks, so a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        return view;
    }

    @Override
    @CallSuper
    public void unbind() {
        PhotoViewFragment target = this.target;
        // A second unbind throws here rather than on the button fields below, which are already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.toolbar = null;
        target.toolbarBottom = null;
        target.txtPhotoPos = null;

        // Each listener holds the fragment, so leaving it on the view would keep the fragment
        // reachable through its views.
        viewBtnDelete.setOnClickListener(null);
        viewBtnDelete = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnShare.setOnClickListener(null);
        viewBtnShare = null;
    }
}
