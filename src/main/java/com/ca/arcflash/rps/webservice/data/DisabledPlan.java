package com.ca.arcflash.rps.webservice.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.ca.arcflash.rps.common.RPSConfiguration;

/**
 * Registry of paused plans and paused nodes of a plan. The state is kept in the home folder, in
 * configuration/disabledplans.properties, one line per plan:
 * <pre>
 * &lt;plan id&gt;=&lt;true|false: the whole plan is paused&gt;[,&lt;paused node UUID&gt;...]
 * </pre>
 * The file is read on each call, so it always answers the current state.
 */
public class DisabledPlan {
    private static final String FILE_NAME = "disabledplans.properties";
    private static final DisabledPlan instance = new DisabledPlan();

    public static DisabledPlan getInstance() {
        return instance;
    }

    /**
     * @return the paused state of the plan, or null when the plan has no entry
     */
    public DisabledPlanEntry get(String policyId) {
        if (policyId == null) {
            return null;
        }
        String value = load().getProperty(policyId);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        DisabledPlanEntry entry = new DisabledPlanEntry();
        entry.setDisablePlan(Boolean.parseBoolean(parts[0].trim()));
        List<String> nodes = new ArrayList<String>();
        for (int i = 1; i < parts.length; i++) {
            if (!parts[i].trim().isEmpty()) {
                nodes.add(parts[i].trim());
            }
        }
        entry.setDisabledNodes(nodes);
        return entry;
    }

    /**
     * @return true when the whole plan is paused
     */
    public boolean isPlanDisabled(String policyId) {
        DisabledPlanEntry entry = get(policyId);
        return entry != null && entry.isDisablePlan();
    }

    private Properties load() {
        return RPSConfiguration.load(new File(RPSConfiguration.getConfigurationPath() + FILE_NAME));
    }
}
