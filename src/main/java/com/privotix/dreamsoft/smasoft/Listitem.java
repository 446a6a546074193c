/*
 * Plain holder of an int id and four strings (title, text, date and a watch-state value), all set
 * by its only constructor.
 */
package com.privotix.dreamsoft.smasoft;

public class Listitem {

    public int id;
    public String title;
    public String text;
    public String date;
    public String state_watch;

    public Listitem(int id, String title, String text, String date, String state_watch) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.date = date;
        this.state_watch = state_watch;
    }
}
