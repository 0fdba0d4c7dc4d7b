/*
 * Binds a ThumbnailAdapter.ViewHolder to its item layout: the constructor finds the thumbnailItem
 * and progressBar views in the source view and stores them in the holder, and unbind clears both
 * fields.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserListActivity.ThumbnailAdapter.ViewHolder target;

  public UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding(UserListActivity.ThumbnailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UserListActivity.ThumbnailAdapter.ViewHolder target = this.target;
    // Calling unbind twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
    target.progressBar = null;
  }
}
