/*
 * Fills the two text view fields of a settings menu row holder from the row's view, and fails at
 * once if either id is missing or has another type. unbind() clears both fields and may run only
 * once.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the headline and value text views of one settings menu row to its ViewHolder.
 */
public class SettingActivity$MenuFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingActivity.MenuFragment.ListAdapter.ViewHolder target;

  public SettingActivity$MenuFragment$ListAdapter$ViewHolder_ViewBinding(
      SettingActivity.MenuFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity.MenuFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
