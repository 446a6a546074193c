package com.privotix.dreamsoft.smasoft;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Web_sys extends AppCompatActivity {

    /**
     * System number "1" to "4" from the "sys" extra. It also selects the preference keys and is
     * passed back to Url_Connecting.
     */
    String the_sys;
    SQLiteDatabase db;
    Cursor cursor;
    WebView web;
    /**
     * Inventory id from the "id" extra. It filters the query in getDataTablInv.
     */
    int id;
    /**
     * Host part of the configured URL. It stays null when "sys" matches none of the four branches.
     */
    String appHost;
    volatile String pageHost;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_sys);
        db = new Sqllit_db(this).getReadableDatabase();

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);

        web=findViewById(R.id.web);
        ProgressBar pro=findViewById(R.id.pro);
        Intent intent = getIntent();
        the_sys= intent.getStringExtra("sys");
        Bundle bundle = getIntent().getExtras();
        // The extra is read with getInt, so it must have been put as an int. Url_Connecting always
        // puts 0.
        id=bundle.getInt("id");



        if (the_sys.equals("1")){

            SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);
            String sys = sharedPreferences.getString("sys-1-ip", "ON_DATA");
            String port= sharedPreferences.getString("sys-1-port", "ON_DATA");

            appHost = Uri.parse("http://"+sys+":8080/apex/f?p="+port).getHost();
            web.loadUrl("http://"+sys+":8080/apex/f?p="+port);
            setTitle("نظام ماس");

        }else if ( the_sys.equals("2")){

            SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);
            String sys = sharedPreferences.getString("sys-2-ip", "ON_DATA");
            String port= sharedPreferences.getString("sys-2-port", "ON_DATA");

            appHost = Uri.parse("http://"+sys+":8080/apex/f?p="+port).getHost();
            web.loadUrl("http://"+sys+":8080/apex/f?p="+port);
            setTitle("نظام شئون الموظفين");

        }else if (the_sys.equals("3")){

            SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);
            String sys = sharedPreferences.getString("sys-3-ip", "ON_DATA");
            String port= sharedPreferences.getString("sys-3-port", "ON_DATA");

            appHost = Uri.parse("http://"+sys+":8080/apex/f?p="+port).getHost();
            web.loadUrl("http://"+sys+":8080/apex/f?p="+port);
            setTitle("نظام ادارة الاصول");


        }else if ( the_sys.equals("4")){

            SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);
            String sys = sharedPreferences.getString("sys-4-ip", "ON_DATA");
            String port= sharedPreferences.getString("sys-4-port", "ON_DATA");

            appHost = Uri.parse("http://"+sys+":8080/apex/f?p="+port).getHost();
            web.loadUrl("http://"+sys+":8080/apex/f?p="+port);
            setTitle("نظام الرسائل");

        }


        // "AndroidFun" is the global name page scripts use to call openbar and getAllInv.
        web.addJavascriptInterface(new PageBridge(this),"AndroidFun");

        web.getSettings().setLoadsImagesAutomatically(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSupportZoom(true);
        web.getSettings().setBuiltInZoomControls(true);

        web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Multiple-window support together with automatic window opening is what makes WebView
        // call onCreateWindow below for window.open.
        web.getSettings().setSupportMultipleWindows(true);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);




        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(Web_sys.this);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                newWebView.getSettings().setJavaScriptEnabled(true);
                final Dialog d = new Dialog( Web_sys.this );
                d.setContentView(newWebView);
                d.show();
                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView window) {
                        d.dismiss();
                    }
                });
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();


                return true;
            }
        });




        web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Toast.makeText(getApplicationContext(),"dow",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            }
        });





        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toast.makeText(getApplicationContext(),"تاكد من اتصالك بل الانترنت",Toast.LENGTH_LONG).show();
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Updating the host both when a page starts and when it finishes keeps pageHost
                // current across redirects and in-page navigation.
                pageHost = url == null ? null : Uri.parse(url).getHost();
                pro.setVisibility(View.VISIBLE);
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageHost = url == null ? null : Uri.parse(url).getHost();
                pro.setVisibility(View.GONE);
            }


            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load every link itself instead of passing it to
                // another app.
                return false;

            }});
        // Cookies are accepted so the web application's session persists across page loads.
        CookieManager.getInstance().setAcceptCookie(true);

    }

    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_two, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id==R.id.ref){
            // Reload the current page in the WebView.
            web.reload();
        }
        if (id==R.id.concut_devices){
            Intent intent=new Intent( Web_sys.this, Url_Connecting.class);
            // Passing the current system makes Url_Connecting open on that system's tab. This
            // activity is not finished here, and saving there starts a new Web_sys.
            intent.putExtra("concect_uel",the_sys);
            startActivity(intent);
        }

        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // Back walks the WebView history first, and leaves the activity only when there is no
        // history left.
        if (web.canGoBack()){
            web.goBack();
        }else{
            super.onBackPressed();
        }


    }


    public class PageBridge {

        Context context;

        PageBridge(Context context){
            this.context = context;
        }
        @JavascriptInterface
        public void openbar(){
            // Request code 90 is the one onActivityResult checks before forwarding the scan result
            // to the page.
            startActivityForResult(new Intent(Web_sys.this, Barcod.class), 90);

        }
        @JavascriptInterface
        public String  getAllInv(){
            JSONArray jsonArray = new JSONArray();
            // When the current page is not on the configured host, the result is "[]" and the
            // database is not queried.
            if (!isAppPage()){
                return jsonArray.toString();
            }
            ArrayList<ListItem_inv> data =getDataTablInv();
            for (int i=0;i<data.size();i++){
                jsonArray.put(data.get(i).getJSONObject());
            }

            return jsonArray.toString();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans and other request codes are ignored, so setbar is called only for a
        // successful result from request 90.
        if (requestCode == 90 && resultCode == RESULT_OK){
            // JSONObject.quote wraps the text in quotes and escapes it. For example, 12345 becomes
            // javascript:setbar("12345"), and ab"c becomes setbar("ab\"c").
            String callBack = data.getExtras().getString("results") ;
            // the scanned text is passed as a quoted JS string literal
            web.loadUrl("javascript:setbar(" + JSONObject.quote(callBack) + ")");
        }
    }



    private boolean isAppPage() {
        // The volatile field is read once into a local, so the null check and the comparison use
        // the same value. The host match ignores case.
        String host = pageHost;
        return appHost != null && host != null && appHost.equalsIgnoreCase(host);
    }

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    public ArrayList<ListItem_inv>getDataTablInv (){

        ArrayList<ListItem_inv> lis =new ArrayList<>();


        // Joins each inventory_dit row with its inventory header, filtered by the activity's id.
        // The constructor below picks columns by position, so the select order matters: 0 bar_num,
        // 1 qua, 2 expiry_date, 3 inv_id, 4 inventory.id, 5 inv_date, 6 inv_store, 7 inv_point, 8
        // inventory_dit.id.
        cursor = db.rawQuery("select inventory_dit.bar_num,inventory_dit.qua,inventory_dit.expiry_date,inventory_dit.inv_id,inventory.id,inventory.inv_date,inventory.inv_store,inventory.inv_point,inventory_dit.id  from  inventory_dit INNER JOIN inventory ON inventory.id = inventory_dit.inv_id  where inventory_dit.inv_id like '" + id+"' ",null);
        // With no matching rows, isAfterLast is already true, so the loop is skipped and an empty
        // list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {

            lis.add(new ListItem_inv(cursor.getInt(4),cursor.getInt(3),cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getInt(8)));


            cursor.moveToNext();

        }
        // The cursor is kept in a field, but each call opens a new one and closes it here before
        // returning.
        cursor.close();

        return lis;


    }
}
