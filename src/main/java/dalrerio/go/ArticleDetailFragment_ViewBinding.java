/*
 * Connects ArticleDetailFragment's headline and content fields to views in the given layout. The
 * constructor throws if either id is missing or has the wrong type. unbind nulls both fields and
 * works only once.
 */
package dalrerio.go;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleDetailFragment_ViewBinding implements Unbinder {
  private ArticleDetailFragment target;

  public ArticleDetailFragment_ViewBinding(ArticleDetailFragment target, View source) {
    this.target = target;

    target.headline = Utils.findRequiredViewAsType(source, R.id.headline, "field 'headline'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headline = null;
    target.content = null;
  }
}
