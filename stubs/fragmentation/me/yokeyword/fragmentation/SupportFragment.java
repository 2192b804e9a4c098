// A small replacement for Fragmentation (me.yokeyword.fragmentation): a fragment that reports when it
// becomes visible to the user, runs a lazy init on the first time, and can take the back key.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldBeVisible()) dispatchVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) dispatchVisible(shouldBeVisible());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) dispatchVisible(shouldBeVisible());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false;
        supportVisible = false;
    }

    @SuppressWarnings("deprecation")
    private boolean shouldBeVisible() {
        if (isHidden() || !getUserVisibleHint() || !isAdded()) return false;
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) return ((SupportFragment) parent).isSupportVisible();
        return parent == null || (!parent.isHidden() && parent.getUserVisibleHint());
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) return;
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed()) {
                    SupportFragment sf = (SupportFragment) child;
                    sf.dispatchVisible(visible && sf.shouldBeVisible());
                }
            }
        }
    }

    /** True between onSupportVisible and onSupportInvisible. */
    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** Runs once, the first time the fragment becomes visible after its view was made. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Return true to take the back key; false lets the activity handle it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Offers the back key to visible child fragments (topmost first), then to this fragment. */
    boolean dispatchBackPressed() {
        if (isAdded()) {
            java.util.List<Fragment> children = getChildFragmentManager().getFragments();
            for (int i = children.size() - 1; i >= 0; i--) {
                Fragment child = children.get(i);
                if (child instanceof SupportFragment && ((SupportFragment) child).isSupportVisible()
                        && ((SupportFragment) child).dispatchBackPressed()) {
                    return true;
                }
            }
        }
        return onBackPressedSupport();
    }
}
