/*
 * Fills the thumbnailItem and progressBar fields of a SelectAvatarActivity grid cell holder from
 * the cell's view, failing if either id is absent or has the wrong type. unbind nulls both fields
 * once and throws on a second call; no listeners are involved.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectAvatarActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectAvatarActivity.ListAdapter.ViewHolder target;

  public SelectAvatarActivity$ListAdapter$ViewHolder_ViewBinding(SelectAvatarActivity.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectAvatarActivity.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
    target.progressBar = null;
  }
}
