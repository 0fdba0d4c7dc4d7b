/*
 * Looks up the holder's headline and value text views by id in a row view and assigns them to its
 * fields, then clears those fields on unbind; ButterKnife.bind finds this class by the holder's
 * class name.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CrossingSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CrossingSettingFragment.ListAdapter.ViewHolder target;

  public CrossingSettingFragment$ListAdapter$ViewHolder_ViewBinding(CrossingSettingFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks the id or the view is not a TextView.
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    CrossingSettingFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind fails here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
