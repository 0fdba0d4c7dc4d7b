/*
 * Wires the fifteen views of one chat list row into a SystemChatFragment row holder and releases
 * them again. The row has two mirrored halves, one for messages the user sent and one for received
 * ones, each with a layout, attachment frame and image, movie button, message and time. The
 * received half also has a thumbnail and a progress bar, and the row has one shared next button.
 * Every lookup is required and typed, so a missing id or a wrong view class fails at bind time,
 * not later in getView.
 */
package dalrerio.go;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SystemChatFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SystemChatFragment.ListAdapter.ViewHolder target;

  public SystemChatFragment$ListAdapter$ViewHolder_ViewBinding(SystemChatFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Sender half: getView uses these six fields when a row is not marked as received.
    target.senderLayout = Utils.findRequiredViewAsType(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.senderAttachmentFrame = Utils.findRequiredViewAsType(source, R.id.senderAttachmentFrame, "field 'senderAttachmentFrame'", FrameLayout.class);
    target.senderAttachmentImage = Utils.findRequiredViewAsType(source, R.id.senderAttachmentImage, "field 'senderAttachmentImage'", ImageView.class);
    target.btnSenderMovie = Utils.findRequiredViewAsType(source, R.id.btnSenderMovie, "field 'btnSenderMovie'", ImageView.class);
    target.senderMessage = Utils.findRequiredViewAsType(source, R.id.senderMessage, "field 'senderMessage'", TextView.class);
    target.senderDatetime = Utils.findRequiredViewAsType(source, R.id.senderDatetime, "field 'senderDatetime'", TextView.class);
    // Receiver half, including the thumbnail and the progress bar that only this half has.
    target.receiverLayout = Utils.findRequiredViewAsType(source, R.id.receiverLayout, "field 'receiverLayout'", LinearLayout.class);
    target.receiverThumbnail = Utils.findRequiredViewAsType(source, R.id.receiverThumbnail, "field 'receiverThumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.receiverAttachmentFrame = Utils.findRequiredViewAsType(source, R.id.receiverAttachmentFrame, "field 'receiverAttachmentFrame'", FrameLayout.class);
    target.receiverAttachmentImage = Utils.findRequiredViewAsType(source, R.id.receiverAttachmentImage, "field 'receiverAttachmentImage'", ImageView.class);
    target.btnReceiverMovie = Utils.findRequiredViewAsType(source, R.id.btnReceiverMovie, "field 'btnReceiverMovie'", ImageView.class);
    target.receiverMessage = Utils.findRequiredViewAsType(source, R.id.receiverMessage, "field 'receiverMessage'", TextView.class);
    target.receiverDatetime = Utils.findRequiredViewAsType(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    // This button is shown alone on the row that loads older messages.
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemChatFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any further unbind call throw; the resets below then release
    // every row view from the holder.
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
