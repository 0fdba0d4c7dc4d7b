/*
 * Connects CrossingSettingFragment to its inflated layout. It binds the list, caption and register
 * button, forwards list item clicks and button clicks to the fragment, and loads nine string
 * arrays from resources. unbind nulls the three view fields and detaches both listeners, leaving
 * the arrays set. A second unbind throws.
 */
package dalrerio.go;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrossingSettingFragment_ViewBinding implements Unbinder {
  private CrossingSettingFragment target;

  private View listViewClick;
  private View btnRegistClick;

  public CrossingSettingFragment_ViewBinding(CrossingSettingFragment target, View source) {
  this.target = target;

  View view;
  // Throws if the layout lacks listView. Its text names the field and the handler clickListItem.
  view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
  target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
  listViewClick = view;
  ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
      // Forwards the clicked row view and its position to the fragment.
      target.clickListItem(p1, p2);
    }
  });
  target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
  view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
  target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
  btnRegistClick = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View p0) {
      target.clickBtnRegist();
    }
  });

  // Each array is read once here and stays on the fragment after unbind.
  Resources res = source.getContext().getResources();
  target.crossingArea = res.getStringArray(R.array.crossingArea);
  target.searchSex = res.getStringArray(R.array.searchSex);
  target.searchParam1 = res.getStringArray(R.array.searchProfileParams1);
  target.searchParam2 = res.getStringArray(R.array.searchProfileParams2);
  target.searchParam3 = res.getStringArray(R.array.searchProfileParams3);
  target.searchParam4 = res.getStringArray(R.array.searchProfileParams4);
  target.searchParam5 = res.getStringArray(R.array.searchProfileParams5);
  target.selectOnOff = res.getStringArray(R.array.selectOnOff);
  target.searchAttachment = res.getStringArray(R.array.searchAttachment);
  }

  @Override
  public void unbind() {
  CrossingSettingFragment target = this.target;
  // Guards against a double unbind, which would otherwise call setOnClickListener on a null view
  // below.
  if (target == null) throw new IllegalStateException("Bindings already cleared.");
  this.target = null;

  target.listView = null;
  target.caption = null;
  target.btnRegist = null;

  ((AdapterView<?>) listViewClick).setOnItemClickListener(null);
  listViewClick = null;
  btnRegistClick.setOnClickListener(null);
  btnRegistClick = null;
  }
}
