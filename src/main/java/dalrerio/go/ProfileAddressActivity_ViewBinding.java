/*
 * Binds the area field and the confirm button of ProfileAddressActivity, forwarding clicks to
 * clickBtnRegist through a debouncing listener; unbind clears the field and detaches the listener.
 */
package dalrerio.go;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the area field and the confirm button of the area entry screen.
 */
public class ProfileAddressActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind throws.
   */
  private ProfileAddressActivity target;

  private View btnRegistView;

  public ProfileAddressActivity_ViewBinding(final ProfileAddressActivity target, View source) {
    this.target = target;

    View view;
    target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnRegist, "method 'clickBtnRegist'");
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnRegist();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressText = null;

    // The listener is detached so the button no longer calls into the activity.
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
