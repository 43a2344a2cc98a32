/*
 * Serializable record for one star: id, status, name, head image and fan count, all held as
 * strings.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class StarsListBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String aStatus;
    public String addV;
    public String name;
    public String headImg;
    public String fansNumber;
}
