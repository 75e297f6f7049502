/*
 * Robolectric tests of DataBinderMapperImpl for the activity_find_log layout. They check that a
 * view inflated from that layout binds to ActivityFindLogBinding with the tag it gets on
 * inflation. Another tag gives IllegalArgumentException and no tag gives a RuntimeException, while
 * an unknown layout or the View[] overload gives null. The second test checks the tag-to-layout
 * lookup and the BR id names.
 */
package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;

import com.rallaria.BR;
import com.rallaria.R;
import com.rallaria.databinding.ActivityFindLogBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Part with no screen: the data binding mapper of layout activity_find_log. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    @Test
    public void bindsActivityFindLogByItsTagOnly() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_find_log, null);
        // A null binding component is accepted, and the binding's root is the very view that was
        // passed in.
        ViewDataBinding binding = mapper.getDataBinder(null, root, R.layout.activity_find_log);
        assertTrue(binding instanceof ActivityFindLogBinding);
        assertSame(root, binding.getRoot());

        // A tag that differs only in its suffix is still refused, and the error message quotes the
        // tag received.
        root.setTag("layout/activity_find_log_1");
        try {
            mapper.getDataBinder(null, root, R.layout.activity_find_log);
            fail("bound a view with another tag");
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for activity_find_log is invalid. Received: layout/activity_find_log_1", e.getMessage());
        }
        // With no tag the mapper cannot tell which variant the view is, so it throws a plain
        // RuntimeException.
        root.setTag(null);
        try {
            mapper.getDataBinder(null, root, R.layout.activity_find_log);
            fail("bound a view without a tag");
        } catch (RuntimeException e) {
            assertEquals("view must have a tag", e.getMessage());
        }
        // A layout the mapper does not know gives null rather than an exception. So does the
        // View[] overload for this single-root layout.
        assertNull(mapper.getDataBinder(null, root, R.layout.promo_list_item));
        assertNull(mapper.getDataBinder(null, new View[]{root}, R.layout.activity_find_log));
    }

    @Test
    public void mapsTagsAndBrIds() {
        assertEquals(R.layout.activity_find_log, mapper.getLayoutId("layout/activity_find_log_0"));
        // Unknown tags and null map to 0 rather than throwing.
        assertEquals(0, mapper.getLayoutId("layout/activity_find_log_1"));
        assertEquals(0, mapper.getLayoutId(null));
        // Only _all has a name; other ids, including negative ones, give null.
        assertEquals("_all", mapper.convertBrIdToString(BR._all));
        assertNull(mapper.convertBrIdToString(1));
        assertNull(mapper.convertBrIdToString(-1));
    }
}
