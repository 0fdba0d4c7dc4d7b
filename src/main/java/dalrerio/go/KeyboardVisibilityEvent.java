package dalrerio.go;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard opens or closes over an activity, by watching the layout of its
 * content root.
 */
class KeyboardVisibilityEvent {

    /** The keyboard counts as open when it covers more than this share of the window's height. */
    private static final float KEYBOARD_VISIBLE_RATIO = 0.15f;

    /**
     * Calls the listener each time the keyboard's state changes while the activity's window is
     * laid out. The keyboard starts as closed, so nothing is reported until it first opens.
     */
    static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        // The content root is the activity's own layout container, below the status bar.
        final View contentRoot = activity.findViewById(android.R.id.content);
        // The listener is never removed, so it keeps firing for as long as this view tree lives.
        contentRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass so no Rect is allocated each time.
            private final Rect mVisibleFrame = new Rect();
            private boolean mWasOpen = false;

            @Override
            public void onGlobalLayout() {
                int rootHeight = contentRoot.getRootView().getHeight();
                // Not laid out yet.
                if (rootHeight == 0) return;
                contentRoot.getWindowVisibleDisplayFrame(mVisibleFrame);
                // Measured from the bottom of the visible frame, so the status bar above it
                // does not count as covered.
                int covered = rootHeight - mVisibleFrame.bottom;
                // Example: root 2000 px, visible bottom at 1100 gives 900 covered, which is over
                // 300, so open. A 100 px navigation bar alone gives 100, so closed.
                boolean isOpen = covered > rootHeight * KEYBOARD_VISIBLE_RATIO;
                // Only changes are reported, not every layout pass.
                if (isOpen != mWasOpen) {
                    mWasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }
}
