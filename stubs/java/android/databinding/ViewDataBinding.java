package android.databinding;

import android.view.View;

/**
 * Stand-in for the data binding runtime's ViewDataBinding: the base of a layout's binding class,
 * holding the layout's root view. No layout here uses binding adapters, so the component it is
 * bound with is not kept.
 */
public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root) {
        this.mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
