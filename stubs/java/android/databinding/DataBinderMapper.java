package android.databinding;

import android.view.View;

/**
 * Stand-in for the data binding runtime's DataBinderMapper: maps layouts and their root tags to
 * binding classes, as the app's DataBinderMapperImpl answers.
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int localId);
}
