package com.bm.starin.bean;

/**
 * Element type of the publish screens' maxSelectList, which holds nothing yet.
 */
public class SelectBean {
}
