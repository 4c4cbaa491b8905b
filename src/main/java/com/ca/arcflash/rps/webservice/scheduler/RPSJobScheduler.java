package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;

public class RPSJobScheduler {
    public RPSJobScheduler() { /* GEN */ }
    public void SetClientInfo(RPSD2DServerInfo client) { /* GEN */ }
    public void SetDataStoreInfo(RPSDataStoreInfo ds) { /* GEN */ }
    public void SetDelayInSeconds(int seconds) { /* GEN */ }
    public void SetTriggerByJob(boolean b) { /* GEN */ }
}
