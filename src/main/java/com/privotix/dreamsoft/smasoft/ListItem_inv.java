/*
 * Holds one inventory line (barcode, quantity, expiry) and, when built with the longer
 * constructor, the inventory header it belongs to. getJSONObject writes every field under keys
 * named after the inventory_dit and inventory columns.
 */
package com.privotix.dreamsoft.smasoft;

import org.json.JSONException;
import org.json.JSONObject;

public class ListItem_inv {

    public int id;
    public String bar;
    public String quantity;
    public String expiry;

    public int inv_id;
    public String inv_date;
    public String inv_store;
    public String inv_point;
    public int dit_id;

    /**
     * Objects made with this constructor keep the header fields at 0 and null. getJSONObject then
     * writes inv_id and dit_id as 0, and it drops the null strings, because org.json's put removes
     * a key whose value is null.
     */
    public ListItem_inv(int id, String bar, String quantity,String expiry) {
        this.id = id;
        this.bar = bar;
        this.quantity = quantity;
        this.expiry = expiry;


    }

    // One inventory_dit row joined with its inventory: id is inventory.id, dit_id inventory_dit.id.
    public ListItem_inv(int id, int inv_id, String bar, String quantity, String expiry, String inv_date,
                        String inv_store, String inv_point, int dit_id) {
        // Delegates so the line fields are set in one place before the header fields are added.
        this(id, bar, quantity, expiry);
        this.inv_id = inv_id;
        this.inv_date = inv_date;
        this.inv_store = inv_store;
        this.inv_point = inv_point;
        this.dit_id = dit_id;
    }

    public JSONObject getJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            obj.put("inv_id", inv_id);
            obj.put("bar_num", bar);
            obj.put("qua", quantity);
            obj.put("expiry_date", expiry);
            obj.put("inv_date", inv_date);
            obj.put("inv_store", inv_store);
            obj.put("inv_point", inv_point);
            obj.put("dit_id", dit_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
