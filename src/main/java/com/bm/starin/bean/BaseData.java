/*
 * Generic Serializable wrapper that pairs a MapData<T> payload with msg and status strings.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class BaseData<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    public MapData<T> data;
    public String msg;
    public String status;


}
