/*
 * Connects SearchSettingActivity's list, badge and buttons to the views inside a root view, and
 * loads option string arrays from resources into the activity's fields. The list gets an item
 * click listener that passes only the position to clickListItem, and the search and back buttons
 * get debouncing listeners that call clickBtnSearch and clickBtnBack. unbind clears the view
 * fields and listeners once and throws if called again; the arrays stay set.
 */
package dalrerio.go;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchSettingActivity_ViewBinding implements Unbinder {
  private SearchSettingActivity target;

  private View listViewView;

  private View btnSearchView;

  private View btnBackView;

  public SearchSettingActivity_ViewBinding(final SearchSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickListItem(p2);
      }
    });
    target.searchBadge = Utils.findRequiredViewAsType(source, R.id.searchBadge, "field 'searchBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'clickBtnSearch'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBack();
      }
    });
    // The arrays come from the resources of the root view's context and are read once, at bind
    // time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.searchOrderArray = res.getStringArray(R.array.searchOrder);
    target.searchSexArray = res.getStringArray(R.array.searchSex);
    target.searchAreaArray = res.getStringArray(R.array.searchArea);
    target.searchParam1Array = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2Array = res.getStringArray(R.array.searchProfileParams2);
    target.searchParam3Array = res.getStringArray(R.array.searchProfileParams3);
    target.searchParam4Array = res.getStringArray(R.array.searchProfileParams4);
    target.searchParam5Array = res.getStringArray(R.array.searchProfileParams5);
    target.searchAttachmentArray = res.getStringArray(R.array.searchAttachment);
  }

  @Override
  public void unbind() {
    // A single-use guard as in the fragment binding: a second call throws.
    SearchSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.searchBadge = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
