package com.normeno.lib.base;

import com.normeno.lib.mvp.BaseView;

public interface IBaseView extends BaseView {

    default void onInquiryInfoError() {
    }
}
