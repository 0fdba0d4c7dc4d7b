/*
 * Connects RandomFragment to its inflated layout. The constructor looks up each required view,
 * assigns the fragment's widget fields, attaches listeners that forward to the fragment's handler
 * methods, and loads the distanceSelect string array from resources. Each view that gets a
 * listener is also kept in a field, so unbind can detach it without another lookup. unbind clears
 * those listeners and the fragment's widget fields, and can succeed only once.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RandomFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind. A null value marks the bindings as already
   * cleared.
   */
  private RandomFragment target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View view2131230787;
  private View view2131230782;
  private View view2131230775;
  private View view2131230942;
  private View view2131230902;
  private View view2131230807;
  private View view2131230809;
  private View view2131230947;

  /**
   * The lint suppression covers the touch listener on the scroll view, which is set without a
   * matching performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public RandomFragment_ViewBinding(final RandomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description in its message if the layout lacks the
    // id. castView checks the widget type in the same way.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickBtnSex'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", TextView.class);
    view2131230787 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to clickBtnSex
    // with the tapped view. clickBtnSex then switches on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSex(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickBtnSex'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", TextView.class);
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSex(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBoth, "field 'btnBoth' and method 'clickBtnSex'");
    target.btnBoth = Utils.castView(view, R.id.btnBoth, "field 'btnBoth'", TextView.class);
    view2131230775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSex(p0);
      }
    });
    // The selection listener forwards only the AdapterView. onNothingSelected does nothing, so
    // mDistanceSelect keeps its last value.
    view = Utils.findRequiredView(source, R.id.roundSpinner, "field 'roundSpinner' and method 'spinnerSelected'");
    target.roundSpinner = Utils.castView(view, R.id.roundSpinner, "field 'roundSpinner'", Spinner.class);
    view2131230942 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.spinnerSelected(p0);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    view2131230902 = view;
    // Passes both the view and the new focus state, so focusChange can hide the keyboard for the
    // right view.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    // The send and setting buttons get a listener but no field in the fragment.
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    view2131230809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    view2131230947 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The fragment's return value decides whether the touch is consumed; touchBackground
        // returns false, so scrolling proceeds.
        return target.touchBackground(p1);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The array is read through the source view's context, so it matches the layout's resource
    // configuration.
    target.distanceSelect = res.getStringArray(R.array.distanceSelect);
  }

  @Override
  public void unbind() {
    RandomFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from holding widgets of a destroyed view after
    // onDestroyView.
    target.btnMale = null;
    target.btnFemale = null;
    target.btnBoth = null;
    target.roundSpinner = null;
    target.message = null;

    // Each stored view has its listener removed and is then dropped, in the order the constructor
    // bound them.
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
    view2131230775.setOnClickListener(null);
    view2131230775 = null;
    ((AdapterView<?>) view2131230942).setOnItemSelectedListener(null);
    view2131230942 = null;
    view2131230902.setOnFocusChangeListener(null);
    view2131230902 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;
    view2131230809.setOnClickListener(null);
    view2131230809 = null;
    view2131230947.setOnTouchListener(null);
    view2131230947 = null;
  }
}
