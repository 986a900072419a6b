// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportFragment (not served by Maven Central).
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
            onSupportVisible();
        }
    }

    public void onSupportVisible() {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    public void start(ISupportFragment to) {
        Fragment target = (Fragment) to;
        getParentFragmentManager().beginTransaction()
                .add(getId(), target)
                .hide(this)
                .addToBackStack(target.getClass().getName())
                .commit();
    }

    public void startWithPop(SupportFragment to) {
        pop();
        start(to);
    }

    public void popTo(Class<?> target, boolean includeTarget) {
        getParentFragmentManager().popBackStack(target.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void startForResult(SupportFragment to, int requestCode) {
        this.requestCode = requestCode;
        start(to);
    }

    public void setFragmentResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public boolean isSupportVisible() {
        return isResumed() && !isHidden();
    }

    public void hideSoftInput() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
}
