/*
 * Binds the four child views of one thumbnail grid cell to the fields of its view holder by
 * resource id, and releases them again on unbind. The holder is kept until unbind so that it can
 * be cleared.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target;

  public SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding(SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from the cell layout or its
    // view is not of the requested class. The quoted field name is used in that exception's
    // message.
    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.noImage = Utils.findRequiredViewAsType(source, R.id.noImage, "field 'noImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target = this.target;
    // The target is set to null right after this check, so a second unbind call fails here instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
    target.noImage = null;
    target.progressBar = null;
    target.frame = null;
  }
}
