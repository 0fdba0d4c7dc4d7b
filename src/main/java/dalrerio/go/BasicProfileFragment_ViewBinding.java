/*
 * Wires the basic profile screen's list view and its two text buttons to the fragment. Each view
 * is looked up by id, stored in the fragment's field, and given a listener that forwards item
 * clicks or button clicks to the matching fragment method. unbind reverses this: it nulls the
 * fragment's fields and removes each listener, and it may be called only once.
 */
package dalrerio.go;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BasicProfileFragment_ViewBinding implements Unbinder {
  private BasicProfileFragment target;

  /**
   * The views are kept here apart from the fragment's fields, so unbind can still remove their
   * listeners after those fields are cleared.
   */
  private View listViewRef;
  private View btnLinkRef;
  private View btnRegistRef;

  public BasicProfileFragment_ViewBinding(final BasicProfileFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position is passed on; the clicked view and the id are dropped.
        target.clickListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLink, "field 'btnLink' and method 'clickBtnLink'");
    target.btnLink = Utils.castView(view, R.id.btnLink, "field 'btnLink'", TextView.class);
    btnLinkRef = view;
    // ButterKnife's debouncing wrapper routes the click into doClick rather than onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
    btnRegistRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBtnRegist();
      }
    });
  }

  @Override
  public void unbind() {
    BasicProfileFragment target = this.target;
    // A second unbind fails here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnLink = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnLinkRef.setOnClickListener(null);
    btnLinkRef = null;
    btnRegistRef.setOnClickListener(null);
    btnRegistRef = null;
  }
}
