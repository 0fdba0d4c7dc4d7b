/*
 * Wires MailAddressFragment's layout to its fields and handlers. The constructor looks up four
 * views by id, stores the two text fields in the fragment, and attaches listeners that forward
 * focus, click and touch events to the fragment's methods. It keeps its own reference to each view
 * that has a listener. That lets unbind detach those listeners and null both the fragment's fields
 * and its own references.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MailAddressFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to refuse a second call.
   */
  private MailAddressFragment target;

  private View mailAddressView;
  private View passwordView;
  private View btnSaveView;
  private View rootLayoutView;

  public MailAddressFragment_ViewBinding(final MailAddressFragment target, View source) {
    this.target = target;

    View view;
    // The description goes into the exception raised when the layout has no view with this id, so
    // a missing view fails at bind time.
    view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    mailAddressView = view;
    // Both fields share focusChange, which receives the view so it knows which one lost focus.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'clickBtnSave'");
    btnSaveView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the main thread runs its
    // next posted task, so a fast double tap calls clickBtnSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBtnSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    rootLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      // Only the MotionEvent is forwarded; the handler's return value decides whether the touch is
      // consumed.
      @SuppressLint("ClickableViewAccessibility") @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchBackground(p1);
      }
    });
  }

  @Override public void unbind() {
    MailAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind throws instead of clearing twice.
    this.target = null;

    target.mailAddress = null;
    target.password = null;

    // Detaching the listeners stops events from reaching a fragment whose fields are now null.
    mailAddressView.setOnFocusChangeListener(null);
    mailAddressView = null;
    passwordView.setOnFocusChangeListener(null);
    passwordView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    rootLayoutView.setOnTouchListener(null);
    rootLayoutView = null;
  }
}
