/*
 * Wires RegistActivity's views and listeners after the layout is set: it looks up each required
 * view by id, assigns the bound fields and forwards clicks, focus, item and touch events to the
 * activity's handler methods. The constructor keeps each view that got a listener so that unbind
 * can detach those listeners and null the activity's fields. unbind can run only once.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  private View btnMaleView;
  private View btnFemaleView;
  private View inviteCodeTextView;
  private View menuListView;
  private View btnSignUpView;
  private View scrollViewView;

  @SuppressLint("ClickableViewAccessibility")
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a renamed or removed view
    // fails at bind time instead of causing a later null dereference.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", TextView.class);
    btnMaleView = view;
    // The debouncing listener ignores a second click that arrives before it resets, which,
    // together with mSending, limits duplicate taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSexButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", TextView.class);
    btnFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSexButton(p0);
      }
    });
    // Only a field is bound here, with no listener, so no view reference is kept for unbind.
    target.inviteCodeHeadline = Utils.findRequiredViewAsType(source, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    target.inviteCodeText = Utils.castView(view, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    inviteCodeTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    target.menuList = Utils.castView(view, R.id.menuList, "field 'menuList'", ListView.class);
    menuListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickListItem(p2);
      }
    });
    // Only a method is bound, not a field, so the activity holds no reference to the sign-up
    // button.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickSignUp'");
    btnSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollViewView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's return value decides whether the touch is consumed. RegistActivity returns
        // false, so the scroll view keeps handling it.
        return target.touchBackground(p1);
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw above.
    this.target = null;

    target.btnMale = null;
    target.btnFemale = null;
    target.inviteCodeHeadline = null;
    target.inviteCodeText = null;
    target.menuList = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity after unbinding.
    btnMaleView.setOnClickListener(null);
    btnMaleView = null;
    btnFemaleView.setOnClickListener(null);
    btnFemaleView = null;
    inviteCodeTextView.setOnFocusChangeListener(null);
    inviteCodeTextView = null;
    ((AdapterView<?>) menuListView).setOnItemClickListener(null);
    menuListView = null;
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    scrollViewView.setOnTouchListener(null);
    scrollViewView = null;
  }
}
