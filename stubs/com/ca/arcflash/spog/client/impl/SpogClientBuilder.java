package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.spog.client.SpogSiteClient;

public class SpogClientBuilder {
    public static SpogSiteClient getSiteProxyClient(String protocol, String host, int port, String siteId, String siteSecret) { /* GEN */ return null; }
}
