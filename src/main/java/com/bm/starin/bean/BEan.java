/*
 * Declares an empty public class that has no fields or methods.
 */
package com.bm.starin.bean;

public class BEan {

}
