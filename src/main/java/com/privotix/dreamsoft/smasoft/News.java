/*
 * Shows the offers stored in the local database as a list with one row per offer, and opens the
 * tapped offer in Show_news. The list is read from Sqllit_db in onCreate and read again in
 * onPostResume, so rows whose state changed in Show_news are drawn again on return. A tap reads
 * the offer id from the row's id text view, looks the offer up again and passes its id to
 * Show_news as the "id" extra.
 */
package com.privotix.dreamsoft.smasoft;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.util.ArrayList;

public class News extends AppCompatActivity {

    /**
     * The helper is built with the activity as its context during field initialisation, before
     * onCreate runs.
     */
    Sqllit_db db = new Sqllit_db(this);


    ListView listView;

    RequestQueue queue ;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle("عروض الشركة");

        listView = findViewById(R.id.listview_news);


        ArrayList<Listitem> myitem = db.get_news() ;


        ListAdapter listAdapter = new ListAdapter(myitem) ;
        listView.setAdapter(listAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row's id text is the only link between the tapped view and the database;
                // getView writes the offer id into this view, and the lookup depends on that.
                TextView textid = view.findViewById(R.id.textView15) ;

               // get_the_news returns the offer as an untyped list whose first element is passed
               // on as the id; an empty result would make get(0) throw.
               ArrayList id = db.get_the_news(textid.getText().toString()) ;

                Intent intent = new Intent(News.this,Show_news.class);

                intent.putExtra("id",id.get(0).toString());

                startActivity(intent);

            }
        });





    }


    /**
     * Adapter over an in-memory list of Listitem; it inflates a fresh row on every call and does
     * not reuse the recycled view it is given.
     */
    class ListAdapter extends BaseAdapter{

        ArrayList<Listitem> listitems = new ArrayList<>() ;
        ListAdapter(ArrayList<Listitem> x){
            listitems = x ;
        }
        @Override
        public int getCount() {
            return listitems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the Listitem at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return listitems.get(i).id;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            view = getLayoutInflater().inflate(R.layout.row_news,null) ;

            TextView textID = view.findViewById(R.id.textView15) ;
            TextView textTitle = view.findViewById(R.id.textView12) ;
            ImageView imageView = view.findViewById(R.id.imageView23) ;
            TextView date = view.findViewById(R.id.textView14) ;

// A state_watch of "1" or "2" greys the title and date and hides the image, while any other value
// keeps the layout defaults. Because each row is freshly inflated, no styling carries over from an
// earlier row.
if (listitems.get(i).state_watch.equals("1")||listitems.get(i).state_watch.equals("2")){

    textTitle.setTextColor(Color.parseColor("#838383"));
    date.setTextColor(Color.parseColor("#838383"));
    imageView.setVisibility(View.INVISIBLE);
}


            textID.setText(String.valueOf(listitems.get(i).id));
            textTitle.setText(listitems.get(i).title);
            date.setText("تاريخ انتهاء العرض  "+listitems.get(i).date);
            return view;
        }
    }

    /**
     * Rebuilds the adapter from a fresh query on every resume, including the first one after
     * onCreate, so the list shows any watch or rating changes made in Show_news.
     */
    @Override
    protected void onPostResume() {

        ArrayList<Listitem> myitem = db.get_news() ;

        ListAdapter listAdapter = new ListAdapter(myitem) ;
        listView.setAdapter(listAdapter);
        super.onPostResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
