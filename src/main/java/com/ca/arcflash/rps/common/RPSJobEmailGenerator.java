package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.service.mail.Email;
import com.ca.arcflash.service.mail.EmailGenerator;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.backup.EmailAlertBaseSettings;

public class RPSJobEmailGenerator implements EmailGenerator {
    public Email generateEmail() { /* GEN */ return null; }
    public RPSJobEmailGenerator(AbstractRPSJob job, FlashJobMonitor monitor, EmailAlertBaseSettings settings, boolean missed) { /* GEN */ }
}
