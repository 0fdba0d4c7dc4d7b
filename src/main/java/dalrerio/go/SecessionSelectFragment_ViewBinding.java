/*
 * Binds the radioGroup field of a SecessionSelectFragment and sends debounced clicks on
 * btnSecession to clickBtnSecession. unbind nulls the field, detaches the listener and throws if
 * called twice.
 */
package dalrerio.go;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SecessionSelectFragment_ViewBinding implements Unbinder {
  private SecessionSelectFragment target;

  private View btnSecessionView;

  public SecessionSelectFragment_ViewBinding(final SecessionSelectFragment target, View source) {
    this.target = target;

    View view;
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btnSecession, "method 'clickBtnSecession'");
    btnSecessionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSecession();
      }
    });
  }

  @Override
  public void unbind() {
    SecessionSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's radioGroup is null, so its network callbacks stop at the getView()
    // check before reaching makeList.
    target.radioGroup = null;

    btnSecessionView.setOnClickListener(null);
    btnSecessionView = null;
  }
}
