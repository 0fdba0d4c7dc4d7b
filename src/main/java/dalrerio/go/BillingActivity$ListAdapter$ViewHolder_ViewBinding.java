/*
 * Connects a list row's holder to its views: the constructor finds the buy image and the progress
 * bar in the row by resource id and assigns them to the holder, and unbind later nulls both
 * fields.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BillingActivity$ListAdapter$ViewHolder_ViewBinding
  implements Unbinder
{
  private BillingActivity.ListAdapter.ViewHolder target;

  public BillingActivity$ListAdapter$ViewHolder_ViewBinding(BillingActivity.ListAdapter.ViewHolder target, View source)
  {
    this.target = target;

    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  public void unbind()
  {
    BillingActivity.ListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBuy = null;
    target.progressBar = null;
  }
}
