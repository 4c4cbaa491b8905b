package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;

public class RPSSeedingInBoundJob extends RPSReplicationInBoundJob {
    public RPSSeedingInBoundJob(JRPSJobInfo info, RPSReplicationExtendsModel model) { /* GEN */ }
}
