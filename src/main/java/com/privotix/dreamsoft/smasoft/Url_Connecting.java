/*
 * Lets the user edit a host and port for each of four systems, one system per tab, and open the
 * chosen system in Web_sys. onCreate builds the tabs, picks the starting tab from the
 * "concect_uel" extra, and fills each field pair from the "savefile" preferences keys "sys-N-ip"
 * and "sys-N-port", or from built-in defaults when nothing is saved. Each sys_N_save handler
 * stores its pair with apply(), starts Web_sys with extras "sys"=N and "id"=0, and finishes this
 * screen. Web_sys reads the same preference keys back, so the key names must stay identical in
 * both classes.
 */
package com.privotix.dreamsoft.smasoft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

public class Url_Connecting extends AppCompatActivity {

    TabHost tabHost;
    /**
     * URL and port fields for systems 1 to 4. The digit in each name matches the digit in its
     * preference keys and in the "sys" extra.
     */
    EditText sys_1_url,sys_2_url,sys_3_url,sys_4_url ;
    EditText sys_1_port,sys_2_port,sys_3_port,sys_4_port;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url__connecting);

        sys_1_url=findViewById(R.id.sys_1_url);
        sys_2_url=findViewById(R.id.sys_2_url);
        sys_3_url=findViewById(R.id.sys_3_url);
        sys_4_url=findViewById(R.id.sys_4_url);

        sys_1_port=findViewById(R.id.sys_1_port);
        sys_2_port=findViewById(R.id.sys_2_port);
        sys_3_port=findViewById(R.id.sys_3_port);
        sys_4_port=findViewById(R.id.sys_4_port);

        tabHost= findViewById(R.id.tabhost);
        tabHost.setup();

        // On every tab change, each indicator is first painted the blue shade and then the current
        // one is painted white, so exactly one tab stands out.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                for(int i=0;i<tabHost.getTabWidget().getChildCount();i++){
                    tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#FF5463B6"));
                }

                tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
                        .setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });

        // The tag strings given here are the ones setCurrentTabByTag uses below, so they must
        // match character for character, including the spelling "tab tow".
        TabHost.TabSpec ts=tabHost.newTabSpec("tab one");
        ts.setContent(R.id.tab1);
        ts.setIndicator("نظام ماس");
        tabHost.addTab(ts);

        TabHost.TabSpec ts1=tabHost.newTabSpec("tab tow");
        ts1.setContent(R.id.tab2);
        ts1.setIndicator("نظام شئون الموظفين");
        tabHost.addTab(ts1);

        TabHost.TabSpec ts2=tabHost.newTabSpec("tab three");
        ts2.setContent(R.id.tab3);
        ts2.setIndicator("نظام ادارة الاصول");
        tabHost.addTab(ts2);

        TabHost.TabSpec ts3=tabHost.newTabSpec("tab four");
        ts3.setContent(R.id.tab4);
        ts3.setIndicator("نظام الرسائل");
        tabHost.addTab(ts3);

        // Web_sys passes its own system number here as "1" to "4". Any other value falls through
        // to the final else and opens tab one.
        String name =getIntent().getStringExtra("concect_uel");

        if (name.equals("1")){
            tabHost.setCurrentTabByTag("tab one");
        }else if (name.equals("2")){
            tabHost.setCurrentTabByTag("tab tow");
        }else if (name.equals("3")){
            tabHost.setCurrentTabByTag("tab three");
        }else if (name.equals("4")){
            tabHost.setCurrentTabByTag("tab four");
        }else{
            tabHost.setCurrentTabByTag("tab one");
        }

        SharedPreferences sheared = getSharedPreferences("savefile",MODE_PRIVATE);
        if ((sheared.getString("sys-1-ip", "ON")).equals("ON")){
            sys_1_url.setText("192.168.1.11");
            sys_1_port.setText("121");

        }else{
            // Only the ip key is checked. If an ip was saved but its port was not, the port field
            // shows the "ON" default.
            String sys_1_ip =sheared.getString("sys-1-ip", "ON");
            String sys_1_por =sheared.getString("sys-1-port", "ON");

            sys_1_url.setText(sys_1_ip);
            sys_1_port.setText(sys_1_por);

        }
        if ((sheared.getString("sys-2-ip", "ON")).equals("ON")){
            sys_2_url.setText("192.168.1.11");
            sys_2_port.setText("101");

        }else{
            String sys_2_ip =sheared.getString("sys-2-ip", "ON");
            String sys_2_por =sheared.getString("sys-2-port", "ON");

            sys_2_url.setText(sys_2_ip);
            sys_2_port.setText(sys_2_por);

        }
        if ((sheared.getString("sys-3-ip", "ON")).equals("ON")){
            sys_3_url.setText("192.168.1.11");
            sys_3_port.setText("111");

        }else{
            String sys_3_ip =sheared.getString("sys-3-ip", "ON");
            String sys_3_por =sheared.getString("sys-3-port", "ON");

            sys_3_url.setText(sys_3_ip);
            sys_3_port.setText(sys_3_por);

        }
        if ((sheared.getString("sys-4-ip", "ON")).equals("ON")){
            sys_4_url.setText("192.168.1.11");
            sys_4_port.setText("131");

        }else{
            String sys_4_ip =sheared.getString("sys-4-ip", "ON");
            String sys_4_por =sheared.getString("sys-4-port", "ON");

            sys_4_url.setText(sys_4_ip);
            sys_4_port.setText(sys_4_por);

        }

    }

    /**
     * Takes a View, which matches the click-handler signature. It saves whatever text the two
     * fields hold, including empty text, without validating it.
     */
    public void sys_1_save(View view) {

        SharedPreferences sharedPreferences = getSharedPreferences("savefile",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putString("sys-1-ip",sys_1_url.getText().toString());
        editor.putString("sys-1-port",sys_1_port.getText().toString());
        // apply() writes asynchronously, but the in-memory preferences are updated at once, so the
        // Web_sys started next reads the new values.
        editor.apply();

        Intent intent = new Intent(Url_Connecting.this,Web_sys.class);
        intent.putExtra("sys","1");
        // Web_sys reads "id" with getInt and uses it to filter inventory rows. From this screen it
        // is always 0.
        intent.putExtra("id",0);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back in Web_sys does not return to
        // the settings form.
        finish();




    }

    /**
     * Same as sys_1_save, for keys "sys-2-ip" and "sys-2-port" and "sys"="2".
     */
    public void sys_2_save(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("savefile",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putString("sys-2-ip",sys_2_url.getText().toString());
        editor.putString("sys-2-port",sys_2_port.getText().toString());
        editor.apply();

        Intent intent = new Intent(Url_Connecting.this,Web_sys.class);
        intent.putExtra("sys","2");
        intent.putExtra("id",0);
        startActivity(intent);
        finish();



    }

    /**
     * Same as sys_1_save, for keys "sys-3-ip" and "sys-3-port" and "sys"="3".
     */
    public void sys_3_save(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("savefile",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putString("sys-3-ip",sys_3_url.getText().toString());
        editor.putString("sys-3-port",sys_3_port.getText().toString());
        editor.apply();

        Intent intent = new Intent(Url_Connecting.this,Web_sys.class);
        intent.putExtra("sys","3");
        intent.putExtra("id",0);
        startActivity(intent);
        finish();



    }

    /**
     * Same as sys_1_save, for keys "sys-4-ip" and "sys-4-port" and "sys"="4".
     */
    public void sys_4_save(View view) {
        SharedPreferences sharedPreferences = getSharedPreferences("savefile",MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putString("sys-4-ip",sys_4_url.getText().toString());
        editor.putString("sys-4-port",sys_4_port.getText().toString());
        editor.apply();

        Intent intent = new Intent(Url_Connecting.this,Web_sys.class);
        intent.putExtra("sys","4");
        intent.putExtra("id",0);
        startActivity(intent);

        finish();



    }
    /**
     * Back closes the screen without saving any edits.
     */
    @Override
    public void onBackPressed() {

        finish();

    }
}
