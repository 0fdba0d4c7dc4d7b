/*
 * Connects the two buttons of a SecessionFragment layout to clickBtnSecession and
 * clickBtnCancelSecession through debouncing click listeners. Each button is kept so unbind can
 * detach its listener, and a second unbind throws.
 */
package dalrerio.go;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecessionFragment_ViewBinding implements Unbinder {
  private SecessionFragment target;

  private View btnSecessionView;
  private View btnCancelSecessionView;

  public SecessionFragment_ViewBinding(final SecessionFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
    btnSecessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSecession();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancelSecession, "method 'clickBtnCancelSecession'");
    btnCancelSecessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnCancelSecession();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // No fragment fields are cleared because this binding set none; only the two listeners are
    // removed.
    target = null;

    btnSecessionView.setOnClickListener(null);
    btnSecessionView = null;
    btnCancelSecessionView.setOnClickListener(null);
    btnCancelSecessionView = null;
  }
}
