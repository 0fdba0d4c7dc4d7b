/*
 * Connects a list row's holder to the three views in its row layout and later releases them. The
 * constructor looks up each view by its id and fails if one is missing or has the wrong type, and
 * unbind nulls the fields.
 */
package dalrerio.go;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailedProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DetailedProfileFragment.ListAdapter.ViewHolder target;

  public DetailedProfileFragment$ListAdapter$ViewHolder_ViewBinding(DetailedProfileFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailedProfileFragment.ListAdapter.ViewHolder target = this.target;
    // Clearing the target first makes a second unbind throw here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
