// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportActivity (not served by Maven Central); decompiled member names kept.
package me.yokeyword.fragmentation;

import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends FragmentActivity {

    /** onCreateFragmentAnimator */
    public FragmentAnimator m() {
        return new DefaultVerticalAnimator();
    }

    /** onBackPressedSupport */
    public void l() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
