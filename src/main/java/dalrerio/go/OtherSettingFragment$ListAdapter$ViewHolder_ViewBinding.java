/*
 * Fills a list row holder's headline and value text views from the given row view, and clears both
 * when unbound. A second unbind() throws IllegalStateException because target is already null.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class OtherSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder { // コード自動生成
	private OtherSettingFragment.ListAdapter.ViewHolder target;

	public OtherSettingFragment$ListAdapter$ViewHolder_ViewBinding(
							OtherSettingFragment.ListAdapter.ViewHolder target, View source) {
		this.target = target;

		// Each lookup fails with an error naming the field if the row layout lacks that id.
		target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
		target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
	}

	@Override
	public void unbind() {
		OtherSettingFragment.ListAdapter.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.menuListHeadline = null;
		target.menuListValue = null;
	}
}
