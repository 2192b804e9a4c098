// A small replacement for Fragmentation (me.yokeyword.fragmentation): an activity that offers the back
// key to its visible SupportFragments before handling it itself.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()
                    && ((SupportFragment) f).dispatchBackPressed()) {
                return;
            }
        }
        onBackPressedSupport();
    }

    /** Back key not taken by a fragment: pops the fragment back stack, or closes the activity. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
