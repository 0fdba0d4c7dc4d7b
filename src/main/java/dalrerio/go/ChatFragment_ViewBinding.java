/*
 * Connects ChatFragment's layout to its fields and handlers: seven view fields, a touch listener
 * on the chat list, a focus listener on the message box, click listeners for eight buttons, and
 * two placeholder drawables. Each view that receives a listener is kept in its own field so unbind
 * can detach it. Unbind clears the view fields and listeners but leaves the drawables set, and it
 * may run only once.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
    private ChatFragment target;

    private View chatListTouchView;
    private View messageFocusView;
    private View btnLimitClickView;
    private View btnFavoriteClickView;
    private View btnAttachmentClickView;
    private View btnProfileView;
    private View btnBlockView;
    private View btnSendMessageView;
    private View btnBackView;
    private View btnSettingView;

    /**
     * Silences the lint warning about setting a touch listener on chatList without a performClick
     * call.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.chatList, "field 'chatList' and method 'touchChatList'");
        target.chatList = Utils.castView(view, R.id.chatList, "field 'chatList'", ListView.class);
        chatListTouchView = view;
        // Touch events go to touchChatList. Its boolean return decides whether the event is
        // consumed; true keeps the list from handling that event itself.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                return target.touchChatList(event);
            }
        });
        view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
        target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
        messageFocusView = view;
        // focusChange receives the message view and its new focus state each time it gains or
        // loses focus.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View focused, boolean hasFocus) {
                target.focusChange(focused, hasFocus);
            }
        });
        target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
        // btnLimit, btnFavorite and btnAttachment are both fields and click targets. The same
        // looked-up view is cast for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
        target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", TextView.class);
        btnLimitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnLimit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
        target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", TextView.class);
        btnFavoriteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnFavorite();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
        target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
        btnAttachmentClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnAttachment();
            }
        });
        // Profile, block, send, back and setting are click targets only and get no field on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
        btnProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
        btnBlockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickBtnBlock();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
        btnSendMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Only the send handler is passed the clicked view.
                target.clickBtnSendMessage(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
        btnBackView = view;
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

        // The placeholder drawables are loaded from the layout's context once, at bind time.
        Context context = source.getContext();
        target.noImageMale = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.no_image_male);
        target.noImageFemale = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.no_image_female);
    }

    @Override
    public void unbind() {
        ChatFragment target = this.target;
        // Guards against a second unbind, because target is nulled on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.chatList = null;
        target.message = null;
        target.inputForm = null;
        target.headerTitle = null;
        target.btnLimit = null;
        target.btnFavorite = null;
        target.btnAttachment = null;
        // Detaching each listener stops the kept views from calling into the fragment after the
        // bindings are cleared.
        chatListTouchView.setOnTouchListener(null);
        chatListTouchView = null;
        messageFocusView.setOnFocusChangeListener(null);
        messageFocusView = null;
        btnLimitClickView.setOnClickListener(null);
        btnLimitClickView = null;
        btnFavoriteClickView.setOnClickListener(null);
        btnFavoriteClickView = null;
        btnAttachmentClickView.setOnClickListener(null);
        btnAttachmentClickView = null;
        btnProfileView.setOnClickListener(null);
        btnProfileView = null;
        btnBlockView.setOnClickListener(null);
        btnBlockView = null;
        btnSendMessageView.setOnClickListener(null);
        btnSendMessageView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
    }
}
