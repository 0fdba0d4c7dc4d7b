package dalrerio.go;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnNavHomeView;
  private View btnNavSearchView;
  private View btnNavBoardView;
  private View btnNavHistoryView;
  private View btnNavRandomView;
  private View btnNavPointView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = b_2.a(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.footerLayout = b_2.a(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    target.footerWebBanner = b_2.a(source, R.id.footerWebBanner, "field 'footerWebBanner'", WebView.class);
    view = b_2.a(source, R.id.btnNavHome, "field 'btnNavHome' and method 'clickNavMenu'");
    target.btnNavHome = b_2.b(view, R.id.btnNavHome, "field 'btnNavHome'", FrameLayout.class);
    btnNavHomeView = view;
    view.setOnClickListener(new a_2() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = b_2.a(source, R.id.btnNavSearch, "field 'btnNavSearch' and method 'clickNavMenu'");
    target.btnNavSearch = b_2.b(view, R.id.btnNavSearch, "field 'btnNavSearch'", LinearLayout.class);
    btnNavSearchView = view;
    view.setOnClickListener(new a_2() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = b_2.a(source, R.id.btnNavBoard, "field 'btnNavBoard' and method 'clickNavMenu'");
    target.btnNavBoard = b_2.b(view, R.id.btnNavBoard, "field 'btnNavBoard'", LinearLayout.class);
    btnNavBoardView = view;
    view.setOnClickListener(new a_2() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = b_2.a(source, R.id.btnNavHistory, "field 'btnNavHistory' and method 'clickNavMenu'");
    target.btnNavHistory = b_2.b(view, R.id.btnNavHistory, "field 'btnNavHistory'", LinearLayout.class);
    btnNavHistoryView = view;
    view.setOnClickListener(new a_2() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = b_2.a(source, R.id.btnNavRandom, "field 'btnNavRandom' and method 'clickNavMenu'");
    target.btnNavRandom = b_2.b(view, R.id.btnNavRandom, "field 'btnNavRandom'", LinearLayout.class);
    btnNavRandomView = view;
    view.setOnClickListener(new a_2() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
    view = b_2.a(source, R.id.btnNavPoint, "field 'btnNavPoint' and method 'clickNavMenu'");
    target.btnNavPoint = b_2.b(view, R.id.btnNavPoint, "field 'btnNavPoint'", LinearLayout.class);
    btnNavPointView = view;
    target.unreadBadge = b_2.a(source, R.id.unreadBadge, "field 'unreadBadge'", TextView.class);
    view.setOnClickListener(new a_2() {
      @Override public void doClick(View p0) {
        target.clickNavMenu(p0);
      }
    });
  }

  @Override public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
