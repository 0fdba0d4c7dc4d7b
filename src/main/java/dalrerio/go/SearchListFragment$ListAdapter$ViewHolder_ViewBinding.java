package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

/**
 * Fills the holder's fields from a row view; unbind nulls them again.
 */
public class SearchListFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchListFragment.ListAdapter.ViewHolder target;

  public SearchListFragment$ListAdapter$ViewHolder_ViewBinding(SearchListFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = b_2.a(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = b_2.a(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = b_2.a(source, R.id.userName, "field 'userName'", TextView.class);
    target.distance = b_2.a(source, R.id.distance, "field 'distance'", TextView.class);
    target.selfIntroduction = b_2.a(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchListFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.distance = null;
    target.selfIntroduction = null;
  }
}
