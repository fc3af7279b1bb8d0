/*
 * Runs a text search for questions. Empty or whitespace-only input is rejected with a tip;
 * otherwise ExamRecorder.search runs on a background thread behind a loading indicator. The result
 * is handled on the UI thread: a non-empty result opens ExamActivity with 9 and the query,
 * anything else shows a not-found tip.
 */
package tai.mengzhu.circle.activty;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.solrevia.ntao.ik.R;

import java.util.ArrayList;

import tai.mengzhu.circle.util.ExamRecorder;
import tai.mengzhu.circle.ad.AdActivity;

public class SearchActivity extends AdActivity {
    /**
     * These fields are filled by SearchActivity_ViewBinding.
     */
    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_serch;
    }

    @Override
    protected void initView() {

    }

    /**
     * The binding class routes both the back and the search buttons here, and the view id picks
     * the action.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                searchQuestions();
                break;
        }
    }

    private void searchQuestions() {
        // Trimming makes input made only of spaces count as empty.
        final String query = input.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            showTip(input, "请输入想要查找的题目");
            return;
        }
        showLoading("正在搜索");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList list = ExamRecorder.search(query);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result and an empty list both lead to the not-found tip.
                        if (list != null && !list.isEmpty()) {
                            ExamActivity.Companion.launch(activity, 9, query);
                        }else {
                            showTip(input, "没有找到要查询的内容");
                        }
                        // The loading indicator is hidden in both branches.
                        SearchActivity.this.hideLoading();
                    }
                });
            }
        }).start();
    }
}
