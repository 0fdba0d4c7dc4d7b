/*
 * Binds BillingActivity to its layout: the constructor looks up the point text, item list and
 * banner web view by id and stores them in the activity, and wires the close button to
 * clickBtnClose. unbind clears those fields and the button listener, and may run only once.
 */
package dalrerio.go;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BillingActivity_ViewBinding
  implements Unbinder
{
  private BillingActivity target;
  private View btnCloseView;

  public BillingActivity_ViewBinding(final BillingActivity target, View source)
  {
    this.target = target;

    target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
    target.itemList = Utils.findRequiredViewAsType(source, R.id.itemList, "field 'itemList'", ListView.class);
    target.webBanner = Utils.findRequiredViewAsType(source, R.id.webBanner, "field 'webBanner'", WebView.class);

    View view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    this.btnCloseView = view;
    // Clicks reach clickBtnClose through this debouncing wrapper, an anonymous class that captures
    // the final target.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clicked)
      {
        target.clickBtnClose();
      }
    });
  }

  public void unbind()
  {
    BillingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointText = null;
    target.itemList = null;
    target.webBanner = null;

    // Removing the listener drops the button's reference to that anonymous class, which captures
    // the activity.
    this.btnCloseView.setOnClickListener(null);
    this.btnCloseView = null;
  }
}
