package com.ca.arcflash.spog.client;

public interface SpogSiteClient {
}
