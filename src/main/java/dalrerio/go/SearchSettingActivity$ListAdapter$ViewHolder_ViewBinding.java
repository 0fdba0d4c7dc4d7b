/*
 * Fills a settings-list row holder's two TextView fields from its row view and clears them on
 * unbind. Both views are required, so a row layout lacking either id fails in the constructor.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchSettingActivity.ListAdapter.ViewHolder target;

  public SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding(SearchSettingActivity.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchSettingActivity.ListAdapter.ViewHolder target = this.target;
    // Clearing target below makes a second unbind call throw here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
