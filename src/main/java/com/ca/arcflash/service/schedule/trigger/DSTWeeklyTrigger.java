package com.ca.arcflash.service.schedule.trigger;

public class DSTWeeklyTrigger extends org.quartz.impl.triggers.SimpleTriggerImpl {
    public DSTWeeklyTrigger(int startHour, int startMinute, int endHour, int endMinute, int dayOfWeek) { /* GEN */ }
}
