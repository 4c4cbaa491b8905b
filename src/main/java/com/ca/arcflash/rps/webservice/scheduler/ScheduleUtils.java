package com.ca.arcflash.rps.webservice.scheduler;

import org.quartz.Trigger;

public class ScheduleUtils {
    public static Trigger makeImmediateTrigger(int a, long b) { /* GEN */ return null; }
}
