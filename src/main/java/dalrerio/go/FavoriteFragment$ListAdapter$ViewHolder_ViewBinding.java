/*
 * Fills the four row views of a FavoriteFragment list row holder by id when the holder is built,
 * so getView can set the image, spinner and texts without further lookups. Each lookup fails with
 * a message naming the field if the view is missing or of another type. No listeners are attached,
 * so unbind only nulls the fields, and a second call throws.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavoriteFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavoriteFragment.ListAdapter.ViewHolder target;

  public FavoriteFragment$ListAdapter$ViewHolder_ViewBinding(
      FavoriteFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // All four views are required; a row layout lacking any of them fails here, when the holder is
    // created.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.selfIntroduction = null;
  }
}
