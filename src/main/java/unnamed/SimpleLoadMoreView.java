/*
 * Supplies a load-more footer with its own layout and view ids. On each convert it writes fixed
 * texts into the no-more-data, fail-prompt and loading views, and replaces the first two with
 * caller texts when those are set.
 */
package unnamed;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetor.basis.R;

public class SimpleLoadMoreView extends SimpleLoadMoreView2 {

    /**
     * Kept here rather than in the parent, so these setters leave the parent's copies unset.
     */
    private String noMoreDataText2;
    private String failPromptText2;

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more2;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // The parent sets its default texts: this footer's own texts go over them.
        super.convert(holder);
        // The fixed text is written first and overwritten only by a non-empty custom text, so null
        // or empty falls back to it.
        holder.setText(R.id.tv_no_more_data, StringFog.decrypt(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(noMoreDataText2)) {
            holder.setText(R.id.tv_no_more_data, noMoreDataText2);
        }
        holder.setText(R.id.tv_fail_prompt, StringFog.decrypt(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(failPromptText2)) {
            // A custom fail text gets a fixed suffix appended.
            holder.setText(R.id.tv_fail_prompt, failPromptText2 + StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
        holder.setText(R.id.loading_text, StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void setNoMoreDataText(String noMoreDataText) {
        // Takes effect at the next convert; null or empty restores the fixed text.
        this.noMoreDataText2 = noMoreDataText;
    }

    @Override
    public void setFailPromptText(String failPromptText) {
        this.failPromptText2 = failPromptText;
    }
}
