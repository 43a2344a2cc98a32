/*
 * Holds seven public String fields as a plain Serializable record with no methods; callers read
 * and write the fields directly.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class AppResourceBean implements Serializable {

    private static final long serialVersionUID = -6971140120917307069L;

    public String id;
    public String resName;
    public String resResource;
    public String resValue;
    public String resType;
    public String resKey;
    public String resOrder;


}
