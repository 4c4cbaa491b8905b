package com.ca.arcflash.common;

/** Ids of the activity log messages. */
public enum MessageIDEnum {
    MsgID_UninitResKey, MsgID_jobnotrunstoppeddatastore, MsgID_replication_onedrive_session_to_lower_rps, MsgID_rpspolicydelete, MsgID_rpspolicymodifymakeupdelete, MsgID_rpspolicymoidfy, MsgID_rpspolicysaved, MsgID_rpsreplicationmakeupjobcreated, MsgID_rpsreplicationmakeupjoblaunched, MsgID_rpsreplicationskipjobbecausecannotgetdatastore, MsgID_rpsreplicationskipjobbecausecannotgetpolicy, MsgID_rpsreplicationskipjobbecausenonewsession, MsgID_rpsreplicationskipjobbecausenotintimerange, MsgID_rpsreplicationskipjobbecausenullversion, MsgID_rpsreplicationskipjobbecausetargetpaused, MsgID_rpsreplicationskipjobbecauseversion, MsgID_rpsreplicationsubmitjobfailed;

    /** The message id named "MsgID_" + the error code in lower case; MsgID_UninitResKey when there is none. */
    public static MessageIDEnum getEnumByServiceErrorCode(String errorCode) {
        if (errorCode != null) {
            for (MessageIDEnum id : values()) {
                if (id.name().equalsIgnoreCase("MsgID_" + errorCode))
                    return id;
            }
        }
        return MsgID_UninitResKey;
    }
}
