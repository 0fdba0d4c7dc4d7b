/*
 * Connects an InquiryFragment to its layout. The message field is stored and gets a focus
 * listener, the send button gets a debounced click listener, and the root layout gets a touch
 * listener; each forwards to the matching fragment method. Views that carry listeners are kept
 * here so unbind can detach them, and unbind throws if the bindings were already cleared.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InquiryFragment_ViewBinding implements Unbinder {
  private InquiryFragment target;

  private View messageView;

  private View btnSendView;

  private View rootLayoutView;

  /**
   * Suppresses the lint warning raised when a raw touch listener is set on the root layout without
   * calling performClick.
   */
  @SuppressLint({
    "ClickableViewAccessibility"
  })
  public InquiryFragment_ViewBinding(final InquiryFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    messageView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'clickBtnSend'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    rootLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value decides whether the touch is consumed; touchBackground
        // returns false, so it is not.
        return target.touchBackground(p1);
      }
    });
  }

  @Override
  public void unbind() {
    InquiryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before the cleanup makes a second unbind call fail at the null check.
    this.target = null;

    target.message = null;

    // Removing the listeners drops the anonymous classes that hold the fragment.
    messageView.setOnFocusChangeListener(null);
    messageView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    rootLayoutView.setOnTouchListener(null);
    rootLayoutView = null;
  }
}
