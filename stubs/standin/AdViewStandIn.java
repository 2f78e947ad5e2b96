/* Stand-in shared by the ad SDK stand-ins (CSJ, Kuaishou, Baidu, GDT; none is served): the view an ad shows in.
 * It reports shown once attached to a window, clicked when clicked, closed by its close mark. */
package standin;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdViewStandIn extends FrameLayout {
    public Runnable onShown;
    public Runnable onClicked;
    public Runnable onClosed;
    private boolean shown;

    public AdViewStandIn(Context context, String title) {
        super(context);
        TextView text = new TextView(context);
        text.setText(title);
        addView(text);
        TextView close = new TextView(context);
        close.setText("x");
        close.setContentDescription("close");
        close.setOnClickListener(v -> {
            if (onClosed != null) {
                onClosed.run();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> {
            if (onClicked != null) {
                onClicked.run();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            post(() -> {
                if (onShown != null) {
                    onShown.run();
                }
            });
        }
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
