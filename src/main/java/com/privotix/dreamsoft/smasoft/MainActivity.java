/*
 * Shows the main menu and starts the Sreves service each time it is created. Each button opens one
 * screen: news, proposals, support, or Web_sys for one of the four systems.
 */
package com.privotix.dreamsoft.smasoft;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs on every onCreate, so a recreated activity starts the service again; NetworkTest
        // checks that such a second start keeps a single sync loop.
        startService(new Intent(getBaseContext(), Sreves.class));
    }

    public void news(View view) {
        startActivity(new Intent(MainActivity.this, News.class));
    }

    public void proposals(View view) {
        startActivity(new Intent(MainActivity.this, Proposals.class));
    }

    public void support(View view) {
        startActivity(new Intent(MainActivity.this, Support.class));
    }

    // The four system buttons carry their system number ("1" to "4") as their tag.
    public void open_sys(View view) {
        Intent intent = new Intent(MainActivity.this, Web_sys.class);
        // The view must carry a tag, or toString throws. Web_sys gets the tag as the string extra
        // sys and always gets the int id 0 from here.
        intent.putExtra("sys", view.getTag().toString());
        intent.putExtra("id", 0);
        startActivity(intent);
    }
}
