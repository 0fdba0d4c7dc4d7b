/*
 * Binds one profile list row's title and value text views into its ViewHolder; unbind nulls both
 * and throws if called a second time.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyProfileFragment.ListAdapter.ViewHolder target;

  public MyProfileFragment$ListAdapter$ViewHolder_ViewBinding(MyProfileFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws at bind time if profile_list_item lacks the id, so a row without both
    // views fails at once.
    target.profileTitle = Utils.findRequiredViewAsType(source, R.id.profileTitle, "field 'profileTitle'", TextView.class);
    target.profileValue = Utils.findRequiredViewAsType(source, R.id.profileValue, "field 'profileValue'", TextView.class);
  }

  @Override public void unbind() {
    MyProfileFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileTitle = null;
    target.profileValue = null;
  }
}
