package com.ca.arcflash.webservice.toedge;

public interface IEdgeVaildate {
    void validateUserByUUID(String uuid);
}
