package com.privotix.dreamsoft.smasoft;

public class listEtem_inv {

    public int id;
    public String bar;
    public String cam;
    public String xpire;



    public listEtem_inv(int id, String bar, String cam,String xpire) {
        this.id = id;
        this.bar = bar;
        this.cam = cam;
        this.xpire = xpire;


    }

}
