/*
 * Covers the people, places and content sections of the main screen and the place and profile
 * activities they lead to. Each section is a SearchFragment whose ViewPager holds result pages.
 * The helpers find the list on the current page and render each row to read its title. Searches go
 * through the fragment's own options menu, inflated into a RoboMenu by calling onCreateOptionsMenu
 * directly. Place and profile screens are reached by broadcasting an intent built by IntentUtils
 * and then building the activity from the Intent that SignIn.started returns. Server state is
 * seeded and checked through ServerClient, and every asynchronous result is polled with await.
 */
package com.mirolor.android.mobile.activities;

import static com.mirolor.android.testsupport.CommunityServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.app.AlertDialog;
import android.content.DialogInterface;
import org.robolectric.shadows.ShadowAlertDialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.content.Intent;
import android.net.Uri;
import android.content.ComponentName;
import android.content.IntentFilter;
import org.robolectric.shadows.ShadowPackageManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mirolor.android.mobile.NavigationMenuIndex;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.testsupport.ServerClient;
import com.google.gson.JsonElement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import com.mirolor.android.mobile.fragments.SearchFragment;
import com.mirolor.android.testsupport.CommunityServerRule;
import com.mirolor.android.testsupport.SignIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The people, places and content sections of the main screen, against the stand-in community
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class PeoplePlacesJobsTest {

    /**
     * Gives each test its own server from the seed data; community.server.url() is read from it
     * throughout.
     */
    @Rule
    public final CommunityServerRule community = new CommunityServerRule();

    /**
     * Signs in as ann, clicks the drawer row at the enum's ordinal and waits until the content
     * frame holds a SearchFragment with its view created.
     */
    private ActivityController<MainActivity> section(NavigationMenuIndex index) throws Exception {
        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        ((ListView) main.get().findViewById(R.id.navigationDrawerMenu)).performItemClick(null, index.ordinal(), 0);
        await(() -> content(main) instanceof SearchFragment && content(main).getView() != null);
        return main;
    }

    private static Fragment content(ActivityController<MainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.frameContent);
    }

    private static ListView results(ActivityController<MainActivity> main) {
        // Takes the pager child at the current item index as that page, which assumes the children
        // are in page order; it yields null while the page is not yet created.
        ViewPager pager = (ViewPager) content(main).getView().findViewById(R.id.viewPager);
        View page = pager.getChildAt(pager.getCurrentItem());
        return page == null ? null : (ListView) page.findViewById(R.id.results_list_view);
    }

    /** The titles of the rows of the results list on the current search page. */
    private static List<String> titles(ActivityController<MainActivity> main) {
        // Every null case (no list, no adapter, no row, no title view) yields fewer titles rather
        // than failing, so an await keeps polling while results load.
        List<String> titles = new ArrayList<String>();
        ListView results = results(main);
        for (int i = 0; results != null && results.getAdapter() != null && i < results.getAdapter().getCount(); i++) {
            View row = results.getAdapter().getView(i, null, results);
            TextView title = row == null ? null : (TextView) row.findViewById(R.id.list_item_title_text_view);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Searches through the section's search in the action bar until the results are the one title. */
    private static void search(final ActivityController<MainActivity> main, String query, final String title) throws Exception {
        // The fragment fills a detached RoboMenu, so the search view is the fragment's own, not
        // one taken from the action bar.
        RoboMenu menu = new RoboMenu(main.get());
        content(main).onCreateOptionsMenu(menu, main.get().getMenuInflater());
        SearchView search = (SearchView) menu.findItem(R.id.menu_item_search).getActionView();
        search.setIconified(false);
        // Passing true submits the query at once, as pressing search would.
        search.setQuery(query, true);
        // Waits until exactly this one title is listed, so a stale, unfiltered list fails the
        // check.
        await(() -> titles(main).equals(java.util.Arrays.asList(title)));
    }

    @Test
    public void peopleListsEveryoneSearchesAndOpensAProfile() throws Exception {
        final ActivityController<MainActivity> main = section(NavigationMenuIndex.PEOPLE);
        // containsAll, because the section may list more people than these three.
        await(() -> titles(main).containsAll(java.util.Arrays.asList("Ann Lee", "Bob Stone", "Cara Diaz")));

        search(main, "Cara", "Cara Diaz");

        ListView results = results(main);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // The profile is opened for person 3 through the personSelfUrl extra.
        assertTrue(SignIn.started(ProfileViewActivity.class).getStringExtra("personSelfUrl").endsWith("/people/3"));
    }

    /**
     * Lists the members of place 102 and returns true as soon as any member's person id is "1"; it
     * returns false when none matches.
     */
    private boolean annIsMemberOfTheBookClub() throws Exception {
        for (JsonElement member : new ServerClient(community.server.url(), "ann", "ann-pass").api("GET", "/members/places/102", null)
                .getAsJsonObject().getAsJsonArray("list")) {
            if (member.getAsJsonObject().getAsJsonObject("person").get("id").getAsString().equals("1")) {
                return true;
            }
        }
        return false;
    }

    private void post(String user, String subject, int place) throws Exception {
        // Posts a document into the given place, with the account password formed as user +
        // "-pass"; the subject is spliced into the JSON as it is.
        new ServerClient(community.server.url(), user, user + "-pass").api("POST", "/contents", "{\"type\":\"document\",\"subject\":\""
                + subject + "\",\"parent\":\"" + community.server.url() + "/api/core/v3/places/" + place
                + "\",\"content\":{\"type\":\"text/html\",\"text\":\"<p>" + subject + "</p>\"}}");
    }

    /** Follows the place in the user's first stream. */
    private void follow(String user, int place) throws Exception {
        ServerClient client = new ServerClient(community.server.url(), user, user + "-pass");
        // Reads the id of the user's first stream and follows the place in that stream alone.
        String stream = client.api("GET", "/people/@me/streams", null).getAsJsonObject().getAsJsonArray("list")
                .get(0).getAsJsonObject().get("id").getAsString();
        client.api("POST", "/places/" + place + "/followingIn", "[{\"id\":\"" + stream + "\"}]");
    }

    @Test
    public void placesListTheMembershipsAndAPlaceIsJoinedAndLeft() throws Exception {
        final ActivityController<MainActivity> main = section(NavigationMenuIndex.PLACES);
        // Engineering and Launch are listed while Book Club is not, so Book Club can only be
        // reached by the search below.
        await(() -> titles(main).containsAll(java.util.Arrays.asList("Engineering", "Launch")) && !titles(main).contains("Book Club"));
        ListView results = results(main);
        // The title index is used as the adapter position, which holds while every row shows a
        // title.
        int engineering = titles(main).indexOf("Engineering");
        results.performItemClick(results.getAdapter().getView(engineering, null, results), engineering, 0);
        assertTrue(SignIn.started(PlaceActivity.class).getStringExtra("placeSelfUrl").endsWith("/places/101"));

        // bob writes in the Book Club and follows it
        post("bob", "Reading list", 102);
        follow("bob", 102);

        // the Book Club is found by a search and opened
        search(main, "Book", "Book Club");
        results(main).performItemClick(results(main).getAdapter().getView(0, null, results(main)), 0, 0);
        final ActivityController<PlaceActivity> place =
                Robolectric.buildActivity(PlaceActivity.class, SignIn.started(PlaceActivity.class)).setup();
        final ListView activity = (ListView) place.get().findViewById(R.id.place_activity_list);
        // A set adapter on the activity list shows the place has loaded.
        await(() -> activity != null && activity.getAdapter() != null);
        ((ViewPager) place.get().findViewById(R.id.place_pager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView content = (ListView) place.get().findViewById(R.id.place_content_list);
        final ListView followers = (ListView) place.get().findViewById(R.id.place_people_list);
        // One document and one follower (bob) are expected before ann joins.
        await(() -> rows(content) == 1 && rows(followers) == 1);
        // more is written and cara follows too before ann joins
        post("bob", "Next book", 102);
        follow("cara", 102);

        final RoboMenu menu = new RoboMenu(place.get());
        // The menu is rebuilt on each poll because the join item's visibility and title depend on
        // membership loaded asynchronously.
        await(() -> {
            menu.clear();
            place.get().onCreateOptionsMenu(menu);
            place.get().onPrepareOptionsMenu(menu);
            return menu.findItem(R.id.action_place_join).isVisible() && place.get().getString(R.string.menu_place_join)
                    .equals(menu.findItem(R.id.action_place_join).getTitle().toString());
        });
        // The same item joins or leaves, depending on the title it currently shows.
        place.get().onMenuItemSelected(0, menu.findItem(R.id.action_place_join));
        await(this::annIsMemberOfTheBookClub);
        // the tabs are reloaded on the join, each item once
        await(() -> rows(content) == 2 && rows(followers) == 2);

        // After the join the item should read as leave; selecting it again should drop the
        // membership on the server.
        await(() -> {
            menu.clear();
            place.get().onCreateOptionsMenu(menu);
            place.get().onPrepareOptionsMenu(menu);
            return place.get().getString(R.string.menu_place_leave).equals(menu.findItem(R.id.action_place_join).getTitle().toString());
        });
        place.get().onMenuItemSelected(0, menu.findItem(R.id.action_place_join));
        await(() -> !annIsMemberOfTheBookClub());
    }

    @Test
    public void aProfileShowsThePersonsFieldsAndItsPhoneAndEmailRowsDialAndMail() throws Exception {
        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        // The broadcast is handled by the app, which is expected to start ProfileViewActivity for
        // person 2.
        RuntimeEnvironment.getApplication().sendBroadcast(IntentUtils.getInstance(main.get())
                .getViewProfileIntent(community.server.url() + "/api/core/v3/people/2"));
        final ActivityController<ProfileViewActivity> profile =
                Robolectric.buildActivity(ProfileViewActivity.class, SignIn.started(ProfileViewActivity.class)).setup();
        await(() -> "Bob Stone".equals(((TextView) profile.get().findViewById(R.id.profile_view_display_name)).getText().toString()));
        assertEquals("Designer", ((TextView) profile.get().findViewById(R.id.profile_view_title)).getText().toString());

        // the device has a dialer and a mail app
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a component for DIAL on tel and one for SENDTO on mailto, each with the
        // DEFAULT category, so the intents the profile fires resolve in the package manager.
        String[][] handlers = {{Intent.ACTION_DIAL, "tel"}, {Intent.ACTION_SENDTO, "mailto"}};
        for (String[] handler : handlers) {
            ComponentName app = new ComponentName("device.app", "device.app." + handler[1]);
            device.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(handler[0]);
            filter.addDataScheme(handler[1]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            device.addIntentFilterForActivity(app, filter);
        }
        ViewGroup phones = (ViewGroup) profile.get().findViewById(R.id.profile_view_phone_numbers);
        phones.getChildAt(0).findViewById(R.id.profile_view_typed_item_value).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Decoded because the space in the phone number is percent-encoded in the data string.
        assertEquals("tel:+1 555 0102", Uri.decode(dial.getDataString()));

        ViewGroup emails = (ViewGroup) profile.get().findViewById(R.id.profile_view_emails);
        emails.getChildAt(0).findViewById(R.id.profile_view_typed_item_value).performClick();
        // The mail intent is wrapped in another intent, so the SENDTO intent is read from
        // EXTRA_INTENT.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:bob@example.com", Uri.decode(mail.getDataString()));
    }

    @Test
    public void contentListsItemsPagesOpensOneAndSearchingLocksTheDrawer() throws Exception {
        ServerClient bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        // One document, 26 of bob's discussions and ann's one discussion make 28 items in all.
        bob.api("POST", "/contents", "{\"type\":\"document\",\"subject\":\"Roadmap\",\"content\":{\"type\":\"text/html\",\"text\":\"<p>2027</p>\"}}");
        for (int i = 1; i <= 26; i++) {
            bob.discussion("Topic " + i, "<p>On " + i + "</p>");
        }
        new ServerClient(community.server.url(), "ann", "ann-pass").discussion("Mine", "<p>Notes</p>");
        final ActivityController<MainActivity> main = section(NavigationMenuIndex.CONTENT);
        // a page holds 25; scrolling near its end asks for the next
        await(() -> titles(main).size() >= 25);
        ListView results = results(main);
        // First visible 20 plus 5 visible reaches 25 of 26 total, near enough to the end to ask
        // for the next page.
        shadowOf(results).getOnScrollListener().onScroll(results, 20, 5, 26);
        // Both pages together give 28 rows, and the document is among them.
        await(() -> titles(main).size() == 28 && titles(main).contains("Roadmap"));
        // The title index is used as the adapter position, as in the places test.
        int roadmap = titles(main).indexOf("Roadmap");
        results.performItemClick(results.getAdapter().getView(roadmap, null, results), roadmap, 0);
        SignIn.started(ContentViewActivity.class);

        // Searches the platform action bar, found by its system resource id, for the SearchView
        // that is actually shown.
        final SearchView search = shownSearchView(main.get().getWindow().getDecorView().findViewById(
                Resources.getSystem().getIdentifier("action_bar", "id", "android")));
        final DrawerLayout drawer = (DrawerLayout) main.get().findViewById(R.id.rootDrawerLayout);
        search.setIconified(false);
        // Opening the search should lock the drawer closed until the search is closed again.
        await(() -> drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        search.setQuery("Roadmap", true);
        // a search finds documents among other types; it leaves discussions out
        await(() -> titles(main).equals(java.util.Arrays.asList("Roadmap")));
        // the first Back clears the text, the second closes the search
        for (int i = 0; i < 2; i++) {
            main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        // Once the search is closed, the drawer should be unlocked.
        await(() -> search.isIconified() && drawer.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED);

        // the authored tab lists ann's own
        ((ViewPager) content(main).getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        await(() -> titles(main).equals(java.util.Arrays.asList("Mine")));
    }

    /** The first search view shown under the given view, or null. */
    private static SearchView shownSearchView(View view) {
        // Depth-first, children in index order; views that are not ViewGroups end the descent.
        if (view instanceof SearchView && view.isShown()) {
            return (SearchView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = shownSearchView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows of a place tab's list, without its loading footer. */
    private static int rows(ListView list) {
        // Counts the wrapped adapter, which leaves out header and footer rows; the cast assumes
        // the list's adapter is a HeaderViewListAdapter.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aPlaceShowsItsActivityContentAndFollowersTabsEachPaging() throws Exception {
        ServerClient bob = new ServerClient(community.server.url(), "bob", "bob-pass");
        // Twenty-seven discussions in place 101, and bob following it, give the activity and
        // content tabs a first page of 25 and a second page of 2.
        for (int i = 1; i <= 27; i++) {
            bob.api("POST", "/contents", "{\"type\":\"discussion\",\"subject\":\"Topic " + i + "\",\"parent\":\""
                    + community.server.url() + "/api/core/v3/places/101\",\"content\":{\"type\":\"text/html\",\"text\":\"<p>On " + i + "</p>\"}}");
        }
        follow("bob", 101);

        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        RuntimeEnvironment.getApplication().sendBroadcast(IntentUtils.getInstance(main.get())
                .getViewPlaceIntent(community.server.url() + "/api/core/v3/places/101"));
        final ActivityController<PlaceActivity> place =
                Robolectric.buildActivity(PlaceActivity.class, SignIn.started(PlaceActivity.class)).setup();
        // Each of the two tabs is paged the same way: wait for 25 rows, scroll near the end, then
        // expect 27.
        for (int list : new int[] {R.id.place_activity_list, R.id.place_content_list}) {
            final ListView tab = (ListView) place.get().findViewById(list);
            await(() -> rows(tab) >= 25);
            shadowOf(tab).getOnScrollListener().onScroll(tab, 20, 5, 26);
            await(() -> rows(tab) == 27);
        }
        ((ViewPager) place.get().findViewById(R.id.place_pager)).setCurrentItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView followers = (ListView) place.get().findViewById(R.id.place_people_list);
        await(() -> rows(followers) == 1);
        // The one follower is bob, whose row title is his display name.
        assertEquals("Bob Stone", ((TextView) followers.getAdapter().getView(0, null, followers)
                .findViewById(R.id.list_item_title_text_view)).getText().toString());
    }

    @Test
    public void aLinkToAPlaceThatIsGoneShowsItsTabsAsInaccessible() throws Exception {
        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        // Builds a place link from a type and an id that the server is expected not to have.
        RuntimeEnvironment.getApplication().sendBroadcast(IntentUtils.getInstance(main.get())
                .getPlaceByTypeAndIDIntent(new UrlHandler(main.get()).getPlaceByTypeAndIdUrl("700", "999")));
        final ActivityController<PlaceActivity> place =
                Robolectric.buildActivity(PlaceActivity.class, SignIn.started(PlaceActivity.class)).setup();
        final View notice = place.get().findViewById(R.id.place_activity_inaccessible_text_view);
        // The activity tab's inaccessible notice becomes visible once the failed load returns.
        await(() -> notice.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPlaceIsFollowedIntoAStreamThroughTheFollowDialog() throws Exception {
        final ActivityController<MainActivity> main = SignIn.toMainScreen(community.server.url(), "ann", "ann-pass");
        RuntimeEnvironment.getApplication().sendBroadcast(IntentUtils.getInstance(main.get())
                .getViewPlaceIntent(community.server.url() + "/api/core/v3/places/101"));
        final ActivityController<PlaceActivity> place =
                Robolectric.buildActivity(PlaceActivity.class, SignIn.started(PlaceActivity.class)).setup();
        final RoboMenu menu = new RoboMenu(place.get());
        place.get().onCreateOptionsMenu(menu);
        // The follow item is selected again on each poll until a dialog is showing, which retries
        // while the activity cannot yet show it.
        await(() -> {
            place.get().onMenuItemSelected(0, menu.findItem(R.id.action_follow));
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ListView streams = (ListView) dialog.findViewById(R.id.streamListView);
        // Waits for at least one stream, then ticks the first and confirms.
        await(() -> streams.getAdapter() != null && streams.getAdapter().getCount() > 0);
        streams.getAdapter().getView(0, null, streams).findViewById(R.id.follow_checkbox).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        ServerClient ann = new ServerClient(community.server.url(), "ann", "ann-pass");
        // One entry in the place's followingIn list shows the follow was saved on the server.
        await(() -> ann.api("GET", "/places/101/followingIn", null).getAsJsonObject().getAsJsonArray("list").size() == 1);
    }
}
