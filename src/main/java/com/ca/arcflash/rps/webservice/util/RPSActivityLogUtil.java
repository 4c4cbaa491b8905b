/*
 * Appends activity entries to the log file: every public overload passes a level to write.
 * Overloads without a job id write 0 in its place, and the node UUID and job type arguments are
 * accepted but never written.
 */
package com.ca.arcflash.rps.webservice.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

import com.ca.arcflash.common.MessageIDEnum;
import com.ca.arcflash.rps.common.RPSConfiguration;

/**
 * The activity log of the server: each entry is one line of activity.log in the home folder,
 * "level TAB job id TAB message id TAB text".
 */
public class RPSActivityLogUtil {
    private static final Logger logger = Logger.getLogger(RPSActivityLogUtil.class);
    private static final String INFO = "INFO";
    private static final String WARNING = "WARNING";
    private static final String ERROR = "ERROR";

    /**
     * The class lock keeps lines from threads of this process from interleaving; the file is
     * opened in append mode for each entry and closed by try-with-resources, so no handle stays
     * open between entries.
     */
    private static synchronized void write(String level, long jobId, MessageIDEnum id, String msg) {
        // A null id is written as MsgID_UninitResKey and a null message as empty. Carriage returns
        // and newlines become spaces so each entry stays one tab-separated line, e.g. "a\r\nb" is
        // written as "a  b".
        String line = level + "\t" + jobId + "\t" + (id == null ? MessageIDEnum.MsgID_UninitResKey : id) + "\t"
                + (msg == null ? "" : msg.replace('\r', ' ').replace('\n', ' ')) + System.lineSeparator();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(RPSConfiguration.getFile("activity.log"), true),
                StandardCharsets.UTF_8)) {
            w.write(line);
        } catch (IOException e) {
            logger.error("Failed to write the activity log: " + line, e);
        }
    }

    public static void writeErrALog(String msg, MessageIDEnum id, String nodeUUID, long jobType) {
        write(ERROR, 0L, id, msg);
    }

    public static void writeErrALog(long jobId, MessageIDEnum id, String msg) {
        write(ERROR, jobId, id, msg);
    }

    public static void writeErrALog(long jobId, String msg, MessageIDEnum id, String nodeUUID, long jobType) {
        write(ERROR, jobId, id, msg);
    }

    public static void writeInfoALog(String msg, MessageIDEnum id, String nodeUUID, long jobType) {
        write(INFO, 0L, id, msg);
    }

    public static void writeInfoALog(long jobId, MessageIDEnum id, String msg) {
        write(INFO, jobId, id, msg);
    }

    public static void writeWarnALog(String msg, MessageIDEnum id, String nodeUUID, long jobType) {
        write(WARNING, 0L, id, msg);
    }

    public static void writeWarnALog(long jobId, MessageIDEnum id, String msg) {
        write(WARNING, jobId, id, msg);
    }

    public static void writeWarnALog(long jobId, String msg, MessageIDEnum id, String nodeUUID, long jobType) {
        write(WARNING, jobId, id, msg);
    }
}
