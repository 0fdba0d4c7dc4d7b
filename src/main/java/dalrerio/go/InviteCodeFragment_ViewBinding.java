/*
 * Connects an InviteCodeFragment to its layout. The constructor stores six typed views in the
 * fragment and attaches listeners: a touch listener on the scroll view, debounced clicks on the
 * code text and the coin button, and a focus listener on the input. Each listener forwards to the
 * matching fragment method. Views with listeners are also kept here so unbind can remove them, and
 * unbind throws if run a second time.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InviteCodeFragment_ViewBinding implements Unbinder {
  private InviteCodeFragment target;

  private View scrollViewView;

  private View inviteCodeView;

  private View btnGetCoinView;

  private View editTextView;

  /**
   * Suppresses the lint warning raised when a raw touch listener is set on the scroll view without
   * calling performClick.
   */
  @SuppressLint({
    "ClickableViewAccessibility"
  })
  public InviteCodeFragment_ViewBinding(final InviteCodeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView' and method 'touchScrollView'");
    target.scrollView = Utils.castView(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    scrollViewView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // Passes the fragment's result through; touchScrollView returns false, so the scroll view
        // still handles the gesture.
        return target.touchScrollView(p1);
      }
    });
    // The caption and the form get no listeners, so they are bound by type only and no reference
    // is kept for unbind.
    target.inviteCaption = Utils.findRequiredViewAsType(source, R.id.inviteCaption, "field 'inviteCaption'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inviteCode, "field 'inviteCode' and method 'clickInviteCode'");
    target.inviteCode = Utils.castView(view, R.id.inviteCode, "field 'inviteCode'", TextView.class);
    inviteCodeView = view;
    // The code text is tappable; clickInviteCode copies the code only once it has loaded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInviteCode();
      }
    });
    target.inviteForm = Utils.findRequiredViewAsType(source, R.id.inviteForm, "field 'inviteForm'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnGetCoin, "field 'btnGetCoin' and method 'clickBtnGetCoin'");
    target.btnGetCoin = Utils.castView(view, R.id.btnGetCoin, "field 'btnGetCoin'", TextView.class);
    btnGetCoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnGetCoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.editText, "field 'editText' and method 'focusChange'");
    target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
    editTextView = view;
    // Forwards both gaining and losing focus; the fragment acts only on the loss, when it hides
    // the keyboard.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    InviteCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the field before the cleanup makes a second call fail at the null check.
    this.target = null;

    target.scrollView = null;
    target.inviteCaption = null;
    target.inviteCode = null;
    target.inviteForm = null;
    target.btnGetCoin = null;
    target.editText = null;

    // Removing each listener drops the anonymous classes that capture the fragment, so the views
    // no longer keep it reachable.
    scrollViewView.setOnTouchListener(null);
    scrollViewView = null;
    inviteCodeView.setOnClickListener(null);
    inviteCodeView = null;
    btnGetCoinView.setOnClickListener(null);
    btnGetCoinView = null;
    editTextView.setOnFocusChangeListener(null);
    editTextView = null;
  }
}
