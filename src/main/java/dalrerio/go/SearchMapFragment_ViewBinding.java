/*
 * Connects SearchMapFragment's view fields and click handlers to the views inside a given root
 * view, and undoes that on unbind. The constructor finds each required view by id, stores the ones
 * the fragment keeps as fields, and gives each button a debouncing click listener that forwards to
 * the matching fragment method. The button views are also kept here so unbind can remove their
 * listeners. unbind can run only once: it nulls the target first and throws on a second call.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchMapFragment_ViewBinding implements Unbinder {
  private SearchMapFragment target;

  private View btnCurrentPositionView;

  private View btnLocationReloadView;

  private View btnReloadView;

  private View btnSettingView;

  private View btnTabListView;

  private View btnTabThumbnailView;

  private View btnTabSearchView;

  public SearchMapFragment_ViewBinding(final SearchMapFragment target, View source) {
    this.target = target;

    // A required lookup fails with the given description if the id is not in the root view, so
    // every id bound here has to exist in the fragment's layout.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnCurrentPosition, "field 'btnCurrentPosition' and method 'clickBtnCurrentPosition'");
    target.btnCurrentPosition = Utils.castView(view, R.id.btnCurrentPosition, "field 'btnCurrentPosition'", ImageView.class);
    btnCurrentPositionView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnCurrentPosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLocationReload, "field 'btnLocationReload' and method 'clickBtnLocationReload'");
    target.btnLocationReload = Utils.castView(view, R.id.btnLocationReload, "field 'btnLocationReload'", ImageView.class);
    btnLocationReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnLocationReload();
      }
    });
    // Buttons with only a handler are not stored on the fragment; the view is kept here just so
    // unbind can clear its listener.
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
    // All three tab buttons call clickTab with the clicked view, and clickTab picks its action by
    // the view's id.
    view = Utils.findRequiredView(source, R.id.btnTabList, "method 'clickTab'");
    btnTabListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabThumbnail, "method 'clickTab'");
    btnTabThumbnailView = view;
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
    // Taking a local copy and then nulling the field makes a second call throw instead of touching
    // cleared fields.
    SearchMapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.btnCurrentPosition = null;
    target.btnLocationReload = null;

    // Removing the listeners stops the views from holding the fragment through their click
    // callbacks.
    btnCurrentPositionView.setOnClickListener(null);
    btnCurrentPositionView = null;
    btnLocationReloadView.setOnClickListener(null);
    btnLocationReloadView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabListView.setOnClickListener(null);
    btnTabListView = null;
    btnTabThumbnailView.setOnClickListener(null);
    btnTabThumbnailView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
