/*
 * Fills a visit-log row holder's five view fields from one inflated row and clears them on unbind.
 * No listeners are set, so unbind only nulls fields. A second unbind throws IllegalStateException
 * because target is already null.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VisitLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VisitLogFragment.ListAdapter.ViewHolder target;

  /**
   * source is the row view passed to the ViewHolder constructor. Each lookup fails there if the
   * row layout lacks the id, and the error names the field.
   */
  public VisitLogFragment$ListAdapter$ViewHolder_ViewBinding(
      final VisitLogFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail,
      "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar,
      "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName,
      "field 'userName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance,
      "field 'distance'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction,
      "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    VisitLogFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.distance = null;
    target.selfIntroduction = null;
  }
}
