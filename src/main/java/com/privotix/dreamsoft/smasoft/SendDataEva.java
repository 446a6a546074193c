/*
 * Volley POST request that sends an offer's id and its evaluation value to the sma2 endpoint as
 * the form fields id and evaluation. The response body goes to the given listener, and no error
 * listener is set.
 */
package com.privotix.dreamsoft.smasoft;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SendDataEva extends StringRequest {

    private static final String url = "http://www.backend.example/app/api.php?fun=sma2" ;

    private Map<String, String> MapData;

    public SendDataEva(String id , String evaluation , Response.Listener<String> Listener) {
        super(Request.Method.POST, url, Listener, null);

        MapData = new HashMap<>();


        MapData.put("id", id);
        MapData.put("evaluation", evaluation);


    }
    /**
     * Returns the map built in the constructor, which Volley encodes as the POST body.
     */
    @Override
    public Map<String, String> getParams () {

        return MapData;
    }
}
