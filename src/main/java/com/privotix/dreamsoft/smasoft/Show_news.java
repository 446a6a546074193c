/*
 * Shows one offer from the local database and records that it was watched and how the user rated
 * it. The offer id arrives as the "id" extra from News, and the record's fields are read by
 * position. The image is loaded with Picasso from the server's photo folder, and a dialog offers
 * like or dislike. Leaving the screen goes through onBackPressed, which shows the dialog while
 * check_evauation reports true for this offer and otherwise closes the screen.
 */
package com.privotix.dreamsoft.smasoft;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Show_news extends AppCompatActivity {

    Sqllit_db db = new Sqllit_db(this) ;
    TextView title ;
    TextView text ;
    TextView xpair ;
    TextView date ;

    Button like ;
    Button dislike ;

    /**
     * Offer id taken from the database record, shared by the button listeners and onBackPressed.
     */
    public String id ;

    Dialog dialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_news);
        dialog = new Dialog(this) ;
        // The dialog is built once and reused, and its two buttons are looked up in the dialog's
        // view, not the activity's.
        dialog.setContentView(R.layout.dailog_evaluation);

         like = dialog.findViewById(R.id.button4) ;
         dislike = dialog.findViewById(R.id.button3) ;

        title = findViewById(R.id.textView17);
        text = findViewById(R.id.textView18);
        ImageView imageView = findViewById(R.id.imageView17);

        // Fields are used by index: 0 id, 2 title, 3 text, 4 image file name, 5 end date.
        ArrayList offer = db.get_the_news(getIntent().getStringExtra("id"));

        id = offer.get(0).toString() ;


        title.setText(offer.get(2).toString());
        text.setText(offer.get(3).toString());
        setTitle("ينتهي العرض بتاريخ  "+offer.get(5));
        Picasso.get().load("http://www.backend.example/app/app_files/photo/"+offer.get(4)).into(imageView);


        // Only a first watch is queued; a sent watch stays sent.
        if (db.check_watch_or_no(id)) {
            db.update_data_watch(id);
        }

        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db.update_data_evauation(id,"1");
                Toast.makeText(getApplicationContext(),"شكرا لك",Toast.LENGTH_LONG).show();
                // Leaves through onBackPressed after saving, so the stored "1" is already in the
                // database when check_evauation decides whether to show the dialog again or
                // finish.
                onBackPressed() ;
            }
        });

        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                db.update_data_evauation(id,"2");
                Toast.makeText(getApplicationContext(),"شكرا لك",Toast.LENGTH_LONG).show();
                onBackPressed() ;
            }
        });

    }

    /**
     * Back does not simply close the screen: while check_evauation(id) is true the rating dialog
     * is shown instead. The dialog is dismissed before finish so that its window does not outlive
     * the activity.
     */
    @Override
    public void onBackPressed() {

        if (db.check_evauation(id)){

            dialog.show();

        }else {
            dialog.dismiss();
           finish();
        }

    }
}
