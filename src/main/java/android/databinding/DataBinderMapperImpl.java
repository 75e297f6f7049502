/*
 * Turns a layout id plus the tag on a view into a binding object, and turns a tag back into a
 * layout id. Only activity_find_log is known, so any other layout id or tag yields null or 0.
 * Property ids are named through a small index table.
 */
package android.databinding;

class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

  public DataBinderMapperImpl() {
  }
  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component, android.view.View view, int layoutId) {
    switch(layoutId) {
      case  com.rallaria.R.layout.activity_find_log: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new java.lang.RuntimeException("view must have a tag");
        }
        // A known layout with a missing or different tag fails with an exception instead of
        // returning null.
        if ("layout/activity_find_log_0".equals(tag)) {
          return new com.rallaria.databinding.ActivityFindLogBinding(component, view);
        }
        throw new java.lang.IllegalArgumentException("The tag for activity_find_log is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component, android.view.View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(java.lang.String tag) {
    if (tag == null) {
      return 0;
    }
    switch((java.lang.String)tag) {
      case "layout/activity_find_log_0" : {
        return  com.rallaria.R.layout.activity_find_log;
      }
    }
    return 0;
  }

  @Override
  public java.lang.String convertBrIdToString(int localId) {
    // The bounds check keeps out-of-range ids from throwing, so id 0 gives "_all" and id 1 gives
    // null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
      return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  private static class InnerBrLookup {
    static java.lang.String[] sKeys = new java.lang.String[]{
            "_all"};
  }


}
