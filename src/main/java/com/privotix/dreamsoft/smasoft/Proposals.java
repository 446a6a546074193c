/*
 * Lets the user write a suggestion or complaint together with a system number and send it either
 * by SMS or through the local queue that ServesIntent uploads. The system number is kept in the
 * "savefile" preferences under "sys-num", filled into its field in onCreate and saved again on
 * each successful send. Both send paths need both fields to be non-blank after trimming; otherwise
 * textView25 is shown as the hint.
 */
package com.privotix.dreamsoft.smasoft;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Proposals extends AppCompatActivity {

    Sqllit_db db = new Sqllit_db(this) ;
    EditText pro_title ;
    EditText pro_sys ;

    TextView textView25 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposals);
        setTitle("ارسال المقترحات و الشكاوي");

        pro_title = findViewById(R.id.editText) ;
        pro_sys = findViewById(R.id.editText2) ;

         textView25 = findViewById(R.id.textView25) ;

        SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);

        // The empty default leaves the field blank until a number has been saved once.
        String num_syss =  sharedPreferences.getString("sys-num", "") ;
         pro_sys.setText(num_syss);
    }

    /**
     * Hands the message to an SMS app instead of sending it directly: ACTION_SENDTO with an smsto
     * URI opens a composer with the body filled in. The body is title#number*, so a title "Slow
     * login" and a number "42" give "Slow login#42*".
     */
    public void send_sms (View view){



        String title = pro_title.getText().toString() ;


        // Whitespace-only input counts as empty, but the text put in the body is the untrimmed
        // text.
        if (!pro_sys.getText().toString().trim().equals("")&&!title.trim().equals("")){


            textView25.setVisibility(View.INVISIBLE);

            SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("sys-num",pro_sys.getText().toString()) ;
            editor.apply();

            Uri uri = Uri.parse("smsto:" + "555010100");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", pro_title.getText().toString()+"#"+pro_sys.getText().toString()+"*");
            startActivity(it);

        }else {
            textView25.setVisibility(View.VISIBLE);
        }




    }

    /**
     * Stores the proposal in the local database with a timestamp, starts ServesIntent if a
     * connection is reported, and finishes the activity in either case. Without a connection the
     * row stays in the database for a later run of ServesIntent.
     */
    public void send_net (View view){

        String title = pro_title.getText().toString() ;
        String pro_syss = pro_sys.getText().toString() ;


        if (!pro_syss.trim().equals("")&&!title.trim().equals("")) {

            textView25.setVisibility(View.INVISIBLE);
            // Timestamp as year/month/day-hour-minute-second in the device's default time zone.
            String date = new SimpleDateFormat("yyyy/MM/dd-HH-mm-ss").format(new Date());

            // Toasts whether the insert succeeded; the connectivity check runs whatever the
            // result.
            if (db.insert_proposals(title, pro_syss, date)) {
                Toast.makeText(getApplicationContext(), "yes", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "no", Toast.LENGTH_LONG).show();
            }

            InterntCheck interntCheck = new InterntCheck(this) ;
            boolean stat_net = interntCheck.isInternet();

// Shows the raw connectivity result as "true" or "false".
Toast.makeText(getApplicationContext(),""+stat_net,Toast.LENGTH_LONG).show();

            if (stat_net){

                Toast.makeText(getApplicationContext(), "شكرا لك تم ارسال رسالتك", Toast.LENGTH_LONG).show();

                SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("sys-num",pro_sys.getText().toString()) ;

                editor.apply();

                // ServesIntent reads the pending row from the database itself, so nothing about
                // this proposal is passed in the intent.
                startService(new Intent(getBaseContext(), ServesIntent.class));

            }else {

                SharedPreferences sharedPreferences = getSharedPreferences("savefile", MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("sys-num",pro_sys.getText().toString()) ;

                editor.apply();

                Toast.makeText(getApplicationContext(), "شكرا لك سيتم ارسال رسالتك لاحقا", Toast.LENGTH_LONG).show();
            }


            // Reached on both connectivity branches, so the screen closes after any valid
            // submission.
            finish();
        }else {
            textView25.setVisibility(View.VISIBLE);
        }




    }

}
