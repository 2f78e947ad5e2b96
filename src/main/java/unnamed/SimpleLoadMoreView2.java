/*
 * Gives BaseRecyclerViewAdapterHelper's load-more footer its layout and the ids of its loading,
 * failed and ended views. It also holds optional caller texts for the failed and no-more-data
 * states.
 */
package unnamed;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.syvetor.basis.R;

public class SimpleLoadMoreView2 extends LoadMoreView {
    private String failPromptText;
    private String noMoreDataText;

    @Override
    public int getLayoutId() {
        return R.layout.view_simple_load_more;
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

    public void setNoMoreDataText(String noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
    }

    public void setFailPromptText(String failPromptText) {
        this.failPromptText = failPromptText;
    }

    /**
     * Defaults are written on every bind before the overrides, so a custom text that has been set
     * to empty falls back to the default instead of leaving old text. super runs last, so the
     * library picks the visible state after the texts are set.
     */
    @Override
    public void convert(BaseViewHolder helper) {
        helper.setText(R.id.loading_text, StringDecoder.decode(new byte[]{}, new byte[]{}));
        helper.setText(R.id.tv_fail_prompt, StringDecoder.decode(new byte[]{}, new byte[]{}));
        helper.setText(R.id.tv_no_more_data, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(noMoreDataText)) {
            helper.setText(R.id.tv_no_more_data, noMoreDataText);
        }
        if (!TextUtils.isEmpty(failPromptText)) {
            // The caller's failure text gets a decoded suffix appended.
            helper.setText(R.id.tv_fail_prompt, failPromptText + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        super.convert(helper);
    }
}
