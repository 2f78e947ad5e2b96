/*
 * Wraps a Dialog around a layout that is inflated in the constructor and installed as content in
 * onCreate, so getContentView reaches its views even before showing. show and dismiss swallow
 * platform exceptions, with show logging them only in debug builds. onStop sets a flag that
 * isStopped reports.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.syvetor.basis.R;

public class LoadingDialog extends Dialog
{
    private boolean stopped;
    public View contentView;
    private int layoutRes;

    public LoadingDialog(Activity activity, int layoutRes)
    {
        // Applies the customDialog style from resources.
        this(activity, R.style.customDialog, layoutRes);
    }

    public LoadingDialog(Activity activity, int theme, int layoutRes)
    {
        super(activity, theme);
        this.layoutRes = layoutRes;
        this.contentView = LayoutInflater.from(getContext()).inflate(this.layoutRes, null);
    }

    public View getContentView()
    {
        return this.contentView;
    }

    @Override
    public void dismiss()
    {
        try
        {
            super.dismiss();
        } catch (Exception e)
        {
        }
    }

    public boolean isStopped()
    {
        return this.stopped;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(this.contentView);
    }

    @Override
    public void onStop()
    {
        // The flag is never cleared, so a dialog shown again after stopping still reports stopped.
        this.stopped = true;
        super.onStop();
    }

    @Override
    public void show()
    {
        try
        {
            super.show();
        } catch (Exception e)
        {
            if (DebugFlags.isDebug())
            {
                LogWriter.logError(StringDecoder.decode(new byte[]{},
                        new byte[]{}), e.getMessage());
            }
        }
    }
}
