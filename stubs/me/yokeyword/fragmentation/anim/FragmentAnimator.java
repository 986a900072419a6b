// Stand-in for Fragmentation's me.yokeyword.fragmentation.anim.FragmentAnimator (not served by Maven Central).
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    public FragmentAnimator() {
    }
}
