package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * A once-a-second countdown on the main thread: updateCountdown gets n, n-1, .. 0 and last -1 (done).
 */
public abstract class CountdownBase implements Runnable {
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;
    private boolean running;

    public CountdownBase(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    /** @param seconds seconds left; below 0 when the countdown is over */
    public abstract void updateCountdown(int seconds);

    public void start(int seconds) {
        cancel();
        remaining = seconds;
        running = true;
        run();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(this);
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        int now = remaining;
        updateCountdown(now);
        if (now < 0) {
            running = false;
            return;
        }
        remaining = now - 1;
        handler.postDelayed(this, 1000L);
    }
}
