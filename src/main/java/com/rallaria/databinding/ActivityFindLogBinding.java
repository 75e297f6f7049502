package com.rallaria.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout activity_find_log, whose root carries the tag "layout/activity_find_log_0".
 * The layout binds no views or variables, so the binding holds just its root.
 */
public class ActivityFindLogBinding extends ViewDataBinding {

    /**
     * No views or variables are bound, so only the root is passed on.
     */
    public ActivityFindLogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
