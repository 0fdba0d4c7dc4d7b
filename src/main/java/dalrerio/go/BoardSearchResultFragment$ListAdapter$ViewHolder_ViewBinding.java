/*
 * Fills the view fields of one search-result row holder from that row's inflated view, and clears
 * them again on unbind. The constructor does all eight lookups at once. Unbind may run only once
 * per instance.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private BoardSearchResultFragment.ListAdapter.ViewHolder target;

    /**
     * Each lookup throws if the id is absent from the row layout or the view is not of the stated
     * class, so the row layout must contain all eight ids.
     */
    public BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding(BoardSearchResultFragment.ListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.boardTime = Utils.findRequiredViewAsType(source, R.id.boardTime, "field 'boardTime'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
        target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
        target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BoardSearchResultFragment.ListAdapter.ViewHolder target = this.target;
        // Guards against a second unbind. The target reference is dropped on the next line, so any
        // later call trips this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the row's views be collected even if the holder object stays
        // reachable.
        target.thumbnail = null;
        target.progressBar = null;
        target.userName = null;
        target.boardTime = null;
        target.address = null;
        target.category = null;
        target.viewCount = null;
        target.boardTitle = null;
    }
}
