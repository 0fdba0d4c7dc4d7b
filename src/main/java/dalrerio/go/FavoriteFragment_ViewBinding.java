/*
 * Connects FavoriteFragment to its inflated layout: it looks up the required views into the
 * fragment's fields, attaches listeners that call the fragment's handlers, and loads colors and
 * drawables through ContextCompat. Both tab buttons call clickTab, which switches on the view's
 * id. Every view that gets a listener is also kept in a private field, including the crossing,
 * reload and setting buttons that the fragment has no field for, so unbind can detach all the
 * listeners. The fragment calls unbind from onDestroyView; a second call throws.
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

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  private View listViewRef;
  private View btnTabCrossingRef;
  private View btnTabVisitRef;
  private View btnReloadRef;
  private View btnSettingRef;

  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;

    View view;
    // One lookup of the list serves the field and both the item-click and long-press handlers.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView', method 'clickList', and method 'longClickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickList(p2);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The handler's result is passed through, so longClickList returning true consumes the
        // long press.
        return target.longClickList(p2);
      }
    });
    // Bound as a field only; the fragment sets its refresh listener itself in onCreateView.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
    target.btnTabVisit = Utils.castView(view, R.id.btnTabVisit, "field 'btnTabVisit'", TextView.class);
    btnTabVisitRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    target.btnTabFavorite = Utils.findRequiredViewAsType(source, R.id.btnTabFavorite, "field 'btnTabFavorite'", TextView.class);
    // The crossing tab is looked up only for its click listener and is never stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.btnTabCrossing, "method 'clickTab'");
    btnTabCrossingRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });

    // The colors and drawables are loaded once, at bind time, from the layout's context; unbind
    // leaves them on the fragment.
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
    FavoriteFragment target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first. Listeners are then removed through the saved view references, which
    // stay valid after those fields are cleared.
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.btnTabVisit = null;
    target.btnTabFavorite = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    ((AdapterView<?>) listViewRef).setOnItemLongClickListener(null);
    listViewRef = null;
    btnTabVisitRef.setOnClickListener(null);
    btnTabVisitRef = null;
    btnTabCrossingRef.setOnClickListener(null);
    btnTabCrossingRef = null;
    btnReloadRef.setOnClickListener(null);
    btnReloadRef = null;
    btnSettingRef.setOnClickListener(null);
    btnSettingRef = null;
  }
}
