/*
 * Fills the two TextView fields of a ProfileMenuFragment list row holder from the row view, and
 * clears them on unbind. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's binary class name, and a missing or wrongly typed view throws during construction.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProfileMenuFragment.ListAdapter.ViewHolder target;

  public ProfileMenuFragment$ListAdapter$ViewHolder_ViewBinding(ProfileMenuFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
