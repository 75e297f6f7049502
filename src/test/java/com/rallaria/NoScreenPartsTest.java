/*
 * Tests adapters and a text-padding helper outside any activity. show() puts an adapter in a
 * RecyclerView and measures and lays it out by hand in a fixed 480 by 800 frame, so that rows
 * exist as child views that can be read and clicked. The place list adapter reads the shared
 * static TaxiUtil.SEARCH_LIST_ITEM and reports taps to its Host, which records the positions.
 * Autocortctryname.Autocortct is checked with worked cases of the padding it puts between two
 * strings.
 */
package com.rallaria;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rallaria.adapter.PromoAdapter;
import com.rallaria.adapter.Taxi_searchList_adapter;
import com.rallaria.data.Autocortctryname;
import com.rallaria.data.apiData.PromoDataList;
import com.rallaria.util.TaxiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Parts with no screen in this code: the promo and place list adapters and the name padding. */
@RunWith(RobolectricTestRunner.class)
public class NoScreenPartsTest {

    /** A host that takes the place list's taps. */
    static class Host extends ContextWrapper implements Taxi_searchList_adapter.LocationListItemClick {
        /**
         * Positions reported by the adapter, in tap order.
         */
        final List<Integer> taps = new ArrayList<>();

        Host() {
            // Wraps the application context so the adapter can inflate its rows through the Host.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onClick(int postion) {
            taps.add(postion);
        }
    }

    /**
     * Without measure and layout the RecyclerView creates no child views; 480 by 800 is enough
     * room for both rows.
     */
    private static RecyclerView show(Context context, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * The row index can serve as the child index because every row fits and nothing has scrolled.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void promoAdapterShowsEachPromo() {
        PromoDataList promos = new PromoDataList();
        for (String[] entry : new String[][]{{"Weekend fares", "Ten percent off Saturday trips"}, {"New stop", "Route 4 now stops at Ikeja"}}) {
            // Each entry comes from promos.getPromoData() and is then added to promoDatas, the
            // list the adapter shows.
            PromoDataList.PromoData promo = promos.getPromoData();
            promo.setStatus(entry[0]);
            promo.setMessage(entry[1]);
            promos.promoDatas.add(promo);
        }
        RecyclerView list = show(RuntimeEnvironment.getApplication(), new PromoAdapter(RuntimeEnvironment.getApplication(), promos));
        // One row per promo; the status appears as the header and the message below it.
        assertEquals(2, list.getChildCount());
        assertEquals("Weekend fares", text(list, 0, R.id.header));
        assertEquals("Ten percent off Saturday trips", text(list, 0, R.id.message));
        assertEquals("New stop", text(list, 1, R.id.header));
        assertEquals("Route 4 now stops at Ikeja", text(list, 1, R.id.message));
    }

    @Test
    public void placeListShowsSearchItemsAndTellsTheHostOfATap() {
        // The list is static and shared, so it is cleared first and again at the end to keep other
        // tests out of it.
        TaxiUtil.SEARCH_LIST_ITEM.clear();
        TaxiUtil.SEARCH_LIST_ITEM.add(new TaxiUtil.SearchListItem("Head office", "12 Marina Road"));
        TaxiUtil.SEARCH_LIST_ITEM.add(new TaxiUtil.SearchListItem("Depot", "3 Airport Way"));
        Host host = new Host();
        // The host is both the context the rows inflate with and the listener for their taps.
        RecyclerView list = show(host, new Taxi_searchList_adapter(host));
        assertEquals(2, list.getChildCount());
        assertEquals("Depot", text(list, 1, R.id.taxi__search_listitem_textview_title));
        assertEquals("3 Airport Way", text(list, 1, R.id.taxi__search_listitem_textview_subtitle));

        // Tapping the item view of row 1 reports position 1 to the host.
        list.getChildAt(1).findViewById(R.id.taxi__search_listitem).performClick();
        assertEquals(List.of(1), host.taps);
        TaxiUtil.SEARCH_LIST_ITEM.clear();
    }

    @Test
    public void autocortctPadsTheFirstNameToColumnSixteen() {
        // Plain names: the second name starts at column 16; stray spaces are trimmed first.
        assertEquals("Nigeria         +234", Autocortctryname.Autocortct(" Nigeria ", "+234 "));
        // Three letters count as two, two letters as none.
        assertEquals("ABC" + " ".repeat(14) + "x", Autocortctryname.Autocortct("ABC", "x"));
        // "UK" has two letters and counts as none, so all 16 spaces go in and "+44" begins at
        // column 18.
        assertEquals("UK" + " ".repeat(16) + "+44", Autocortctryname.Autocortct("UK", "+44"));
        // Brackets count double; longer than 7 adds two more, exactly 7 takes one off.
        assertEquals("Congo (DRC) +243", Autocortctryname.Autocortct("Congo (DRC)", "+243"));
        // "Foo (B)" is 7 characters, plus 2 for its brackets, less 1 for being exactly 7, so it
        // counts as 8 and gets 16 - 8 = 8 spaces.
        assertEquals("Foo (B)" + " ".repeat(8) + "+1", Autocortctryname.Autocortct("Foo (B)", "+1"));
        // From 16 on no space is added.
        assertEquals("Bosnia and Herzegovina+387", Autocortctryname.Autocortct("Bosnia and Herzegovina", "+387"));
    }
}
