/*
 * Attaches the settings menu ListView to a MenuFragment and forwards each row tap to clickListItem
 * with the tapped position. unbind() clears the field and the listener and works only once.
 */
package dalrerio.go;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the settings menu list together with its item-click handler.
 */
public class SettingActivity$MenuFragment_ViewBinding implements Unbinder {
  private SettingActivity.MenuFragment target;

  /**
   * Kept so unbind can still remove the item listener after target.listView has been set to null.
   */
  private View listViewView;

  public SettingActivity$MenuFragment_ViewBinding(final SettingActivity.MenuFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // p2 is the row position, the only value clickListItem uses.
        target.clickListItem(p2);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity.MenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
  }
}
