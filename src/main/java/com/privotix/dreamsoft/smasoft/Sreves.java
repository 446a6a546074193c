/*
 * Runs a background loop as a started service. While the device is online, each round starts the
 * upload services for pending proposals, watches and evaluations, then asks the server for display
 * items above the highest stored dis_id. Each returned item is written to the display table and
 * announced by a broadcast carrying its title. Volley delivers responses on the main thread, so
 * those inserts run there while the loop sleeps: 50 seconds per online round, 30 seconds while
 * offline. onCreate builds the request queue, onStartCommand starts the loop once, and onDestroy
 * cancels the loop and stops the queue.
 */
package com.privotix.dreamsoft.smasoft;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sreves extends Service {
    /**
     * Built in a field initializer before onCreate. The helper opens the database only on its
     * first read or write, by which time the service has its context.
     */
    Sqllit_db db = new Sqllit_db(this);
    SyncTask syncTask;
    // One queue for the service's life, stopped with it.
    RequestQueue requestQueue;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (syncTask != null) {
            syncTask.cancel(true);
        }
        // Stops the dispatcher threads that newRequestQueue started in onCreate.
        requestQueue.stop();
    }

    @Override
    public void onCreate() {
        requestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // One loop per service, on its own thread: the serial executor would hold every other task
        // behind it. A later start command finds the loop running.
        if (syncTask == null) {
            syncTask = new SyncTask();
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Asks the system to recreate the service after it is killed. The new instance starts with
        // a null syncTask, so its first start command launches a fresh loop.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class SyncTask extends AsyncTask<String, String, String> {
        boolean loop = true;
        int i=0;

        @Override
        protected String doInBackground(String... strings) {
            // The loop ends once the task is cancelled, online or offline.
            while (loop && !isCancelled()) {
                if (new InterntCheck(getApplicationContext()).isInternet()) {
                    // Each sender service starts only when its check finds pending rows. Starting
                    // one that is already running just delivers another start command to it.
                    if (db.check_data_not_send()) {
                        startService(new Intent(getBaseContext(), ServesIntent.class));
                    }

                    if (db.check_data_not_send_watch()) {
                        startService(new Intent(getBaseContext(), Serves_watch.class));
                    }
                    if (db.check_evauation_net_send()) {
                        startService(new Intent(getBaseContext(), ServesEva.class));
                    }
                    i=i+1;
                    String versionRelease = Build.VERSION.RELEASE;
                    // Highest stored dis_id, or 0 for an empty table. It is sent with the OS
                    // release as query parameters.
                    final int maxid=db.check_last_id();
                   String surl ="https://www.server.example/app/api.php?fun=sma4&vir="+versionRelease+"&maxid="+maxid;


                    final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, surl, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // A missing "allnot" or item field throws JSONException,
                                        // which skips the remaining items; rows already inserted
                                        // stay.
                                        JSONArray offers = response.getJSONArray("allnot");


                                        for (int i = 0; i < offers.length(); i++) {
                                            JSONObject data = offers.getJSONObject(i);
                                            String id =data.getString("id");
                                            String title =data.getString("dis_title");
                                            String text =data.getString("dis_text");
                                            String img =data.getString("dis_img");
                                            String exp =data.getString("dis_expiry");
                                            String mov =data.getString("mov_id");
                                            //insert to sqllit
                                            db.insert_display(
                                                    id
                                                    ,title
                                                    ,text,
                                                    img,
                                                    exp,
                                                    mov);

                                            // One broadcast per inserted item, carrying the title
                                            // extra, to receivers registered for this action.
                                            Intent intent = new Intent();
                                            intent.setAction("com.example.not");
                                            intent.putExtra("title", title);
                                            sendBroadcast(intent);
                                        }



                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            });

                    // add returns at once; the response arrives later on the main thread.
                    requestQueue.add(jsonObjectRequest);
                } else {
                    // offline: wait before checking the connection again
                    try {
                        Thread.sleep(30000);
                    } catch (Exception e) {
                    }
                    // Skips the 50-second wait and goes straight back to the loop condition, which
                    // also checks isCancelled.
                    continue;
                }
                try {
                    Thread.sleep(50000);
                } catch (Exception e) {
                }
                // Checked after the sleep, so a cancel during the wait ends the loop before
                // another server request.
                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);

        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }
}
