/*
 * Robolectric tests for the inventory tables of Sqllit_db and for what Web_sys attaches to its
 * WebView: the AndroidFun JavaScript bridge, the barcode round trip through Barcod, pop-up windows
 * and downloads. openSystem saves a host and port for system 1 and starts Web_sys as MainActivity
 * does, but with a chosen inventory id. pageAt then makes the WebViewClient act as if a page had
 * finished loading at a given URL, and that URL decides whether the bridge hands out inventory
 * data.
 */
package com.privotix.dreamsoft.smasoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.google.zxing.client.android.Intents;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The inventory tables, the page bridge, the scanner and Web_sys's downloads. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    /**
     * Formatted in the default time zone when the test instance is made, so a test that runs
     * across midnight keeps the earlier date.
     */
    final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Web_sys for system 1 at the saved address, started as MainActivity starts it, on inventory id. */
    Web_sys openSystem(int id) {
        // apply updates the in-memory preferences at once, so Web_sys, built just below, already
        // sees the host and port 121.
        RuntimeEnvironment.getApplication().getSharedPreferences("savefile", Activity.MODE_PRIVATE).edit()
                .putString("sys-1-ip", "127.0.0.1").putString("sys-1-port", "121").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Web_sys.class);
        intent.putExtra("sys", "1");
        intent.putExtra("id", id);
        // Built straight from an intent rather than through MainActivity, so the id extra can be
        // non-zero.
        return Robolectric.buildActivity(Web_sys.class, intent).setup().get();
    }

    WebView pageAt(Web_sys web, String url) {
        WebView page = web.findViewById(R.id.web);
        // onPageFinished is called by hand because no real page loads here; the URL passed is what
        // the later bridge calls are checked against.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        return page;
    }

    @Test
    public void inventoryIdsAndTodaysEntry() {
        Sqllit_db db = new Sqllit_db(RuntimeEnvironment.getApplication());
        // An empty table gives 1 and one insert moves it to 2, so the value is the id the next row
        // will get.
        assertEquals(1, db.lastId_inventory());
        assertTrue(db.insert_inventory(today, "3", "7"));
        assertEquals(2, db.lastId_inventory());
        // check_inventory matches the second and third arguments of insert_inventory together: 3
        // with 7 exists, 3 with 8 does not.
        assertTrue(db.check_inventory("3", "7"));
        assertFalse(db.check_inventory("3", "8"));
    }

    @Test
    public void getAllInvGivesTheScreensInventoryToItsOwnHostOnly() throws Exception {
        Sqllit_db db = new Sqllit_db(RuntimeEnvironment.getApplication());
        // These create inventories 1 and 2; the lines are written straight into inventory_dit, two
        // for inventory 1 and one for inventory 2.
        db.insert_inventory(today, "3", "7");
        db.insert_inventory(today, "3", "8");
        String[][] items = {{"1", "6291041500213", "5", "2027-03-01"}, {"1", "6291041500220", "2", "2027-04-01"},
                {"2", "6291041500237", "9", "2027-05-01"}};
        for (String[] item : items) {
            ContentValues row = new ContentValues();
            row.put("inv_id", item[0]);
            row.put("bar_num", item[1]);
            row.put("qua", item[2]);
            row.put("expiry_date", item[3]);
            db.getWritableDatabase().insert("inventory_dit", null, row);
        }

        // Opened on id 1, so getAllInv must return only the two lines of inventory 1 and leave out
        // the line of inventory 2.
        Web_sys web = openSystem(1);
        pageAt(web, "http://127.0.0.1:8080/apex/f?p=121");
        Web_sys.PageBridge bridge = (Web_sys.PageBridge) shadowOf((WebView) web.findViewById(R.id.web))
                .getJavascriptInterface("AndroidFun");
        // getAllInv returns a JSON array string whose objects carry the same keys as
        // ListItem_inv.getJSONObject, in insertion order here.
        JSONArray rows = new JSONArray(bridge.getAllInv());
        assertEquals(2, rows.length());
        assertEquals("6291041500213", rows.getJSONObject(0).getString("bar_num"));
        assertEquals("5", rows.getJSONObject(0).getString("qua"));
        assertEquals("2027-04-01", rows.getJSONObject(1).getString("expiry_date"));
        assertEquals(1, rows.getJSONObject(1).getInt("inv_id"));
        // inv_point comes from the inventory row, so each line is returned joined with its header.
        assertEquals("7", rows.getJSONObject(1).getString("inv_point"));

        // Once a page from another host has finished loading, the bridge returns an empty array
        // instead of the inventory lines.
        pageAt(web, "http://other.example/page");
        assertEquals("[]", bridge.getAllInv());
    }

    @Test
    public void scannerResultGoesBackToThePage() {
        Web_sys web = openSystem(0);
        WebView page = pageAt(web, "http://127.0.0.1:8080/apex/f?p=121");
        ((Web_sys.PageBridge) shadowOf(page).getJavascriptInterface("AndroidFun")).openbar();
        // Only the request is recorded; the test plays the system's part by building Barcod from
        // the same intent and passing its result back by hand.
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(90, scan.requestCode);
        assertEquals(Barcod.class.getName(), scan.intent.getComponent().getClassName());

        Barcod barcod = Robolectric.buildActivity(Barcod.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult camera = shadowOf(barcod).getNextStartedActivityForResult();
        // The scanned text contains a double quote. Its value travels in ZXing's result extra,
        // which parseActivityResult in Barcod reads.
        shadowOf(barcod).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "62\"91").putExtra(Intents.Scan.RESULT_FORMAT, "EAN_13"));
        assertTrue(barcod.isFinishing());
        shadowOf(web).receiveResult(scan.intent, shadowOf(barcod).getResultCode(), shadowOf(barcod).getResultIntent());
        // The scan reaches the page as a JavaScript call with a quoted, escaped string argument,
        // so the quote in the scan becomes a backslash and quote inside setbar's argument.
        assertEquals("javascript:setbar(\"62\\\"91\")", shadowOf(page).getLastLoadedUrl());

        Barcod cancelled = Robolectric.buildActivity(Barcod.class, scan.intent).setup().get();
        camera = shadowOf(cancelled).getNextStartedActivityForResult();
        // A cancelled scan with no data makes Barcod finish without a result intent, and Web_sys
        // then loads nothing, so the last URL is still the earlier setbar call.
        shadowOf(cancelled).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
        shadowOf(web).receiveResult(scan.intent, shadowOf(cancelled).getResultCode(), null);
        assertEquals("javascript:setbar(\"62\\\"91\")", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void pageWindowShowsInADialogUntilItCloses() {
        WebView page = pageAt(openSystem(0), "http://127.0.0.1:8080/apex/f?p=121");
        // The transport is how a WebChromeClient hands a new WebView back; onCreateWindow has to
        // set it and send the message for the window to open.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message open = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Returning true accepts the new window, and Web_sys shows its view in a dialog.
        assertTrue(shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, open));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closing the child window through the child's own chrome client dismisses that dialog.
        shadowOf(transport.getWebView()).getWebChromeClient().onCloseWindow(transport.getWebView());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadOpensAViewerOnItsUrl() {
        Web_sys web = openSystem(0);
        String report = "http://127.0.0.1:8080/JasperReportsIntegration/report?_repName=mas/statment_fin&_repFormat=pdf";
        shadowOf((WebView) web.findViewById(R.id.web)).getDownloadListener()
                .onDownloadStart(report, "agent", "attachment", "application/pdf", 1000);
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(report, view.getDataString());
    }
}
