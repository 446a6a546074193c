/*
 * Volley POST request that uploads one queued proposal as the form fields title, num_sys and time
 * to the sma1 endpoint. The listener receives the response body as a string, and no error listener
 * is passed to the superclass.
 */
package com.privotix.dreamsoft.smasoft;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SendData extends StringRequest {

    private static final String url = "http://www.backend.example/app/api.php?fun=sma1" ;

    private Map<String, String> MapData;

    public SendData(String title , String num_sys , String time, Response.Listener<String> Listener) {
        super(Request.Method.POST, url, Listener, null);

        MapData = new HashMap<>();


        MapData.put("title", title);
        MapData.put("num_sys", num_sys);
        MapData.put("time",time);

    }
    /**
     * Volley calls this while building the form-encoded body; the map is filled once in the
     * constructor.
     */
    @Override
    public Map<String, String> getParams () {

        return MapData;
    }
}
