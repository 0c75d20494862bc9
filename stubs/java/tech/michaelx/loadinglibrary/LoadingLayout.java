// Stands in for LoadingLayout (tech.michaelx.loadinglibrary): its XML children are the content,
// hidden behind a loading spinner until loadComplete(), or replaced by an empty text or a failure
// text with a retry button.
package tech.michaelx.loadinglibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    private final View loading;
    private final View empty;
    private final LinearLayout failure;
    private OnRetryLoadListener onRetryLoadListener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loading = new ProgressBar(context);
        TextView emptyText = new TextView(context);
        emptyText.setText("暂无数据");
        empty = emptyText;
        failure = new LinearLayout(context);
        failure.setOrientation(LinearLayout.VERTICAL);
        failure.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView failureText = new TextView(context);
        failureText.setText("加载失败");
        failure.addView(failureText);
        Button retry = new Button(context);
        retry.setId(android.R.id.button1);
        retry.setText("重新加载");
        retry.setOnClickListener(v -> {
            show(loading);
            // ShowDataActivity and ShowData1Activity show the failure view without setting a listener.
            if (onRetryLoadListener != null) {
                onRetryLoadListener.onReLoad();
            }
        });
        failure.addView(retry);
        for (View state : new View[] {loading, empty, failure}) {
            addView(state, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(loading);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(loading);
    }

    public void loadComplete() {
        show(null);
    }

    public void showEmpty() {
        show(empty);
    }

    public void loadFailure() {
        show(failure);
    }

    public void setOnRetryLoadListener(OnRetryLoadListener onRetryLoadListener) {
        this.onRetryLoadListener = onRetryLoadListener;
    }

    /** Shows one state view, or the content when state is null. */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean own = child == loading || child == empty || child == failure;
            child.setVisibility((own ? child == state : state == null) ? VISIBLE : GONE);
        }
    }

    public interface OnRetryLoadListener {
        void onReLoad();
    }
}
