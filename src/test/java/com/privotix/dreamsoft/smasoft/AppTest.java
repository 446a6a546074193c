/*
 * Robolectric tests that reach each screen as a user does from MainActivity: they click a button,
 * then build whatever activity was started with TestHelp.next. They cover the menu and the start
 * of the sync service, the connection settings and Web_sys page loading, the news list and offer
 * page, proposals sent by SMS or by network, and the support screen's complaint SMS and dial list.
 * Robolectric gives each test a fresh application, so database rows and preferences written in one
 * test do not reach another.
 */
package com.privotix.dreamsoft.smasoft;

import static com.privotix.dreamsoft.smasoft.TestHelp.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** The screens, each reached from MainActivity as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * setup() runs create, start and resume, so the layout and the Sreves start are both in place
     * before any click.
     */
    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startOpensMenuAndSyncService() {
        MainActivity main = start();
        // getNextStartedService takes the intent off the queue, so it is not seen again by later
        // reads.
        assertEquals(Sreves.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.but_news).performClick();
        // A click only records the start intent; next checks its class and builds that activity
        // from it.
        next(News.class, main);
        main.findViewById(R.id.but_proposals).performClick();
        next(Proposals.class, main);
        main.findViewById(R.id.but_support).performClick();
        next(Support.class, main);

        int[] buttons = {R.id.but_sys_1, R.id.but_sys_2, R.id.but_sys_3, R.id.but_sys_4};
        String[] titles = {"نظام ماس", "نظام شئون الموظفين", "نظام ادارة الاصول", "نظام الرسائل"};
        // Button n carries tag n+1, and the titles array follows the button order, so each pass
        // checks sys, the id of 0 and the expected title for one system.
        for (int n = 0; n < 4; n++) {
            main.findViewById(buttons[n]).performClick();
            Web_sys web = next(Web_sys.class, main);
            assertEquals(String.valueOf(n + 1), web.getIntent().getStringExtra("sys"));
            assertEquals(0, web.getIntent().getIntExtra("id", -1));
            assertEquals(titles[n], web.getTitle().toString());
        }
    }

    /** Lets the real TabHost run: Robolectric's shadows of TabHost and TabSpec add no tab views for Url_Connecting to colour. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Has no shadowed methods, so every TabSpec call runs the framework code, just as RealTabHost
     * does for TabHost.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    @Config(shadows = {RealTabHost.class, RealTabSpec.class})
    public void connectionSettingsOpenWebSystemAtSavedAddress() {
        MainActivity main = start();
        main.findViewById(R.id.but_sys_2).performClick();
        Web_sys web = next(Web_sys.class, main);
        // The connection menu item of Web_sys starts Url_Connecting, which opens on the tab of the
        // system that was open: system 2 is tab index 1.
        shadowOf(web).clickMenuItem(R.id.concut_devices);
        Url_Connecting settings = next(Url_Connecting.class, web);

        TabHost tabs = settings.findViewById(R.id.tabhost);
        assertEquals(1, tabs.getCurrentTab());
        EditText url = settings.findViewById(R.id.sys_2_url);
        EditText port = settings.findViewById(R.id.sys_2_port);
        // These are the values shown for system 2 when nothing has been saved for it yet.
        assertEquals("192.168.1.11", url.getText().toString());
        assertEquals("101", port.getText().toString());

        url.setText("127.0.0.1");
        port.setText("200");
        // Called directly with a null view, so the handler must not use its argument. Saving
        // finishes the settings screen and starts Web_sys again.
        settings.sys_2_save(null);
        assertTrue(settings.isFinishing());
        web = next(Web_sys.class, settings);
        WebView page = web.findViewById(R.id.web);
        // The saved host becomes the URL's host on port 8080, and the value saved as the port
        // becomes the p query parameter, so 200 gives p=200.
        assertEquals("http://127.0.0.1:8080/apex/f?p=200", shadowOf(page).getLastLoadedUrl());
        assertEquals("نظام شئون الموظفين", web.getTitle().toString());

        shadowOf(web).clickMenuItem(R.id.ref);
        // The refresh item reloads the same WebView once instead of starting a new screen.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        shadowOf(web).clickMenuItem(R.id.concut_devices);
        settings = next(Url_Connecting.class, web);
        assertEquals("127.0.0.1", ((EditText) settings.findViewById(R.id.sys_2_url)).getText().toString());
        // The settings screen opens again with system 2's saved host, while system 1's port field
        // still shows its own value, so saving system 2 left system 1 unchanged.
        assertEquals("121", ((EditText) settings.findViewById(R.id.sys_1_port)).getText().toString());

        // With two history entries the page can go back, so the first back press steps back inside
        // the WebView and Web_sys stays open. The second press, with no page left to go back to,
        // finishes Web_sys.
        shadowOf(page).pushEntryToHistory("http://127.0.0.1:8080/apex/f?p=200");
        shadowOf(page).pushEntryToHistory("http://127.0.0.1:8080/apex/f?p=200:2");
        web.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void newsListsOffersNewestFirstAndOpensOne() {
        Sqllit_db db = new Sqllit_db(RuntimeEnvironment.getApplication());
        db.insert_display("7", "عرض قديم", "نص", "a.png", "2027-01-01", "70");
        db.insert_display("8", "عرض جديد", "نص", "b.png", "2027-02-01", "80");
        // Local row ids follow insert order: 1 for the older offer, 2 for the newer. Marking 1 as
        // watched is what turns the second list row grey with its icon hidden.
        db.update_data_watch("1");

        MainActivity main = start();
        main.findViewById(R.id.but_news).performClick();
        News news = next(News.class, main);
        ListView list = news.findViewById(R.id.listview_news);
        // populateItems lays out the adapter's rows so getChildAt returns real item views. The
        // list is ordered newest date first, so child 0 is the later offer.
        shadowOf(list).populateItems();
        View newest = list.getChildAt(0);
        View seen = list.getChildAt(1);
        assertEquals("عرض جديد", ((TextView) newest.findViewById(R.id.textView12)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imageView23).getVisibility());
        assertEquals(View.INVISIBLE, seen.findViewById(R.id.imageView23).getVisibility());
        assertEquals(Color.parseColor("#838383"), ((TextView) seen.findViewById(R.id.textView12)).getCurrentTextColor());
        // The date text ends with the row's date, so endsWith allows for whatever label comes
        // before it.
        assertTrue(((TextView) seen.findViewById(R.id.textView14)).getText().toString().endsWith("2027-01-01"));

        shadowOf(list).performItemClick(0);
        // The id extra is a String holding the local row id, 2 for the newer offer, so getIntExtra
        // would not find it.
        assertEquals("2", shadowOf(news).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void offerPageMarksWatchedAndAsksForRating() {
        Sqllit_db db = new Sqllit_db(RuntimeEnvironment.getApplication());
        db.insert_display("8", "عرض جديد", "نص العرض", "b.png", "2027-02-01", "80");
        Show_news page = TestHelp.openFirstOffer(start());

        assertEquals("عرض جديد", ((TextView) page.findViewById(R.id.textView17)).getText().toString());
        assertEquals("نص العرض", ((TextView) page.findViewById(R.id.textView18)).getText().toString());
        assertTrue(page.getTitle().toString().endsWith("2027-02-01"));
        assertFalse(db.check_watch_or_no("1"));

        // Back does not close the page at once: it shows a rating dialog, and the activity stays
        // open until a button is chosen.
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(page.isFinishing());
        dialog.findViewById(R.id.button4).performClick();
        // button4 stores the rating "1" as not yet sent, found in the second column of
        // get_data_not_send_evauation's result, and then finishes the page.
        assertEquals("1", db.get_data_not_send_evauation().get(1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void proposalsCheckFieldsThenSendBySmsOrNetwork() {
        MainActivity main = start();
        main.findViewById(R.id.but_proposals).performClick();
        Proposals proposals = next(Proposals.class, main);
        // Removes the Sreves start recorded when MainActivity was created, so the last started
        // service read below is the one Proposals starts.
        shadowOf(main).getNextStartedService();
        Sqllit_db db = new Sqllit_db(proposals);
        EditText title = proposals.findViewById(R.id.editText);
        EditText sys = proposals.findViewById(R.id.editText2);

        title.setText("الطابعة لا تعمل");
        proposals.send_net(null);
        proposals.send_sms(null);
        // Without a system number, neither send path goes on: an error text becomes visible,
        // nothing is stored as unsent, and no SMS activity starts.
        assertEquals(View.VISIBLE, proposals.findViewById(R.id.textView25).getVisibility());
        assertFalse(db.check_data_not_send());
        assertNull(shadowOf(proposals).getNextStartedActivity());

        sys.setText("42");
        proposals.send_sms(null);
        Intent sms = shadowOf(proposals).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        // The SMS body is the title, '#', the system number and '*'; with 42 as the number, the
        // body ends in #42*.
        assertEquals("الطابعة لا تعمل#42*", sms.getStringExtra("sms_body"));

        proposals.send_net(null);
        // send_net stores the proposal as unsent, saves the system number under sys-num in the
        // savefile preferences, starts ServesIntent and finishes.
        assertEquals("الطابعة لا تعمل", db.get_data_not_send().get(1));
        assertEquals("42", proposals.getSharedPreferences("savefile", Context.MODE_PRIVATE).getString("sys-num", ""));
        assertEquals(ServesIntent.class.getName(),
                shadowOf(proposals).getNextStartedService().getComponent().getClassName());
        assertTrue(proposals.isFinishing());
    }

    @Test
    public void supportSendsComplaintAndDials() {
        Context app = RuntimeEnvironment.getApplication();
        // A saved sys-num is what fills in the system field of the complaint dialog.
        app.getSharedPreferences("savefile", Context.MODE_PRIVATE).edit().putString("sys-num", "42").apply();
        ComponentName dialer = new ComponentName("dialer", "dialer.Dial");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        // Registers an activity for ACTION_DIAL with tel data, so the dial intents resolve to
        // something.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);

        MainActivity main = start();
        main.findViewById(R.id.but_support).performClick();
        Support support = next(Support.class, main);

        ListView complaints = support.findViewById(R.id.listview1);
        shadowOf(complaints).populateItems();
        shadowOf(complaints).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView number = dialog.findViewById(R.id.test_sms_sys);
        assertEquals("42", number.getText().toString());
        // Editing the number before sending changes both the SMS body and the saved sys-num, to 43
        // here.
        number.setText("43");
        ((TextView) dialog.findViewById(R.id.test_sms)).setText("انقطاع");
        dialog.findViewById(R.id.but_send).performClick();
        Intent sms = shadowOf(support).getNextStartedActivity();
        // The complaint goes by SMS to the same number as the first dial item.
        assertEquals("smsto:770000001", sms.getDataString());
        assertEquals("انقطاع#43*", sms.getStringExtra("sms_body"));
        assertEquals("43", app.getSharedPreferences("savefile", Context.MODE_PRIVATE).getString("sys-num", ""));
        dialog.findViewById(R.id.but_cancel).performClick();
        // Cancel only dismisses the dialog; the SMS had already been started by send.
        assertFalse(dialog.isShowing());

        ListView dial = support.findViewById(R.id.listview);
        shadowOf(dial).populateItems();
        String[] numbers = {"tel:770000001", "tel:04000002", "tel:710000003"};
        // Each of the three dial rows gives, in order, its own number with ACTION_DIAL, which
        // opens the dialer without placing the call.
        for (int i = 0; i < 3; i++) {
            shadowOf(dial).performItemClick(i);
            Intent call = shadowOf(support).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            assertEquals(numbers[i], call.getDataString());
        }
    }
}
