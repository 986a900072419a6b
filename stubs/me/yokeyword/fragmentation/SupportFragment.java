// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportFragment (not served by Maven Central); decompiled member names kept.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    private int requestCode;
    private int resultCode;
    private Bundle resultData;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            u();
        }
    }

    /** onSupportVisible */
    public void u() {
    }

    /** onBackPressedSupport */
    public boolean l() {
        return false;
    }

    /** pop */
    public void z() {
        getParentFragmentManager().popBackStack();
    }

    /** start */
    public void b(ISupportFragment to) {
        Fragment target = (Fragment) to;
        getParentFragmentManager().beginTransaction()
                .add(getId(), target)
                .hide(this)
                .addToBackStack(target.getClass().getName())
                .commit();
    }

    /** startWithPop */
    public void c(SupportFragment to) {
        z();
        b(to);
    }

    /** popTo */
    public void b(Class<?> target, boolean includeTarget) {
        getParentFragmentManager().popBackStack(target.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** startForResult */
    public void b(SupportFragment to, int requestCode) {
        this.requestCode = requestCode;
        b(to);
    }

    /** setFragmentResult */
    public void b(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    /** isSupportVisible */
    public boolean s() {
        return isResumed() && !isHidden();
    }

    /** hideSoftInput */
    public void y() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
}
