/*
 * Connects a ProfileOpenSettingFragment to its inflated layout. The constructor looks up the list
 * and the register button and stores them in the fragment's fields. List taps go to clickListItem
 * and button taps to clickBtnRegist, and profileOpenCds is filled from a string array resource.
 * unbind() clears the fields and the listeners and may run only once.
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

/**
 * Binds the list, the register button and the profileOpenCds array to the fragment; unbind()
 * reverses it.
 */
public class ProfileOpenSettingFragment_ViewBinding implements Unbinder {
	private ProfileOpenSettingFragment target;

	/**
	 * These keep their own references to the views so unbind can remove their listeners after the
	 * fragment's fields have been nulled.
	 */
	private View listViewItemView;
	private View btnRegistView;

	public ProfileOpenSettingFragment_ViewBinding(final ProfileOpenSettingFragment target, View source) {
		this.target = target;

		View view;
		// The description text names both the field and the method, and appears in the error if
		// the id is missing from the layout.
		view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
		target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
		listViewItemView = view;
		((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Only the row position is passed on; the row view and the id are dropped.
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
		// This is a resource value, not a view, so unbind leaves it set.
		target.profileOpenCds = context.getResources().getStringArray(R.array.profileOpenCds);
	}

	@Override
	public void unbind() {
		ProfileOpenSettingFragment target = this.target;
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
