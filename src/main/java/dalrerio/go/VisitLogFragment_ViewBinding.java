/*
 * Connects a VisitLogFragment to its inflated layout. The constructor looks up each view by id,
 * stores three of them in the fragment's fields and attaches listeners that pass list-row taps and
 * button clicks on to the fragment's handlers. It also loads one colour and three drawables into
 * the fragment. The views that carry listeners are kept here so that unbind can detach those
 * listeners later. unbind clears the target first, so calling it a second time throws
 * IllegalStateException.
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

/**
 * Binds the fragment's views, click handlers, colour and drawables, and undoes all of these in
 * unbind.
 */
public class VisitLogFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private VisitLogFragment target;

  /**
   * Each of these holds a view only so unbind can remove its listener. The crossing and favourite
   * tabs are reachable only through these fields.
   */
  private View listViewClick;
  private View btnTabCrossingClick;
  private View btnTabFavoriteClick;
  private View btnReloadClick;
  private View btnSettingClick;

  public VisitLogFragment_ViewBinding(VisitLogFragment target, View source) {
  	this.target = target;

  View view;
  // findRequiredView throws if source has no view with this id; the description string names the
  // field and method in that error.
  view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickList'");
  target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
  listViewClick = view;
  ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
      // Only the row position is passed on; the clicked view and the row id are dropped. Tapping
      // the third row calls clickList(2).
      target.clickList(p2);
    }
  });
  target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout,
      "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  target.btnTabVisit = Utils.findRequiredViewAsType(source, R.id.btnTabVisit,
      "field 'btnTabVisit'", TextView.class);
  // The crossing and favourite tabs have no field of their own, only a click handler.
  view = Utils.findRequiredView(source, R.id.btnTabCrossing, "method 'clickTab'");
  btnTabCrossingClick = view;
  // A DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
  // calls the handler once.
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      // Both tabs call the same clickTab; the pressed view passed in is the only thing that
      // differs between them.
      target.clickTab(p0);
    }
  });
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

  // The colour and drawables are resolved once, from the context of the bound view.
  Context context = source.getContext();
  // unbind does not clear these resources, so they stay on the fragment after unbinding.
  target.tabSelectedColor = android.support.v4.content.ContextCompat.getColor(context, R.color.TabSelected);
  target.noImageMale = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.no_image_male);
  target.noImageFemale = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.no_image_female);
  target.tabSelected = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.tab_selected);
  }

  @Override
  public void unbind() {
  VisitLogFragment target = this.target;
  if (target == null) throw new IllegalStateException("Bindings already cleared.");
  this.target = null;

  // Field views are nulled on the fragment. Views held here first have their listeners removed and
  // are then dropped.
  target.listView = null;
  target.swipeRefreshLayout = null;
  target.btnTabVisit = null;

  ((AdapterView<?>) listViewClick).setOnItemClickListener(null);
  listViewClick = null;
  btnTabCrossingClick.setOnClickListener(null);
  btnTabCrossingClick = null;
  btnTabFavoriteClick.setOnClickListener(null);
  btnTabFavoriteClick = null;
  btnReloadClick.setOnClickListener(null);
  btnReloadClick = null;
  btnSettingClick.setOnClickListener(null);
  btnSettingClick = null;
  }
}
