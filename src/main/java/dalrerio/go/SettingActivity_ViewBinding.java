/*
 * Binds SettingActivity's header by looking up headerTitle and btnBack in the activity's view.
 * Taps on btnBack call clickBtnBack through a debouncing listener, so a quick double tap reaches
 * it once. unbind() clears both fields and the listener, and a second call throws.
 */
package dalrerio.go;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the header title and the header back button of SettingActivity.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View btnBackView;

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickBtnBack'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", Button.class);
    // Kept here because unbind nulls target.btnBack before it detaches the click listener.
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBack();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.btnBack = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
