/*
 * Binds a ProfileMenuFragment to its layout. The constructor finds the required listView, stores
 * it in the fragment, forwards each item click's position to clickListItem and loads the
 * profileOpenCds string array from resources. unbind nulls the list field and removes the click
 * listener through the saved view, and it throws if called twice.
 */
package dalrerio.go;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileMenuFragment_ViewBinding implements Unbinder {
  private ProfileMenuFragment target;

  private View listViewView;

  public ProfileMenuFragment_ViewBinding(final ProfileMenuFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the clicked row view and the ID are dropped, and
        // getItemId returns the position anyway.
        target.clickListItem(p2);
      }
    });
    Context context = source.getContext();
    target.profileOpenCds = context.getResources().getStringArray(R.array.profileOpenCds);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
  }
}
