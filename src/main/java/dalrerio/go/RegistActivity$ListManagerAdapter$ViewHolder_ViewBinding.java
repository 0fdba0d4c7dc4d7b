/*
 * Binds the list row's headline TextView by resource id for the ViewHolder and clears it on
 * unbind. ButterKnife.bind(this, view) in the ViewHolder constructor reaches this class, and
 * construction fails if the row layout lacks the id.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegistActivity.ListManagerAdapter.ViewHolder target;

  public RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding(
      RegistActivity.ListManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistActivity.ListManagerAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
  }
}
