/*
 * Wires a SearchThumbnailFragment to its inflated layout. The constructor looks up each required
 * view by id, stores the typed ones in the fragment's fields, and attaches listeners that send
 * grid item clicks and button clicks to the fragment's handler methods. Each view with a listener
 * is also kept in this object's own View fields, so unbind can detach the listener later. unbind
 * may run once after construction: it clears the fragment fields and the listeners, and a second
 * call throws.
 */
package dalrerio.go;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchThumbnailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private SearchThumbnailFragment target;

  /**
   * Kept only so unbind can remove the listeners. For btnReload, btnSetting, btnTabList and
   * btnTabSearch this binding sets no fragment field, so these references are the only ones it
   * holds.
   */
  private View thumbnailGridView;
  private View btnNextSearchView;
  private View btnTabMapView;
  private View btnReloadView;
  private View btnSettingView;
  private View btnTabListView;
  private View btnTabSearchView;

  public SearchThumbnailFragment_ViewBinding(final SearchThumbnailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickThumbnail'");
    target.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
    thumbnailGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the item position reaches the fragment; the clicked view and the row id are
        // dropped.
        target.clickThumbnail(p2);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnNextSearch, "field 'btnNextSearch' and method 'clickBtnNextSearch'");
    target.btnNextSearch = Utils.castView(view, R.id.btnNextSearch, "field 'btnNextSearch'", TextView.class);
    btnNextSearchView = view;
    // DebouncingOnClickListener ignores clicks that arrive before a reset posted to the main
    // thread has run, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnNextSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabMap, "field 'btnTabMap' and method 'clickTab'");
    target.btnTabMap = Utils.castView(view, R.id.btnTabMap, "field 'btnTabMap'", TextView.class);
    btnTabMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The three tab buttons share clickTab and pass the clicked view, so the fragment tells
        // the tabs apart by that view.
        target.clickTab(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.btnTabList, "method 'clickTab'");
    btnTabListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSearch, "method 'clickTab'");
    btnTabSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchThumbnailFragment target = this.target;
    // A second unbind throws instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four views this binding assigned to fragment fields are nulled here.
    target.thumbnailGrid = null;
    target.swipeRefreshLayout = null;
    target.btnNextSearch = null;
    target.btnTabMap = null;

    ((AdapterView<?>) thumbnailGridView).setOnItemClickListener(null);
    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the released fragment.
    thumbnailGridView = null;
    btnNextSearchView.setOnClickListener(null);
    btnNextSearchView = null;
    btnTabMapView.setOnClickListener(null);
    btnTabMapView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabListView.setOnClickListener(null);
    btnTabListView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
