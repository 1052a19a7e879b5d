/*
 * Single-method callback invoked as onRefresh with no arguments.
 */
package com.evnevo.soccerexpressappsniap;

public interface _InterfaceListViewOnRefreshListener {
    public void onRefresh();
}
