/*
 * Turns a fired job's merged data map into a flat map of strings and submits it to the native
 * engine through the common service's facade. Server and data store entries are split into UUID
 * and name entries, and every other value is passed as its string form. The return code is only
 * logged; a non-zero code does not make the job fail.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;

import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * The job of a service that only names its feature (merge, file copy, throttling, ...):
 * it hands the job, as the values of its data map, to the native engine.
 */
public class RPSServiceJob implements Job {
    private static final Logger logger = Logger.getLogger(RPSServiceJob.class);

    public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap map = context.getMergedJobDataMap();
        // TreeMap keeps the keys sorted, so the engine always receives them in the same order.
        Map<String, String> script = new TreeMap<String, String>();
        String node = null;
        for (String key : map.getKeys()) {
            Object value = map.get(key);
            // Example: a server info stored under key "K" becomes two entries, "K.UUID" and
            // "K.Name".
            if (value instanceof RPSD2DServerInfo) {
                RPSD2DServerInfo info = (RPSD2DServerInfo) value;
                script.put(key + ".UUID", info.getClientUUID());
                script.put(key + ".Name", info.getClientName());
                // Only the client entry adds a PolicyUUID entry and supplies the node name for the
                // log lines. If the map has no client entry, the node stays null and is logged as
                // "null".
                if (RPSBaseJobService.KEY_CLIENT_INFO.equals(key)) {
                    script.put(key + ".PolicyUUID", info.GetPolicyUUID());
                    node = info.getClientName();
                }
            } else if (value instanceof RPSDataStoreInfo) {
                script.put(key + ".UUID", ((RPSDataStoreInfo) value).getDataStoreUUID());
                script.put(key + ".Name", ((RPSDataStoreInfo) value).getDataStoreName());
            } else {
                // String.valueOf turns a null value into the text "null" instead of throwing.
                script.put(key, String.valueOf(value));
            }
        }
        String service = map.getString(RPSBaseJobService.KEY_SERVICE);
        // Zero means success. Any exception from the facade is not caught here and goes to Quartz.
        long ret = RPSCommonService.getInstance().getRPSNativeFacade().submitJob(0, script);
        if (ret != 0) {
            logger.error("Failed to submit " + service + " job for node " + node + ". ret = " + ret);
        } else {
            logger.info(service + " job submitted for node " + node);
        }
    }
}
