/*
 * Turns ImmersionBar off, so immersionBar stays null and destroy is skipped.
 */
package com.normeno.lib.base.activity;

public abstract class BaseThemeActivity extends BaseCompatActivity {

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }

}
