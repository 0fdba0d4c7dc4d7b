/*
 * Connects the search-result fragment's view fields and click handlers to its inflated layout, and
 * detaches them on unbind. The constructor looks up each id once and keeps every view that
 * received a listener, so unbind can remove it. Unbind may be called only once.
 */
package dalrerio.go;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoardSearchResultFragment_ViewBinding implements Unbinder {
    private BoardSearchResultFragment target;

    private View listViewItemView;
    private View btnBackView;
    private View btnSearchBoardView;
    private View btnSettingView;

    public BoardSearchResultFragment_ViewBinding(final BoardSearchResultFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the listView field and its item click listener. The tapped
        // position is forwarded to clickListView.
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListView'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        listViewItemView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.clickListView(position);
            }
        });
        target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
        btnBackView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnBack();
            }
        });
        // The search button is wired to clickBtnBack as well, so both buttons pop the back stack.
        view = Utils.findRequiredView(source, R.id.btnSearchBoard, "method 'clickBtnBack'");
        btnSearchBoardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
        btnSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnSetting();
            }
        });
    }

    @Override
    public void unbind() {
        BoardSearchResultFragment target = this.target;
        // Guards against a second unbind, because target is nulled on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.listView = null;
        target.result = null;
        target.swipeRefreshLayout = null;
        ((AdapterView<?>) listViewItemView).setOnItemClickListener(null);
        listViewItemView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnSearchBoardView.setOnClickListener(null);
        btnSearchBoardView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
    }
}
