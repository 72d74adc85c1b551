/*
 * Base callback with empty click and long-click hooks, so a caller overrides only the ones it
 * needs.
 */
package com.pelvitix.imeos.ui.adapter;

public class AdapterListener <T>{
    public void onItemClick(int position, T t){

    }


    public void onItemLongClick(int position, T t) {

    }

}
