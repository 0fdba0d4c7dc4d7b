/*
 * Fills the four view fields of an ArticleFragment list-row holder from a row layout. unbind nulls
 * them and drops its target, so a second call throws IllegalStateException.
 */
package dalrerio.go;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleFragment.ListAdapter.ViewHolder target;

  public ArticleFragment$ListAdapter$ViewHolder_ViewBinding(ArticleFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or has the wrong type, so every row
    // layout passed in must contain menuListItem, menuListHeadline, menuListValue and separator.
    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    target.separator = Utils.findRequiredViewAsType(source, R.id.separator, "field 'separator'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
    target.separator = null;
  }
}
