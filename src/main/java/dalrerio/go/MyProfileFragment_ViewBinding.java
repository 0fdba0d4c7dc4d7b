/*
 * Connects a MyProfileFragment to its inflated layout. The constructor finds each required view
 * under source, stores it in the fragment's fields, attaches click handlers for the movie and
 * profile buttons, and loads the profileParamTitles string array from the source view's resources.
 * unbind() clears those fields and detaches both listeners, and it may run only once.
 */
package dalrerio.go;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyProfileFragment_ViewBinding implements Unbinder { // コード自動生成
	/**
	 * Set to null by unbind(), and a null value marks the binding as already cleared.
	 */
	private MyProfileFragment target;

	private View btnMovieView;
	private View btnProfileView;

	public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
		this.target = target;

		View view;
		target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
		target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
		target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
		target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
		target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
		target.selfIntroductionHeadline = Utils.findRequiredViewAsType(source, R.id.selfIntroductionHeadline, "field 'selfIntroductionHeadline'", TextView.class);
		target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
		// btnMovie needs both a fragment field and a click handler, so it is found once as a plain
		// View and then cast.
		view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
		target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", TextView.class);
		btnMovieView = view;
		// The debouncing listener drops clicks that arrive before the previous click's posted
		// re-enable has run, so a rapid double tap calls clickBtnMovie once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickBtnMovie();
			}
		});
		// btnProfile has a handler but no fragment field, so this View is kept only so unbind()
		// can remove its listener.
		view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
		btnProfileView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.clickBtnProfile();
			}
		});
		Context context = source.getContext();
		Resources res = context.getResources();
		target.profileParamTitles = res.getStringArray(R.array.profileParamTitles);
	}

	@Override
	public void unbind() {
		MyProfileFragment target = this.target;
		// A second call throws here, before it can reach the view fields that the first call
		// already nulled.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pointText = null;
		target.thumbnailImage = null;
		target.progressBar = null;
		target.address = null;
		target.nickName = null;
		target.listView = null;
		target.selfIntroductionHeadline = null;
		target.selfIntroduction = null;
		target.btnMovie = null;

		// Removing the listeners drops the anonymous handlers, which hold the fragment.
		btnMovieView.setOnClickListener(null);
		btnMovieView = null;
		btnProfileView.setOnClickListener(null);
		btnProfileView = null;
	}
}
