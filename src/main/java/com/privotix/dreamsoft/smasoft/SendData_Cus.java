/*
 * Volley POST request that sends five customer fields, cus_name, cus_num, cus_dit, sys and vir, to
 * the cus endpoint as a form body. The constructor fills the map once, and getParams hands that
 * same map to Volley each time the body is built. Only the success listener is set.
 */
package com.privotix.dreamsoft.smasoft;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SendData_Cus extends StringRequest {

    private static final String url = "http://www.backend.example/app/api.php?fun=cus" ;

    private Map<String, String> MapData;

    public SendData_Cus(String cus_name , String cus_num , String cus_dit , String sys , String vir, Response.Listener<String> Listener) {
        super(Request.Method.POST, url, Listener, null);

        MapData = new HashMap<>();


        MapData.put("cus_name", cus_name);
        MapData.put("cus_num", cus_num);
        MapData.put("cus_dit", cus_dit);
        MapData.put("sys", sys);
        MapData.put("vir", vir);
    }
    @Override
    public Map<String, String> getParams () {

        return MapData;
    }
}
