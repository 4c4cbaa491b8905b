/*
 * Root of a plan's settings tree, marked XmlRootElement so that JAXB can write and read it as one
 * XML document, with each nested settings object held by reference. Only archiveTotape gets a
 * value at construction; every other field, the node list included, stays null until set. The id,
 * name and planUUID strings are separate fields, and nothing here ties one to another.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.replicatetoarcservecloud.ArcserveCloudReplicateConfiguration;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.archive.ArchiveConfiguration;
import com.ca.arcflash.webservice.data.archive2tape.ArchiveConfig;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A plan, kept as policies/RPSPolicy_<id>.xml (RPSPolicyManager). A plan without archive to tape
 * still holds an empty ArchiveConfig: the save reads and stamps it.
 */
@XmlRootElement
public class RPSPolicy {
    private AdvanceSchedule advanceSchedule;
    /**
     * setArchiveTotape accepts null, which replaces this default; code expecting the object to be
     * present then sees null.
     */
    private ArchiveConfig archiveTotape = new ArchiveConfig();
    private ArcserveCloudReplicateConfiguration arcserveCloudConfiguration;
    /**
     * fileArchiveConfiguration and fileCopyConfiguration share a type but are separate fields;
     * setting one leaves the other unchanged.
     */
    private ArchiveConfiguration fileArchiveConfiguration;
    private ArchiveConfiguration fileCopyConfiguration;
    private String id;
    private String name;
    /**
     * Stored and returned as the same list reference, so changes made through getNodeInfos alter
     * this policy.
     */
    private List<RegisterNodeInfo> nodeInfos;
    private String planUUID;
    /**
     * RPSPolicyType declares a single constant; null means that no type is set.
     */
    private RPSPolicyType policyType;
    private RPSPreferenceSettings rpsPreferenceSettings;
    private RPSSettings rpsSettings;
    public AdvanceSchedule getAdvanceSchedule() { return advanceSchedule; }
    public void setAdvanceSchedule(AdvanceSchedule value) { this.advanceSchedule = value; }
    public ArchiveConfig getArchiveTotape() { return archiveTotape; }
    public void setArchiveTotape(ArchiveConfig value) { this.archiveTotape = value; }
    public ArcserveCloudReplicateConfiguration getArcserveCloudConfiguration() { return arcserveCloudConfiguration; }
    public void setArcserveCloudConfiguration(ArcserveCloudReplicateConfiguration value) { this.arcserveCloudConfiguration = value; }
    public ArchiveConfiguration getFileArchiveConfiguration() { return fileArchiveConfiguration; }
    public void setFileArchiveConfiguration(ArchiveConfiguration value) { this.fileArchiveConfiguration = value; }
    public ArchiveConfiguration getFileCopyConfiguration() { return fileCopyConfiguration; }
    public void setFileCopyConfiguration(ArchiveConfiguration value) { this.fileCopyConfiguration = value; }
    public String getId() { return id; }
    public void setId(String value) { this.id = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public List<RegisterNodeInfo> getNodeInfos() { return nodeInfos; }
    public void setNodeInfos(List<RegisterNodeInfo> value) { this.nodeInfos = value; }
    public String getPlanUUID() { return planUUID; }
    public void setPlanUUID(String value) { this.planUUID = value; }
    public RPSPolicyType getPolicyType() { return policyType; }
    public void setPolicyType(RPSPolicyType value) { this.policyType = value; }
    public RPSPreferenceSettings getRpsPreferenceSettings() { return rpsPreferenceSettings; }
    public void setRpsPreferenceSettings(RPSPreferenceSettings value) { this.rpsPreferenceSettings = value; }
    public RPSSettings getRpsSettings() { return rpsSettings; }
    public void setRpsSettings(RPSSettings value) { this.rpsSettings = value; }
}
