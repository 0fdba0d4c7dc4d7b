/*
 * Wires DetailedProfileFragment to its inflated layout: the constructor looks up the list and
 * register button, stores them in the fragment's fields, sends list item taps to clickListItem and
 * button taps to clickBtnRegist, then loads the profileParamTitles string array into the fragment.
 * The private view references keep the views that carry listeners, so unbind can still detach
 * those listeners after it has nulled the fragment's fields.
 */
package dalrerio.go;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DetailedProfileFragment_ViewBinding implements Unbinder {
  private DetailedProfileFragment target;

  private View listViewRef;
  private View btnRegistRef;

  public DetailedProfileFragment_ViewBinding(final DetailedProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the tapped position reaches the fragment; the row view and id are dropped.
        target.clickListItem(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
    btnRegistRef = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so one burst of taps
    // calls clickBtnRegist once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnRegist();
      }
    });

    Context context = source.getContext();
    target.profileParamTitles = context.getResources().getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    DetailedProfileFragment target = this.target;
    // unbind may run once per binding; a second call fails here because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
    btnRegistRef.setOnClickListener(null);
    btnRegistRef = null;
  }
}
