/*
 * An empty class: it declares no fields or methods of its own.
 */
package com.ca.arcflash.webservice.data.archive;

public class ArcCloudRecoveryPoint {
}
