/*
 * Connects CrossingLogFragment to its inflated layout. The constructor finds each required view,
 * stores it in the fragment's fields, attaches listeners that forward to the fragment's handler
 * methods, and then loads colors and drawables through ContextCompat. unbind clears the view
 * fields and detaches every listener, leaving the color and drawable fields set. Calling unbind
 * twice throws IllegalStateException.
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

public class CrossingLogFragment_ViewBinding implements Unbinder {
  private CrossingLogFragment target;

  /**
   * Kept only so unbind can remove the listeners it attached.
   */
  private View listViewClick;
  private View btnTabVisitClick;
  private View btnTabFavoriteClick;
  private View btnReloadClick;
  private View btnSettingClick;

  public CrossingLogFragment_ViewBinding(CrossingLogFragment target, View source) {
  	this.target = target;

  View view;
  // Throws if the layout has no such id. The message names both the field and the handler that
  // needed it.
  view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickList'");
  target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
  listViewClick = view;
  ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
      target.clickList(p2);
    }
  });
  target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout,
      "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  view = Utils.findRequiredView(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
  target.btnTabVisit = Utils.castView(view, R.id.btnTabVisit, "field 'btnTabVisit'", TextView.class);
  btnTabVisitClick = view;
  // ButterKnife's debouncing listener suppresses a rapid repeat click before forwarding to
  // clickTab.
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.clickTab(p0);
    }
  });
  target.btnTabCrossing = Utils.findRequiredViewAsType(source, R.id.btnTabCrossing,
      "field 'btnTabCrossing'", TextView.class);
  // Not stored in any fragment field; only its click listener is attached.
  view = Utils.findRequiredView(source, R.id.btnTabFavorite, "method 'clickTab'");
  btnTabFavoriteClick = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.clickTab(p0);
    }
  });
  view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
  btnReloadClick = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.clickBtnReload();
    }
  });
  view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
  btnSettingClick = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.clickBtnSetting();
    }
  });

  // ContextCompat resolves colors and drawables in a way that works across API levels.
  Context context = source.getContext();
  target.tabSelectedColor = android.support.v4.content.ContextCompat.getColor(context, R.color.TabSelected);
  target.tabNonSelectColor = android.support.v4.content.ContextCompat.getColor(context, R.color.TabNonSelect);
  target.noImageMale = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.no_image_male);
  target.noImageFemale = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.no_image_female);
  target.tabSelected = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tab_selected);
  target.tabNonSelect = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tab_nonselect);
  }

  @Override
  public void unbind() {
  CrossingLogFragment target = this.target;
  if (target == null) throw new IllegalStateException("Bindings already cleared.");
  this.target = null;

  // Only view fields are nulled. The resource fields keep their values.
  target.listView = null;
  target.swipeRefreshLayout = null;
  target.btnTabVisit = null;
  target.btnTabCrossing = null;

  ((AdapterView<?>) listViewClick).setOnItemClickListener(null);
  listViewClick = null;
  btnTabVisitClick.setOnClickListener(null);
  btnTabVisitClick = null;
  btnTabFavoriteClick.setOnClickListener(null);
  btnTabFavoriteClick = null;
  btnReloadClick.setOnClickListener(null);
  btnReloadClick = null;
  btnSettingClick.setOnClickListener(null);
  btnSettingClick = null;
  }
}
