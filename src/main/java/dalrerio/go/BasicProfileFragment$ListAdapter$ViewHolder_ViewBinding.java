/*
 * Connects a list row's view holder to the three views of its row layout, and later detaches them.
 * The constructor looks up each view in the row by id and assigns it to the holder's field. unbind
 * clears those fields and may run only once per binding.
 */
package dalrerio.go;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled; unbind sets this to null to mark the binding as cleared.
   */
  private BasicProfileFragment.ListAdapter.ViewHolder target;

  public BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding(
      BasicProfileFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the lookup throw.
    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    BasicProfileFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
