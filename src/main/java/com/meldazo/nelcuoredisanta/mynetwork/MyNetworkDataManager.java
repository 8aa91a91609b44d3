package com.meldazo.nelcuoredisanta.mynetwork;

public class MyNetworkDataManager
{
    public static MyNetworkAdapter adapter;
    /**
     * Must run before anything uses adapter, which stays null until then.
     */
    public static void initialize()
    {
        adapter = MyBackendlessNetworkAdapter.getInstance();
    }
}
