package dalrerio.go;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

/**
 * Binds the row views of one ViewHolder; unbind releases them. Every field is looked up by its id,
 * with the field name given for error messages.
 */
public class ChatFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ListAdapter.ViewHolder target;

  public ChatFragment$ListAdapter$ViewHolder_ViewBinding(ChatFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.senderLayout = b_2.a(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.senderAttachmentFrame = b_2.a(source, R.id.senderAttachmentFrame, "field 'senderAttachmentFrame'", FrameLayout.class);
    target.senderAttachmentImage = b_2.a(source, R.id.senderAttachmentImage, "field 'senderAttachmentImage'", ImageView.class);
    target.btnSenderMovie = b_2.a(source, R.id.btnSenderMovie, "field 'btnSenderMovie'", ImageView.class);
    target.senderMessage = b_2.a(source, R.id.senderMessage, "field 'senderMessage'", TextView.class);
    target.senderDatetime = b_2.a(source, R.id.senderDatetime, "field 'senderDatetime'", TextView.class);
    target.receiverLayout = b_2.a(source, R.id.receiverLayout, "field 'receiverLayout'", LinearLayout.class);
    target.receiverThumbnail = b_2.a(source, R.id.receiverThumbnail, "field 'receiverThumbnail'", ImageView.class);
    target.progressBar = b_2.a(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.receiverAttachmentFrame = b_2.a(source, R.id.receiverAttachmentFrame, "field 'receiverAttachmentFrame'", FrameLayout.class);
    target.receiverAttachmentImage = b_2.a(source, R.id.receiverAttachmentImage, "field 'receiverAttachmentImage'", ImageView.class);
    target.btnReceiverMovie = b_2.a(source, R.id.btnReceiverMovie, "field 'btnReceiverMovie'", ImageView.class);
    target.receiverMessage = b_2.a(source, R.id.receiverMessage, "field 'receiverMessage'", TextView.class);
    target.receiverDatetime = b_2.a(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    target.btnNext = b_2.a(source, R.id.btnNext, "field 'btnNext'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind throws, so each binding may be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail the check above.
    this.target = null;

    target.senderLayout = null;
    target.senderAttachmentFrame = null;
    target.senderAttachmentImage = null;
    target.btnSenderMovie = null;
    target.senderMessage = null;
    target.senderDatetime = null;
    target.receiverLayout = null;
    target.receiverThumbnail = null;
    target.progressBar = null;
    target.receiverAttachmentFrame = null;
    target.receiverAttachmentImage = null;
    target.btnReceiverMovie = null;
    target.receiverMessage = null;
    target.receiverDatetime = null;
    target.btnNext = null;
  }
}
