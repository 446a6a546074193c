/*
 * Robolectric tests that let the app talk to the backend process started by TestHelp.startBackend,
 * then check what that process recorded (read with TestHelp.records) or what changed in the local
 * database. They cover proposals posted through ServesIntent, offline proposals held until the
 * next Sreves pass, Sreves fetching new offers and queuing the watch and rating uploads of
 * Serves_watch and ServesEva, and a customer record sent with SendData_Cus. Robolectric does not
 * run started services by itself, so runStarted builds each queued one in start order, and await
 * pumps the main looper until Volley's answers arrive. Any Sreves loop a test starts is destroyed
 * in stopSync.
 */
package com.privotix.dreamsoft.smasoft;

import static com.privotix.dreamsoft.smasoft.TestHelp.await;
import static com.privotix.dreamsoft.smasoft.TestHelp.next;
import static com.privotix.dreamsoft.smasoft.TestHelp.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** What reaches the backend (stand-in of stubs/): offers, proposals, sync and uploads, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    Application app;
    Sqllit_db db;
    MainActivity main;
    ServiceController<Sreves> sync;

    @Before
    public void setUp() throws Exception {
        TestHelp.startBackend();
        app = RuntimeEnvironment.getApplication();
        db = new Sqllit_db(app);
        // Creating MainActivity queues a Sreves start; each test either runs it with startSync or
        // takes it off the queue first.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopSync() throws Exception {
        if (sync != null) {
            Sreves.SyncTask loop = sync.get().syncTask;
            sync.destroy();
            await(() -> loop.getStatus() == AsyncTask.Status.FINISHED);
        }
    }

    /** Takes the device offline and returns its network, to bring it back. */
    NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is what InterntCheck.isInternet treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        return network;
    }

    /** Runs Sreves as MainActivity started it: its first pass begins at once. */
    void startSync() {
        Intent intent = shadowOf(main).getNextStartedService();
        assertEquals(Sreves.class.getName(), intent.getComponent().getClassName());
        // startCommand runs onStartCommand once on the test thread; the SyncTask then works in the
        // background, so its results are awaited.
        sync = Robolectric.buildService(Sreves.class, intent).create().startCommand(0, 1);
    }

    /** Volley's network threads alive in the JVM. */
    long volleyThreads() {
        // Counts threads by type, so a test can check that the request queue of Sreves is stopped
        // along with the service.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Runs the earliest started service that is not yet run, as the system would. */
    <T extends Service> void runStarted(Class<T> type) {
        // The application shares one queue of started services, so starts from any activity or
        // service come out here in the order they happened.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    Proposals sendProposal() {
        main.findViewById(R.id.but_proposals).performClick();
        Proposals proposals = next(Proposals.class, main);
        ((EditText) proposals.findViewById(R.id.editText)).setText("اقتراح تحسين التقارير");
        ((EditText) proposals.findViewById(R.id.editText2)).setText("42");
        // Called directly with a null view, as the button's handler would be.
        proposals.send_net(null);
        return proposals;
    }

    @Test
    public void proposalIsPostedAndMarkedSent() throws Exception {
        // Drops the Sreves start of MainActivity, so the next queued service is the one Proposals
        // starts.
        shadowOf(main).getNextStartedService();
        sendProposal();
        runStarted(ServesIntent.class);
        // check_data_not_send turns false once ServesIntent has the backend's answer and has
        // marked the row as sent.
        await(() -> !db.check_data_not_send());
        // The last sma1 record is this test's post, since records pile up across tests.
        Map<String, String> sent = records("sma1").get(records("sma1").size() - 1);
        assertEquals("اقتراح تحسين التقارير", sent.get("title"));
        assertEquals("42", sent.get("num_sys"));
        // time is the send time written as four-digit year/month/day-hour-minute-second.
        assertTrue(sent.get("time").matches("\\d{4}/\\d\\d/\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
    }

    @Test
    public void offlineProposalWaitsForTheNextSync() throws Exception {
        // The Sreves intent is kept aside, so it can be run after the network comes back.
        Intent syncIntent = shadowOf(main).getNextStartedService();
        NetworkInfo network = offline();
        sendProposal();
        // Offline, send_net starts no service and leaves the proposal stored as unsent.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(db.check_data_not_send());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        sync = Robolectric.buildService(Sreves.class, syncIntent).create().startCommand(0, 1);
        // The sync pass finds the unsent proposal and starts ServesIntent; the test waits for that
        // start before running it.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        runStarted(ServesIntent.class);
        await(() -> !db.check_data_not_send());
    }

    @Test
    public void syncFetchesOnlyNewOffersIntoNews() throws Exception {
        // One offer is already stored; after the pass the table holds two rows, so exactly one new
        // offer came from the backend, and only that one is announced.
        db.insert_display("1", "عرض محفوظ", "نص", "offer.png", "2027-01-31", "101");
        long threads = volleyThreads();
        startSync();
        await(() -> db.get_news().size() == 2);
        assertEquals(2, db.check_last_id());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        // The new offer is announced by a broadcast whose action is com.example.not and whose
        // title extra is the offer's title.
        assertEquals("com.example.not", broadcasts.get(0).getAction());
        assertEquals("نظام الرسائل الجديد", broadcasts.get(0).getStringExtra("title"));
        // No upload service is queued, because nothing unsent was stored.
        assertNull(shadowOf(app).getNextStartedService());

        main.findViewById(R.id.but_news).performClick();
        News news = next(News.class, main);
        ListView list = news.findViewById(R.id.listview_news);
        shadowOf(list).populateItems();
        assertEquals("نظام الرسائل الجديد", ((TextView) list.getChildAt(0).findViewById(R.id.textView12)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.textView14)).getText().toString().endsWith("2027-02-28"));

        // Stops the loop here and clears sync so the After method does not destroy it twice;
        // Volley's dispatcher threads must then fall back to the count taken before the start.
        stopSync();
        sync = null;
        await(() -> volleyThreads() <= threads);
    }

    @Test
    public void offlineSyncFetchesNothingAndStopsWhenDestroyed() throws Exception {
        offline();
        startSync();
        // Gives an offline pass time to run, and its posts to the main thread time to arrive,
        // before checking that nothing was fetched or broadcast.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(db.get_news().isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // stopSync then destroys the service and waits for its loop to end.
    }

    @Test
    public void syncStartedAgainKeepsOneLoopAndLeavesOtherTasksFree() throws Exception {
        offline();
        startSync();
        Sreves.SyncTask loop = sync.get().syncTask;
        // startCommand with a new start id is how a second startService reaches the same service
        // instance.
        sync.startCommand(0, 2); // as MainActivity, created again, starts it again
        // The same SyncTask instance means the second start did not begin a second loop.
        assertSame(loop, sync.get().syncTask);
        CountDownLatch other = new CountDownLatch(1);
        // AsyncTask.execute uses the shared serial executor, so the latch counting down within 5
        // seconds shows the sync loop does not hold that executor.
        AsyncTask.execute(other::countDown);
        assertTrue(other.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void watchAndRatingAreUploadedThenMarkedSent() throws Exception {
        db.insert_display("1", "خصم على نظام ماس", "نص", "offer.png", "2027-01-31", "101");
        Show_news page = TestHelp.openFirstOffer(main);

        ImageView photo = page.findViewById(R.id.imageView17);
        // Picasso loads the offer image from the backend off the main thread; await pumps the main
        // looper until the bitmap is set.
        await(() -> photo.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        page.onBackPressed();
        // Back opens the rating dialog, and the dislike button stores rating 2, which is what the
        // sma2 record must carry.
        page.dislike.performClick();
        // Counts are taken before the sync, so only this test's uploads are compared.
        int watches = records("sma3").size();
        int ratings = records("sma2").size();

        startSync();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // A short pause lets the pass queue both upload services before they are run in start
        // order.
        Thread.sleep(300);
        runStarted(Serves_watch.class);
        runStarted(ServesEva.class);
        // Both local flags turn false once each upload's answer has been handled.
        await(() -> !db.check_data_not_send_watch() && !db.check_evauation_net_send());
        assertEquals(watches + 1, records("sma3").size());
        assertEquals("101", records("sma3").get(watches).get("id"));
        // date_watch must hold a value other than the literal sss.
        assertFalse(records("sma3").get(watches).get("date_watch").equals("sss"));
        assertEquals("101", records("sma2").get(ratings).get("id"));
        assertEquals("2", records("sma2").get(ratings).get("evaluation"));
    }

    @Test
    public void customerRecordReachesBackend() throws Exception {
        int before = records("cus").size();
        // Sent through a fresh Volley queue with a listener that ignores the answer, since only
        // the stored record is checked.
        Volley.newRequestQueue(app).add(new SendData_Cus("سالم", "777", "صنعاء", "2", "15", response -> { }));
        await(() -> records("cus").size() == before + 1);
        Map<String, String> cus = records("cus").get(before);
        assertEquals("سالم", cus.get("cus_name"));
        assertEquals("777", cus.get("cus_num"));
        assertEquals("صنعاء", cus.get("cus_dit"));
        assertEquals("2", cus.get("sys"));
        assertEquals("15", cus.get("vir"));
    }
}
