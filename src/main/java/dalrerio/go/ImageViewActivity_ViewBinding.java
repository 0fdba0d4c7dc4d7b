/*
 * Binds an ImageViewActivity to its layout. The image view is stored in the activity's field, and
 * the close button forwards debounced taps to clickBtnClose. unbind nulls the field, removes the
 * listener, and throws if run a second time.
 */
package dalrerio.go;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  private View btnCloseView;

  public ImageViewActivity_ViewBinding(final ImageViewActivity target, View source) {
    this.target = target;

    View view;
    // The image has no listener, so it is bound by type only and no private reference is kept for
    // it.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
