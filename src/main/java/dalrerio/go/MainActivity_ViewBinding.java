/*
 * Connects MainActivity's layout to its fields. It finds the root, the footer, the banner web
 * view, six navigation buttons and an unread badge by id, casting each to the type the activity
 * declares. Every navigation button gets a debouncing click listener that passes the tapped view
 * to clickNavMenu, so one handler serves all six and tells them apart by the view. Unbind reverses
 * this, nulling the activity's fields and detaching each click listener, and may be called only
 * once.
 */
package dalrerio.go;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null here marks the bindings as already cleared.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the click listeners; views without listeners are not stored
   * here.
   */
  private View btnNavHomeView;
  private View btnNavSearchView;
  private View btnNavBoardView;
  private View btnNavHistoryView;
  private View btnNavRandomView;
  private View btnNavPointView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // These three views have no handlers, so they are found and cast in one step and not kept in
    // this class.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    target.footerWebBanner = Utils.findRequiredViewAsType(source, R.id.footerWebBanner, "field 'footerWebBanner'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btnNavHome, "field 'btnNavHome' and method 'clickNavMenu'");
    // The home button is cast to FrameLayout while the other five are LinearLayout; the layout's
    // view types must match or the cast fails at bind time.
    target.btnNavHome = Utils.castView(view, R.id.btnNavHome, "field 'btnNavHome'", FrameLayout.class);
    btnNavHomeView = view;
    // Passing p0 lets clickNavMenu tell which button was tapped. The debouncing listener drops
    // clicks that arrive before the main thread's next posted task. Its gate is shared across such
    // listeners, so two quick taps on different buttons reach clickNavMenu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavSearch, "field 'btnNavSearch' and method 'clickNavMenu'");
    target.btnNavSearch = Utils.castView(view, R.id.btnNavSearch, "field 'btnNavSearch'", LinearLayout.class);
    btnNavSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavBoard, "field 'btnNavBoard' and method 'clickNavMenu'");
    target.btnNavBoard = Utils.castView(view, R.id.btnNavBoard, "field 'btnNavBoard'", LinearLayout.class);
    btnNavBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavHistory, "field 'btnNavHistory' and method 'clickNavMenu'");
    target.btnNavHistory = Utils.castView(view, R.id.btnNavHistory, "field 'btnNavHistory'", LinearLayout.class);
    btnNavHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavRandom, "field 'btnNavRandom' and method 'clickNavMenu'");
    target.btnNavRandom = Utils.castView(view, R.id.btnNavRandom, "field 'btnNavRandom'", LinearLayout.class);
    btnNavRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavPoint, "field 'btnNavPoint' and method 'clickNavMenu'");
    target.btnNavPoint = Utils.castView(view, R.id.btnNavPoint, "field 'btnNavPoint'", LinearLayout.class);
    btnNavPointView = view;
    // The badge lookup sits between the button's cast and its listener; the order does not matter
    // here since the badge has no handler.
    target.unreadBadge = Utils.findRequiredViewAsType(source, R.id.unreadBadge, "field 'unreadBadge'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
  }

  @Override public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the activity must not touch these views after
    // unbinding.
    target.rootView = null;
    target.footerLayout = null;
    target.footerWebBanner = null;
    target.btnNavHome = null;
    target.btnNavSearch = null;
    target.btnNavBoard = null;
    target.btnNavHistory = null;
    target.btnNavRandom = null;
    target.btnNavPoint = null;
    target.unreadBadge = null;

    // Removing the listeners keeps late clicks from calling clickNavMenu on an unbound activity.
    btnNavHomeView.setOnClickListener(null);
    btnNavHomeView = null;
    btnNavSearchView.setOnClickListener(null);
    btnNavSearchView = null;
    btnNavBoardView.setOnClickListener(null);
    btnNavBoardView = null;
    btnNavHistoryView.setOnClickListener(null);
    btnNavHistoryView = null;
    btnNavRandomView.setOnClickListener(null);
    btnNavRandomView = null;
    btnNavPointView.setOnClickListener(null);
    btnNavPointView = null;
  }
}
