/* Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): the ids handed to the listener. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
