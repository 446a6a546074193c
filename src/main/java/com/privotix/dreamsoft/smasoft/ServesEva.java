/*
 * Background service that uploads at most one pending offer evaluation each time it is started.
 * onStartCommand asks Sqllit_db whether an unsent evaluation exists, reads it, posts it with
 * SendDataEva on a Volley queue made for this request, and marks the row as sent when a response
 * arrives. The database is the only state it shares with Show_news, which records the ratings
 * there.
 */
package com.privotix.dreamsoft.smasoft;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class ServesEva extends Service {

    /**
     * Created with the service as its context during field initialisation.
     */
    Sqllit_db db = new Sqllit_db(this) ;



    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (db.check_evauation_net_send()) {
            // Index 0 is sent as the id and index 1 as the evaluation.
            ArrayList<String> arrayList = db.get_data_not_send_evauation();

            String id = arrayList.get(0) ;
            String evaluation = arrayList.get(1) ;


            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {


                        // The row is read again when the response arrives rather than reused from
                        // above; here index 2 is the value passed to update_data_send_evauation.
                        // An exception from the read or the update is printed and the service is
                        // stopped.
                        ArrayList<String> arrayList = db.get_data_not_send_evauation();

                        String id = arrayList.get(2) ;

                        db.update_data_send_evauation(id);


                    } catch (Exception e) {
                        e.printStackTrace();
                        stopSelf();
                    }


                }

            };


            SendDataEva sendData = new SendDataEva(id,evaluation, listener);


            final RequestQueue requestQueue = Volley.newRequestQueue(ServesEva.this);
            // The queue serves this one request: its threads end once the request is done.
            requestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        requestQueue.stop();
                    }
                }
            });

            requestQueue.add(sendData);


            // Stopping the service does not cancel the request already added to the queue.
            stopSelf();

        }


        stopSelf();
        // START_STICKY asks the system to restart the service if its process is killed; each start
        // sends at most one row.
        return START_STICKY;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
