/*
 * Drives HomeActivity's list navigation under Robolectric. Each test taps rows of the home list
 * and of the section it opens, then checks which fragment sits in homeContainer, which URL a
 * WebFragment loads, or which intent the activity started. The three static helpers build on each
 * other: tap clicks a row through the list's shadow and drains the main looper, openSection
 * applies tap to the home list, and pageShown reads the URL from whichever fragment manager owns
 * the page. HomeScreenCase sets up the activity before each test and destroys it after, so every
 * test starts at the home list.
 */
package drive.pi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drive.pi.home.ReviewUsFragment;
import drive.pi.home.emergencyservice.EmergencyServiceFrag;
import drive.pi.impactdetect.AutomaticImpactMainFragment;
import drive.pi.impactdetect.ImpactStatusActivity;
import drive.pi.impactdetect.mycontact.EmergencyContactActivity;
import drive.pi.impactdetect.mycontact.MyContactActivity;
import drive.pi.mydata.HowToMyDataFrag;
import drive.pi.util.Constants;

import specter.pi.law.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends HomeScreenCase {
    /** Taps row {@code row} of the list {@code listId} in {@code view}'s tree. */
    static void tap(android.view.View view, int listId, int row) {
        // The shadow's performItemClick runs the row's item-click listener without a real touch;
        // openSection and MyDocCopyTest go through this helper too.
        shadowOf((ListView) view.findViewById(listId)).performItemClick(row);
        // Idling runs the fragment commit the click posted; without it findFragmentById could
        // still return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the home list and gives the section shown over it. */
    static Fragment openSection(HomeActivity home, int row) {
        tap(home.findViewById(android.R.id.content), R.id.homeList, row);
        // This reads only the activity's own manager. Pages pushed into a section's child manager
        // are not found here, so pageShown takes the manager as a parameter.
        return home.getSupportFragmentManager().findFragmentById(R.id.homeContainer);
    }

    /** The URL loaded by the WebFragment on top of {@code manager}'s homeContainer. */
    static String pageShown(FragmentManager manager) {
        Fragment top = manager.findFragmentById(R.id.homeContainer);
        // Fails when the top fragment is of another type, and when it is a WebFragment that is not
        // visible.
        assertTrue(top instanceof WebFragment && top.isVisible());
        // The cast holds only while WebFragment's root view is the WebView itself.
        return ((WebView) top.getView()).getUrl();
    }

    /** J4: the five rows of the crash-detection menu open their screens. */
    @Test
    public void impactMenuRowsOpenTheirScreens() {
        // Home row 0 is the crash-detection menu.
        Fragment menu = openSection(home, 0);
        assertTrue(menu instanceof AutomaticImpactMainFragment);
        FragmentManager manager = home.getSupportFragmentManager();

        // Row 0 pushes a page into the activity's manager. After back, assertSame demands the same
        // menu instance, not a rebuilt one.
        tap(menu.getView(), R.id.homeList, 0);
        assertEquals(home.getString(R.string.accidentDetectionHow), pageShown(manager));
        home.onBackPressed();
        assertSame(menu, manager.findFragmentById(R.id.homeContainer));

        tap(menu.getView(), R.id.homeList, 1);
        // Rows 1 to 3 start activities instead of pushing fragments. getNextStartedActivity
        // consumes each intent, so every check sees only the intent from the tap just before it.
        assertEquals(EmergencyContactActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(menu.getView(), R.id.homeList, 2);
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(MyContactActivity.class.getName(), contact.getComponent().getClassName());
        // The default of true makes this fail when the extra is missing, so the menu must put
        // false explicitly.
        assertFalse(contact.getBooleanExtra(Constants.FROMSPLASH, true));
        tap(menu.getView(), R.id.homeList, 3);
        assertEquals(ImpactStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tap(menu.getView(), R.id.homeList, 4);
        assertEquals(home.getString(R.string.accidentDetectionDisclaimer), pageShown(manager));
    }

    /** J10, J18, J23: review-us rows 0-2 and how-to row i open a WebFragment whose WebView loads that URL. */
    @Test
    public void reviewAndHowToRowsLoadTheirPages() {
        // Row 9 is the review section. Its pages go into the section's child manager, not the
        // activity's.
        Fragment review = openSection(home, 9);
        assertTrue(review instanceof ReviewUsFragment);
        String[] reviewUrls = {Constants.GOOGLE_URL, Constants.YELP_URL, Constants.AVVO_URL};
        for (int i = 0; i < reviewUrls.length; i++) {
            tap(review.getView(), R.id.homeList, i);
            assertEquals(reviewUrls[i], pageShown(review.getChildFragmentManager()));
            // Back must pop only the child page, so that the next round of the loop still finds
            // review's list in place.
            home.onBackPressed();
        }
        // Leaves the review section, so row 8 can be opened from the home list.
        home.onBackPressed();

        Fragment howTo = openSection(home, 8);
        assertTrue(howTo instanceof HowToMyDataFrag);
        // The expected URLs come from the resource array itself, so the loop covers however many
        // rows the section has.
        String[] urls = home.getResources().getStringArray(R.array.myDataHowToUseUrlArr);
        for (int i = 0; i < urls.length; i++) {
            tap(howTo.getView(), R.id.homeList, i);
            assertEquals(urls[i], pageShown(howTo.getChildFragmentManager()));
            home.onBackPressed();
        }
    }

    /** J9: an emergency-service row starts a geo: search for the Maps app (Play services fail here first). */
    @Test
    public void emergencyServiceRowStartsMapsSearch() {
        Fragment services = openSection(home, 3);
        // The section must be resumed, not merely added, before its rows are tapped.
        assertTrue(services instanceof EmergencyServiceFrag && services.isResumed());
        String[] queries = home.getResources().getStringArray(R.array.emergencyServicesSearchArr);
        for (int i = 0; i < queries.length; i++) {
            tap(services.getView(), R.id.homeList, i);
            Intent map = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, map.getAction());
            // The query is concatenated raw, with no encoding. An entry X gives geo:0,0?q=X&z=12.
            assertEquals("geo:0,0?q=" + queries[i] + "&z=12", map.getDataString());
            // The intent is pinned to the maps app package rather than left for any app that
            // handles geo: URIs.
            assertEquals("com.google.android.apps.maps", map.getPackage());
        }
    }

    /** Back pops the innermost back stack and reloads what shows again; with nothing to pop the window closes. */
    @Test
    public void backPopsInnermostStackAndReloads() {
        Fragment menu = openSection(home, 0);
        tap(menu.getView(), R.id.homeList, 0);
        // Hiding the bar first lets the test see that popping the page shows the bar again.
        home.getSupportActionBar().hide();
        home.onBackPressed();
        // The reload after the pop runs through posted work, so the looper is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isVisible());
        assertTrue(home.getSupportActionBar().isShowing());
        // This back leaves the menu and empties the container, so row 9 can be opened.
        home.onBackPressed();

        Fragment review = openSection(home, 9);
        tap(review.getView(), R.id.homeList, 1);
        home.onBackPressed();
        // The pop happened in review's child manager: the child container is empty while the
        // activity's container still holds review.
        assertNull(review.getChildFragmentManager().findFragmentById(R.id.homeContainer));
        assertSame(review, home.getSupportFragmentManager().findFragmentById(R.id.homeContainer));
        assertTrue(review.isVisible());
        home.onBackPressed();
        // The first back at section level removes the section but keeps the activity alive.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.homeContainer));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // Only a back with nothing left to pop finishes the activity.
        assertTrue(home.isFinishing());
    }
}
