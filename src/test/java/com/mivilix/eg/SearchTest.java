/*
 * Robolectric tests of the action bar's search on a phone-sized screen, in the overlay that opens
 * over the home, product and category screens and in the separate search results screen. The
 * helpers walk the decor view to the first Toolbar, expand its search item and type into it, then
 * scroll a result list to its end so that the next page is asked for. Each test starts from
 * BrowsingTest.home() against the `server` that ShopTestCase starts and resets before every test.
 * Holding that server's monitor keeps the next answer back, because its request handler takes the
 * same monitor before building an answer, so the loading row or indicator can be checked.
 */
package com.mivilix.eg;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilix.eg.stub.ShopServer;
import com.mivilix.eg.views.CategoryActivity;
import com.mivilix.eg.views.ProductActivity;
import com.mivilix.eg.views.SearchResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search as you type in the action bar of the home, product and category screens, and the search
 * results screen. A phone-sized screen: further pages come as a list is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ShopTestCase {

    /**
     * Package-private and static so other tests can reach any screen's action-bar menu; the first
     * Toolbar found under the decor view is taken as the action bar.
     */
    static Menu actionBarMenu(ActionBarActivity activity) {
        return toolbar(activity.getWindow().getDecorView()).getMenu();
    }

    /**
     * Depth-first, pre-order: a view that is itself a Toolbar wins; otherwise each child is
     * searched in order. Null comes back only when no Toolbar is anywhere below the view.
     */
    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar)
            return (Toolbar) view;
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    /** Opens the action bar's search field and types (or submits) the text. */
    static void search(ActionBarActivity activity, String text, boolean submit) {
        // The item is expanded before the query is set so that the SearchView is shown; with
        // submit true, the query is also submitted, which opens the results screen instead of only
        // filtering the overlay.
        MenuItem item = actionBarMenu(activity).findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, submit);
    }

    /** Scrolls the list to its last row and gives the rows' names. */
    static List<String> atEnd(RecyclerView list) {
        // Scrolling to the last adapter position and then idling the main looper lets layout and
        // scroll handling run, which is what makes the list ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return BrowsingTest.names(list);
    }

    /**
     * Gives null for an empty list, so callers compare with `constant.equals(last(...))` and never
     * call a method on the result.
     */
    static String last(List<String> names) {
        return names.isEmpty() ? null : names.get(names.size() - 1);
    }

    /** Types the text; the first page of 10 comes, then the rest as the list is scrolled. */
    private RecyclerView typeAhead(ActionBarActivity activity, String text, int total, String lastName) {
        // Without submitting, results are shown in the search_overlay inside the same activity
        // rather than in a new screen.
        search(activity, text, false);
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.search_overlay).findViewById(R.id.product_list);
        waitFor(() -> BrowsingTest.names(results).size() == 10);
        // Inside this block the server's handler can't answer. The first atEnd sends the request
        // for page two, and the second reads the list while the loading row is still its last row.
        synchronized (server) { // the stand-in answers the next page only after this block
            atEnd(results);
            assertEquals("loading", last(atEnd(results)));
        }
        // Once the monitor is released, the rest of the results arrive. For example, "er" gives 14
        // rows, 10 on the first page and 4 after the scroll, and the loading row is no longer
        // last.
        waitFor(() -> atEnd(results).size() == total && lastName.equals(last(atEnd(results))));
        return results;
    }

    @Test
    public void typedTextListsResultsPageByPageInHomeProductAndCategory() {
        MainActivity home = BrowsingTest.home();
        // Row 13 (0-based) is the last of the 14 results; its intent is then used to build the
        // product screen directly.
        RecyclerView results = typeAhead(home, "er", 14, "Optika Dome Security Camera");
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, BrowsingTest.tapRow(results, 13)).setup().get();
        typeAhead(product, "s", 16, "Vault 64GB USB Flash Drive");
        // The category screen is reached through the home screen's first banner. The same "er"
        // query gives the same 14 rows there, so the search is not limited to the category.
        CategoryActivity category = open(CategoryActivity.class, BrowsingTest.tapBanner(home, 0));
        typeAhead(category, "er", 14, "Optika Dome Security Camera");

        search(category, "zzz", false);
        View noResult = category.findViewById(R.id.search_overlay).findViewById(R.id.no_result);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals("No results found", ((TextView) noResult.findViewById(R.id.no_result_tv)).getText().toString());
    }

    @Test
    public void typedTextWithoutConnectionEndsInTheNoResultPanel() {
        MainActivity home = BrowsingTest.home();
        // After stop() the port no longer answers, so the search request fails. The next test's
        // setup starts a new server, because stop() also drops it from the running servers.
        server.stop();
        search(home, "nimbus", false);
        View overlay = home.findViewById(R.id.search_overlay);
        waitFor(() -> overlay.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.product_list).getVisibility());
    }

    @Test
    public void searchResultsPageSortShareAndOfferANewSearchWhenEmpty() throws Exception {
        MainActivity home = BrowsingTest.home();
        // With submit set, the home screen starts SearchResultsActivity instead of filling the
        // overlay; its intent is read from the shadow rather than started by Robolectric.
        search(home, "a", true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), intent.getComponent().getClassName());
        SearchResultsActivity activity = open(SearchResultsActivity.class, intent);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_list);
        // This screen's first page holds 20 rows, against 10 in the overlay; "a" has 23 results in
        // all.
        waitFor(() -> BrowsingTest.names(list).size() == 20);
        synchronized (server) {
            atEnd(list);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLin).getVisibility());
        }
        waitFor(() -> atEnd(list).size() == 23 && "Vault 64GB USB Flash Drive".equals(last(atEnd(list))));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingLin).getVisibility());

        Menu menu = actionBarMenu(activity);
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        menu.performIdentifierAction(R.id.action_share, 0);
        // The started intent is the share chooser, and the actual share intent is carried in its
        // EXTRA_INTENT; its text joins the query and a link built on the app's R.string.link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Look what I found for \"a\": " + activity.getString(R.string.link) + "android/search/get?search=a",
                share.getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.sort_price_desc, 0);
        // Sorting reloads the list; all 23 rows come back with the dearest product first.
        waitFor(() -> BrowsingTest.names(list).size() == 23 && "Optika Snap 2000 Camera".equals(BrowsingTest.names(list).get(0)));

        // a failed request shows the no-connection panel, whose touch asks again
        int port = server.getPort();
        server.stop();
        menu.performIdentifierAction(R.id.sort_name_asc, 0);
        View offline = activity.findViewById(R.id.host_content).findViewById(R.id.no_internet_connection);
        waitFor(() -> offline.getVisibility() == View.VISIBLE);
        // `server` is reassigned so that later synchronized blocks and the next test's reset reach
        // the running instance.
        server = ShopServer.start(port);
        // A single ACTION_DOWN at (0, 0) is the touch that asks again; the name-ascending order
        // then puts the mouse, whose name holds quotes, first.
        offline.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> BrowsingTest.names(list).size() == 23 && "Handy \"Hero\" Gaming Mouse".equals(BrowsingTest.names(list).get(0)));

        search(activity, "zzz", true);
        // A submitted search from the results screen starts another results screen, which open()
        // builds while holding the server.
        SearchResultsActivity empty = open(SearchResultsActivity.class, shadowOf(activity).getNextStartedActivity());
        View noResult = empty.findViewById(R.id.no_result);
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        // The empty panel's text has two spaces before the quoted query.
        assertEquals("No results found  'zzz'", ((TextView) noResult.findViewById(R.id.no_result_tv)).getText().toString());
        // Touching the empty panel opens the search field again in that screen's action bar.
        noResult.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(actionBarMenu(empty).findItem(R.id.action_search).isActionViewExpanded());
    }
}
