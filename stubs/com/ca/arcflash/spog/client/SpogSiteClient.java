// Stand-in for the cloud console's site client: a client bound to one site of the cloud console.
package com.ca.arcflash.spog.client;

public interface SpogSiteClient {
}
