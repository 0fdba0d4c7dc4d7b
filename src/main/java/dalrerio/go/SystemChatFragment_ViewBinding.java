/*
 * Binds a SystemChatFragment to its layout. The constructor looks up five views into the
 * fragment's fields. It also gives the back and settings buttons click listeners that call
 * clickBtnBack and clickBtnSetting. The two button views are kept so that unbind can detach those
 * listeners. unbind clears everything once; a second call throws IllegalStateException because
 * target is already null.
 */
package dalrerio.go;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds SystemChatFragment's views and its back and settings buttons.
 */
public class SystemChatFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which is how a repeated unbind is detected.
     */
    private SystemChatFragment target;

    private View btnBackView;
    private View btnSettingView;

    public SystemChatFragment_ViewBinding(final SystemChatFragment target, View source) {
        this.target = target;

        View view;
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
        target.btnProfile = Utils.findRequiredView(source, R.id.btnProfile, "field 'btnProfile'");
        target.userMenu = Utils.findRequiredView(source, R.id.userMenu, "field 'userMenu'");
        target.chatList = Utils.findRequiredViewAsType(source, R.id.chatList, "field 'chatList'", ListView.class);
        target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
        // Each required lookup fails at bind time when its id is missing from source, and the
        // quoted text names the field or method in that error.
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
        btnBackView = view;
        // The debouncing listener filters quick repeat taps, so one double tap does not run
        // clickBtnBack twice.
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
        SystemChatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.headerTitle = null;
        target.btnProfile = null;
        target.userMenu = null;
        target.chatList = null;
        target.inputForm = null;
        // The anonymous listeners hold the fragment, so they are removed before the view
        // references are dropped.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
    }
}
