/*
 * Keeps a view meant to be laid over an activity's window, along with a main-thread handler and a
 * runnable. The runnable detaches the view and clears the showing flag, and can be posted on that
 * handler.
 */
package update.ui.toast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * A bar over the activity's content. The caller adds the view to the parent; hideRunnable takes it
 * off again.
 */
public class UpdateToast {

    public final ViewGroup parent;
    public final View view;
    public long duration;
    public boolean showing;
    public Animation inAnimation;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            parent.removeView(view);
            showing = false;
        }
    };

    public UpdateToast(Activity activity, View view) {
        // The decor view is the window's root, so a view added here sits above the activity's
        // content.
        this.parent = (ViewGroup) activity.getWindow().getDecorView();
        this.view = view;
    }

    public boolean isShowing() {
        return showing;
    }
}
