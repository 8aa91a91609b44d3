/*
 * Holds the shared push adapter, which stays null until initialize assigns the Backendless
 * singleton.
 */
package com.meldazo.nelcuoredisanta.mypush;

public class MyPushManager
{
    public static MyPushAdapter adapter;
    public static void initialize()
    {
        adapter = MyBackendlessPushAdapter.getInstance();
    }
}
