/*
 * Serializable transaction record with snake_case string fields, so amount and dates stay text
 * until parsed.
 */
package com.bm.starin.bean;

import java.io.Serializable;

public class TransactionBean implements Serializable {


    private static final long serialVersionUID = 1L;
    public String id;
    public String transaction_address;
    public String currency_type;
    public String amount;
    public String business_reference_number;
    public String transaction_body;
    public String transaction_subject;
    public String payee_id;
    public String create_date;
}
