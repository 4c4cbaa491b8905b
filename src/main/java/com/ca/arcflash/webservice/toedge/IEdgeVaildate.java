package com.ca.arcflash.webservice.toedge;

/** Base of the console's ports: the caller proves who it is by the UUID it registered with. */
public interface IEdgeVaildate {
    /** Refuses (throws) a UUID that is not the one this server registered with. */
    void validateUserByUUID(String uuid);
}
