/*
 * Connects an OtherSettingFragment to its inflated layout. The constructor stores the list and
 * register button in the fragment and routes list item taps, with their position, to
 * clickListItem. Register clicks go through a debouncing listener to clickBtnRegist, and the three
 * option string arrays are filled from resources. unbind() clears both view fields and removes
 * both listeners, and it may run only once, since target is nulled first.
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

public class OtherSettingFragment_ViewBinding implements Unbinder { // コード自動生成
	private OtherSettingFragment target;

	private View listViewItemView;
	private View btnRegistView;

	public OtherSettingFragment_ViewBinding(final OtherSettingFragment target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
		target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
		listViewItemView = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				target.clickListItem(position);
			}
		});
		view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
		target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", TextView.class);
		btnRegistView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickBtnRegist();
			}
		});
		Context context = source.getContext();
		Resources res = context.getResources();
		// These arrays are set before onCreateView creates the adapter, whose getView indexes
		// them.
		target.lockLocations = res.getStringArray(R.array.lockLocations);
		target.rejectRandoms = res.getStringArray(R.array.rejectRandoms);
		target.selectOnOff = res.getStringArray(R.array.selectOnOff);
	}

	@Override
	public void unbind() {
		OtherSettingFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.listView = null;
		target.btnRegist = null;

		((AdapterView<?>) listViewItemView).setOnItemClickListener(null);
		listViewItemView = null;
		btnRegistView.setOnClickListener(null);
		btnRegistView = null;
	}
}
