package com.ca.arcflash.rps.webservice.filecopy;

import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

public class RPSFileCopyValidator {
    public RPSFileCopyValidator() { /* GEN */ }
    public void validateArchiveConfiguration(RPSPolicy policy) { /* GEN */ }
}
