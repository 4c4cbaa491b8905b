package com.ca.arcflash.rps.webservice.filecopy;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;

import org.apache.log4j.Logger;

/**
 * Checks the file copy and file archive settings of a plan, as the backup jobs read them: an
 * enabled copy in "Advanced" mode runs after daily, weekly or monthly backups, so one of them must
 * be chosen; in any other mode it runs after every N backups, so N must be at least 1.
 */
public class RPSFileCopyValidator {
    private static final Logger logger = Logger.getLogger(RPSFileCopyValidator.class);

    public RPSFileCopyValidator() {
    }

    public void validateArchiveConfiguration(RPSPolicy policy) throws ServiceException {
        validate(policy.getFileCopyConfiguration(), "file copy");
        validate(policy.getFileArchiveConfiguration(), "file archive");
    }

    private void validate(ArchiveConfiguration config, String what) throws ServiceException {
        if (config == null || !config.isbArchiveAfterBackup())
            return;
        boolean valid;
        if ("Advanced".equalsIgnoreCase(config.getStrScheduleMode()))
            valid = config.isbDailyBackup() || config.isbWeeklyBackup() || config.isbMonthlyBackup();
        else
            valid = config.getiArchiveAfterNBackups() >= 1;
        if (!valid) {
            logger.error("Invalid " + what + " schedule of the plan.");
            throw RPSCommonUtil.processInternalException(FlashServiceErrorCode.RPS_POLICY_INVALID_PARAMETER, null, null);
        }
    }
}
