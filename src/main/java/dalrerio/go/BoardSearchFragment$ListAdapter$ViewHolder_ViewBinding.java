/*
 * Looks up the headline and value TextViews in a row's view and stores them in the given
 * ViewHolder's fields; Utils.findRequiredViewAsType fails if either view is missing or has another
 * type. unbind clears those fields and the stored target.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardSearchFragment.ListAdapter.ViewHolder target;

  public BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding(BoardSearchFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardSearchFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
