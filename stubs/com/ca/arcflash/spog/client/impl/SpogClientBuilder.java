// Stand-in for the builder of the cloud console's site clients: it binds a client to the site
// given by the console's address and the site's id and secret.
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.spog.client.SpogSiteClient;

public class SpogClientBuilder {
    public static SpogSiteClient getSiteProxyClient(String protocol, String host, int port, String siteId, String siteSecret) {
        return new SpogSiteClient() {
            @Override
            public String toString() {
                return protocol + "://" + host + ":" + port + " site " + siteId;
            }
        };
    }
}
