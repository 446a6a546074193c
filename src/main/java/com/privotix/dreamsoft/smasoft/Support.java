/*
 * Shows a support screen with two lists. One entry opens a dialog for writing a complaint SMS, and
 * three entries open the dialer on fixed numbers. The dialog prefills the system number saved last
 * in the "savefile" preferences under "sys-num", and saves the field again on send. The SMS body
 * joins the message and system number as message#number* and is handed to an SMS app through
 * ACTION_SENDTO.
 */
package com.privotix.dreamsoft.smasoft;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Support extends AppCompatActivity {

    ListView listView, listView1;
    Button but_send, but_cancel;
    TextView test_sms, test_sms_sys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        setTitle("الاتصال بفريق الصيانة و الدعم للانمظة");
        listView = findViewById(R.id.listview);
        listView1 = findViewById(R.id.listview1);
        List arrey_sms = new ArrayList();



        arrey_sms.add("ارسال شكاوي");



        // The row layout must contain textView9, where each string is shown.
        ArrayAdapter arrayAdapter_sms = new ArrayAdapter(this, R.layout.row_support2, R.id.textView9, arrey_sms);


        listView1.setAdapter(arrayAdapter_sms);


        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                        // Each tap builds a new dialog and rebinds the activity's view fields to
                        // its views, so the click handlers read the dialog shown last.
                        final Dialog dialog = new Dialog(Support.this);
                        dialog.setContentView(R.layout.dialog_sms);
                        dialog.show();
                test_sms_sys = dialog.findViewById(R.id.test_sms_sys);

                test_sms = dialog.findViewById(R.id.test_sms);
                but_send = dialog.findViewById(R.id.but_send);
                but_cancel = dialog.findViewById(R.id.but_cancel);
                 SharedPreferences sharedpreferences = getSharedPreferences("savefile",
                        Context.MODE_PRIVATE);
                // Empty when nothing has been saved yet, leaving the field blank.
                String sys_num = sharedpreferences.getString("sys-num", "");
                test_sms_sys.setText(sys_num);

                        but_send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The number is saved before the SMS intent starts, so it is kept
                                // even if the user leaves the messaging app without sending.
                                SharedPreferences.Editor editor = getSharedPreferences("savefile", MODE_PRIVATE).edit();
                                editor.putString("sys-num", test_sms_sys.getText().toString());
                                editor.apply();

                                Uri uri = Uri.parse("smsto:770000001");
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                // For example, message "no power" with system number "12" gives
                                // the body "no power#12*".
                                intent.putExtra("sms_body", test_sms.getText().toString() + "#" + test_sms_sys.getText().toString() + "*");
                                startActivity(intent);

                            }
            });
                        but_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only this button closes the dialog; send leaves it open behind
                                // the messaging app.
                                dialog.dismiss();

                            }
                        });

                    }


        });

        List arrey = new ArrayList();


        // Positions 0, 1 and 2 map to the three numbers in the click handler below, so reordering
        // these entries means reordering those branches too.
        arrey.add("الاتصال بل يمن موبايل");
        arrey.add("الاتصال بل الخط الارضي");
        arrey.add("الاتصال بل سبافون");
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.row_support, R.id.text_number, arrey);

        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if(position == 0) {

                    // ACTION_DIAL only fills the number into the dialer and the user places the
                    // call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);

                    intent.setData(Uri.parse("tel:" + "770000001"));
                    // resolveActivity returns null when no installed app handles dialing, and the
                    // tap then does nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                if(position == 1)
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        intent.setData(Uri.parse("tel:" + "04000002"));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }                    }
                if(position == 2)
                    {
                        Intent intent = new Intent(Intent.ACTION_DIAL);

                        intent.setData(Uri.parse("tel:" + "710000003"));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }                    }


            }


        });
    }
}
