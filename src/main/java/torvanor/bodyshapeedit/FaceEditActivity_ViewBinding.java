/*
 * Binds the liststicker field of a FaceEditActivity to the required RelativeLayout with that id
 * under the source view, and clears it on unbind.
 */
package torvanor.bodyshapeedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

@SuppressWarnings("ALL")
public class FaceEditActivity_ViewBinding implements Unbinder {
  private FaceEditActivity target;

  @UiThread
  public FaceEditActivity_ViewBinding(FaceEditActivity target, View source) {
    this.target = target;

    target.liststicker = Utils.findRequiredViewAsType(source, R.id.liststicker, "field 'liststicker'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceEditActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liststicker = null;
  }
}
