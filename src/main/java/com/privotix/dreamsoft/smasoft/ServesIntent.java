/*
 * Background service that uploads at most one pending proposal per start, using the rows that
 * Proposals queues. It checks Sqllit_db for an unsent row, reads its id, title, system number and
 * time, posts them with SendData on a queue made for this request, and marks that row as sent by
 * id when a response arrives. When nothing is pending it shows a toast instead.
 */
package com.privotix.dreamsoft.smasoft;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class ServesIntent extends Service {
Sqllit_db db = new Sqllit_db(this) ;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        if (db.check_data_not_send()){
            // The row comes back as strings by position: 0 id, 1 title, 2 system number, 3 time.
            ArrayList<String> arrayList = db.get_data_not_send();

            String id = arrayList.get(0) ;
            String title = arrayList.get(1) ;
            String num_sys = arrayList.get(2) ;
            String time = arrayList.get(3) ;

            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {


                        // The row is read again at response time, and the id at index 0 of that
                        // read is the one marked sent. A failure here is printed and the service
                        // stops.
                        ArrayList<String> arrayList = db.get_data_not_send();

                        String id = arrayList.get(0) ;

                        db.update_data(id);


                    } catch (Exception e) {
                        e.printStackTrace();
                        stopSelf();
                    }


                }

            };


            SendData sendData = new SendData(title,num_sys,time, listener);


            final RequestQueue requestQueue = Volley.newRequestQueue(ServesIntent.this);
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


            stopSelf();

        }else {
            // Shown only when check_data_not_send reports no pending row.
            Toast.makeText(getApplicationContext(),"لا يوجد",Toast.LENGTH_LONG).show();
        }


        // Runs on both branches, so the service stops after every start; the request already
        // queued is not cancelled by this.
        stopSelf();
        // With START_STICKY the system may restart the service with a null intent, as the
        // @Nullable parameter allows; the intent is never read.
        return START_STICKY;




    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
