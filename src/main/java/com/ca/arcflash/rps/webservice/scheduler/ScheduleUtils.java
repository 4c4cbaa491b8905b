package com.ca.arcflash.rps.webservice.scheduler;

import java.util.Date;

import org.quartz.Trigger;
import org.quartz.impl.triggers.SimpleTriggerImpl;

public class ScheduleUtils {
    /**
     * A simple trigger that fires now and then repeatCount more times, repeatInterval
     * milliseconds apart. The caller names it.
     */
    public static Trigger makeImmediateTrigger(int repeatCount, long repeatInterval) {
        SimpleTriggerImpl trigger = new SimpleTriggerImpl();
        trigger.setStartTime(new Date());
        trigger.setRepeatCount(repeatCount);
        trigger.setRepeatInterval(repeatInterval);
        return trigger;
    }
}
