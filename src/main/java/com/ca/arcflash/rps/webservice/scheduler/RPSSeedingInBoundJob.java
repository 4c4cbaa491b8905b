package com.ca.arcflash.rps.webservice.scheduler;

import com.ca.arcflash.rps.jni.model.JRPSJobInfo;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;

import org.apache.log4j.Logger;

/**
 * In-bound job of a seeding client job: an in-bound replication job whose extends info names a
 * job type other than 22 and 24. It runs as an in-bound replication job under that job type.
 */
public class RPSSeedingInBoundJob extends RPSReplicationInBoundJob {
    private static final Logger logger = Logger.getLogger(RPSSeedingInBoundJob.class);

    public RPSSeedingInBoundJob(JRPSJobInfo info, RPSReplicationExtendsModel model) {
        super(info, model);
        jobType = model.getJobType();
        logger.info("Seeding in-bound job " + info.getJobId() + ", job type " + jobType);
    }
}
