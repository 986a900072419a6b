package com.normeno.lib.mvp;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BasePresenter<M, V extends BaseView> {

    protected M model;
    protected V view;
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected abstract M createModel();

    public void attachView(V view) {
        this.view = view;
        this.model = createModel();
    }

    public void detachView() {
        disposables.clear();
        this.view = null;
    }
}
