/*
 * Looks up the headline and value text views of one profile-visibility row and stores them in its
 * ViewHolder, and clears them again on unbind.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
	private ProfileOpenSettingFragment.ListAdapter.ViewHolder target;

	public ProfileOpenSettingFragment$ListAdapter$ViewHolder_ViewBinding(
							ProfileOpenSettingFragment.ListAdapter.ViewHolder target, View source) {
		this.target = target;

		// Both ids must exist in menu_list_item2, or the lookup throws when the row is first
		// inflated.
		target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
		target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
	}

	@Override
	public void unbind() {
		ProfileOpenSettingFragment.ListAdapter.ViewHolder target = this.target;
		// Calling unbind twice throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.menuListHeadline = null;
		target.menuListValue = null;
	}
}
