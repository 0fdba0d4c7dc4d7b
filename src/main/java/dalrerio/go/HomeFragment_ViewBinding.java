/*
 * Wires a HomeFragment to the views under a given root. The constructor looks up each required
 * view by id, stores the typed view in the fragment's fields, and attaches listeners that forward
 * tab taps, button taps and list item events to the fragment's handler methods. It then loads tab
 * colors and drawables from resources. Each view that gets a listener is also kept in a private
 * field, so unbind can detach it later. unbind may run only once; after it, the fragment's view
 * fields are null.
 */
package dalrerio.go;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; a null value marks the bindings as already released.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the listener set on this view; the same holds for the other
   * View fields below.
   */
  private View btnTabAllView;

  private View btnTabRandomView;

  private View btnTabIndividualView;

  private View btnTabSystemMessageView;

  private View messageListView;

  private View btnReloadView;

  private View btnSettingView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // If the layout has no view with this id, findRequiredView throws an exception that quotes the
    // description string. A missing id therefore fails at bind time rather than on the first tap.
    view = Utils.findRequiredView(source, R.id.btnTabAll, "field 'btnTabAll' and method 'clickTab'");
    target.btnTabAll = Utils.castView(view, R.id.btnTabAll, "field 'btnTabAll'", TextView.class);
    btnTabAllView = view;
    // All four tabs route to the same clickTab handler and pass the tapped view, so the fragment
    // tells the tabs apart by that view. The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabRandom, "field 'btnTabRandom' and method 'clickTab'");
    target.btnTabRandom = Utils.castView(view, R.id.btnTabRandom, "field 'btnTabRandom'", TextView.class);
    btnTabRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabIndividual, "field 'btnTabIndividual' and method 'clickTab'");
    target.btnTabIndividual = Utils.castView(view, R.id.btnTabIndividual, "field 'btnTabIndividual'", TextView.class);
    btnTabIndividualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage' and method 'clickTab'");
    target.btnTabSystemMessage = Utils.castView(view, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage'", TextView.class);
    btnTabSystemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    // The list is stored in the fragment and gets both item listeners. Its handlers receive only
    // the position, not the row view or the id.
    view = Utils.findRequiredView(source, R.id.messageList, "field 'messageList', method 'clickMessageList', and method 'longClickMessageList'");
    target.messageList = Utils.castView(view, R.id.messageList, "field 'messageList'", ListView.class);
    messageListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickMessageList(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment's boolean is returned as is; true marks the long press as consumed, so no
        // item click follows it.
        return target.longClickMessageList(p2);
      }
    });
    // The refresh layout gets no listener here, so it is bound by type only and no private
    // reference is kept for unbind.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
    // Resources are resolved with the root view's context through ContextCompat, which gives color
    // and drawable lookup across platform versions.
    Context context = source.getContext();
    target.tabSelectedColor = android.support.v4.content.ContextCompat.getColor(context, R.color.TabSelected);
    target.tabNonSelectColor = android.support.v4.content.ContextCompat.getColor(context, R.color.TabNonSelect);
    target.thumbInfo = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.thumb_info);
    target.tabSelected = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tab_selected);
    target.tabNonSelect = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tab_nonselect);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second call hits the
    // null check and throws.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTabAll = null;
    target.btnTabRandom = null;
    target.btnTabIndividual = null;
    target.btnTabSystemMessage = null;
    target.messageList = null;
    target.swipeRefreshLayout = null;

    // Removing each listener drops the anonymous classes that capture the fragment, so the views
    // no longer keep it reachable.
    btnTabAllView.setOnClickListener(null);
    btnTabAllView = null;
    btnTabRandomView.setOnClickListener(null);
    btnTabRandomView = null;
    btnTabIndividualView.setOnClickListener(null);
    btnTabIndividualView = null;
    btnTabSystemMessageView.setOnClickListener(null);
    btnTabSystemMessageView = null;
    ((AdapterView<?>) messageListView).setOnItemClickListener(null);
    ((AdapterView<?>) messageListView).setOnItemLongClickListener(null);
    messageListView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
