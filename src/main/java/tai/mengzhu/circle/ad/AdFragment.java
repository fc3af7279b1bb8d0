package tai.mengzhu.circle.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of the fragments of this package: inflates the layout, binds the ButterKnife fields and
 * calls initView(). onLazyLoad() runs when the fragment first becomes visible, and again after
 * showAd(); no ad SDK is built in, so showAd() goes straight to onLazyLoad().
 */
public abstract class AdFragment extends Fragment {

    protected Activity activity;
    protected Context context;

    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void onLazyLoad() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded && !isHidden()) {
            loaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !loaded && isResumed()) {
            loaded = true;
            onLazyLoad();
        }
    }

    /**
     * Would show an interstitial ad. There is none, so the action waiting for it runs at once.
     */
    protected void showAd() {
        onLazyLoad();
    }

    protected void showMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
