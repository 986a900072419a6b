// Stand-in for Fragmentation's me.yokeyword.fragmentation.anim.DefaultVerticalAnimator (not served by Maven Central).
package me.yokeyword.fragmentation.anim;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
    }
}
