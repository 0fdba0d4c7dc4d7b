/*
 * Connects a ProfileFragment to the views in its inflated layout. The constructor looks up each
 * required view by ID in source and casts it into the matching fragment field. It then attaches
 * touch, click or focus listeners that forward to the fragment's handler methods, and loads the
 * profileParamTitles string array. unbind reverses this by nulling the fragment's view fields and
 * detaching every listener. It may run only once per instance, and it uses the views kept in the
 * private fields to remove listeners after the fragment fields are cleared.
 */
package dalrerio.go;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private ProfileFragment target;

  /**
   * Each of these fields holds a view that received a listener, so unbind can remove that listener
   * even after the matching fragment field has been nulled.
   */
  private View scrollViewView;

  private View btnLimitView;

  private View btnFavoriteView;

  private View thumbnailImageView;

  private View btnMovieView;

  private View btnBoardMovieView;

  private View messageView;

  private View btnSendMessageView;

  /**
   * btnBlock, btnBack and btnSetting are bound only for their click handlers; the fragment has no
   * field for them, so these are the only references kept.
   */
  private View btnBlockView;

  private View btnBackView;

  private View btnSettingView;

  @SuppressLint("ClickableViewAccessibility")
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming this description when the ID is
    // absent from source, and castView throws when the view is not a ScrollView, so a layout
    // mismatch fails here during binding rather than later.
    view = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView' and method 'touchBackground'");
    target.scrollView = Utils.castView(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    scrollViewView = view;
    // The result of touchBackground is returned unchanged: true consumes the event so the
    // ScrollView does not handle it, while false lets normal scrolling continue.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchBackground(p1);
      }
    });
    // Fields without a handler use findRequiredViewAsType, which does the lookup and the cast in
    // one step.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", TextView.class);
    btnLimitView = view;
    // DebouncingOnClickListener ignores further clicks on views using it until its reset is posted
    // back to the main thread, so a quick double tap calls clickBtnLimit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", TextView.class);
    btnFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnailImage, "field 'thumbnailImage' and method 'clickThumbnail'");
    target.thumbnailImage = Utils.castView(view, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    thumbnailImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThumbnail();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", TextView.class);
    target.imageBadge = Utils.findRequiredViewAsType(source, R.id.imageBadge, "field 'imageBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
    target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", TextView.class);
    btnMovieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnMovie();
      }
    });
    target.movieBadge = Utils.findRequiredViewAsType(source, R.id.movieBadge, "field 'movieBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBoardMovie, "field 'btnBoardMovie' and method 'clickBtnBoardMovie'");
    target.btnBoardMovie = Utils.castView(view, R.id.btnBoardMovie, "field 'btnBoardMovie'", TextView.class);
    btnBoardMovieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBoardMovie();
      }
    });
    target.boardMovieBadge = Utils.findRequiredViewAsType(source, R.id.boardMovieBadge, "field 'boardMovieBadge'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.boardTitleHeadline = Utils.findRequiredViewAsType(source, R.id.boardTitleHeadline, "field 'boardTitleHeadline'", TextView.class);
    target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
    target.boardContentHeadline = Utils.findRequiredViewAsType(source, R.id.boardContentHeadline, "field 'boardContentHeadline'", TextView.class);
    target.boardContent = Utils.findRequiredViewAsType(source, R.id.boardContent, "field 'boardContent'", TextView.class);
    target.profileHeadline = Utils.findRequiredViewAsType(source, R.id.profileHeadline, "field 'profileHeadline'", TextView.class);
    target.profileList = Utils.findRequiredViewAsType(source, R.id.profileList, "field 'profileList'", ListView.class);
    target.selfIntroductionHeadline = Utils.findRequiredViewAsType(source, R.id.selfIntroductionHeadline, "field 'selfIntroductionHeadline'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    target.messageHeadline = Utils.findRequiredViewAsType(source, R.id.messageHeadline, "field 'messageHeadline'", TextView.class);
    // The message field gets a focus listener instead of a click listener; focusChange receives
    // the view and whether it gained or lost focus.
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    messageView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0,p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "field 'btnSendMessage' and method 'clickBtnSendMessage'");
    target.btnSendMessage = Utils.castView(view, R.id.btnSendMessage, "field 'btnSendMessage'", TextView.class);
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSendMessage();
      }
    });
    // Only the handler is bound here, so the description names just the method.
    view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
    btnBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
    // The array is read through the inflated view's context each time a binding is built, so it is
    // resolved against that context's current resources.
    Context context = source.getContext();
    target.profileParamTitles = context.getResources().getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // target is nulled just below, so calling unbind a second time on the same binding throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field stops the fragment from holding the old views once its view
    // hierarchy is gone.
    target.scrollView = null;
    target.headerTitle = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.thumbnailImage = null;
    target.progressBar = null;
    target.imageFilter = null;
    target.imageBadge = null;
    target.btnMovie = null;
    target.movieBadge = null;
    target.btnBoardMovie = null;
    target.boardMovieBadge = null;
    target.address = null;
    target.nickName = null;
    target.boardTitleHeadline = null;
    target.boardTitle = null;
    target.boardContentHeadline = null;
    target.boardContent = null;
    target.profileHeadline = null;
    target.profileList = null;
    target.selfIntroductionHeadline = null;
    target.selfIntroduction = null;
    target.messageHeadline = null;
    target.message = null;
    target.btnSendMessage = null;

    // Listeners are removed through the saved views because the fragment fields are already null;
    // each listener captures target, so leaving it attached would keep the fragment reachable from
    // the views.
    scrollViewView.setOnTouchListener(null);
    scrollViewView = null;
    btnLimitView.setOnClickListener(null);
    btnLimitView = null;
    btnFavoriteView.setOnClickListener(null);
    btnFavoriteView = null;
    thumbnailImageView.setOnClickListener(null);
    thumbnailImageView = null;
    btnMovieView.setOnClickListener(null);
    btnMovieView = null;
    btnBoardMovieView.setOnClickListener(null);
    btnBoardMovieView = null;
    messageView.setOnFocusChangeListener(null);
    messageView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    btnBlockView.setOnClickListener(null);
    btnBlockView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
