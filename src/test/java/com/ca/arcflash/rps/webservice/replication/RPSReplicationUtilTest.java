/*
 * Tests static helpers of RPSReplicationUtil and the per-agent entries kept by
 * ReverseReplicationManager. Before each test, setUp constructs a ReplicationHome for version
 * 8.0.0.1. The policy factory and the PEER, PEER_ID and DS constants are imported statically from
 * that class, so the peer lookups in these tests resolve against what it set up. Each test checks
 * results for given inputs, plus the null, empty and unknown cases.
 */
package com.ca.arcflash.rps.webservice.replication;

import static com.ca.arcflash.rps.webservice.service.ReplicationHome.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import com.ca.arcflash.rps.webservice.data.RPSThreadPoolContext;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.service.ReplicationHome;
import com.ca.arcflash.webservice.data.backup.RetryPolicy;

public class RPSReplicationUtilTest {

    @Before
    public void setUp() throws Exception {
        // The instance is not kept; it is built only for what its constructor sets up.
        new ReplicationHome("8.0.0.1");
    }

    /**
     * Builds a version from its four parts, major to build, all as strings.
     */
    private static RPSVersionInfo v(String major, String minor, String update, String build) {
        RPSVersionInfo v = new RPSVersionInfo();
        v.setMajorVersion(major);
        v.setMinorVersion(minor);
        v.setUpdateNumber(update);
        v.setBuildNumber(build);
        return v;
    }

    @Test
    public void checkRPSVersion() {
        // In these cases 0 means the pair is accepted and -1 means the target is too old for a
        // source of 8.1 or 6.5; 6.5.4 passes for 8.1 but 6.5.3 does not. A null target, or one
        // with an empty build number, gives -2.
        RPSVersionInfo source = v("8", "1", "0", "100");
        assertEquals(0, RPSReplicationUtil.checkRPSVersion(v("7", "5", "0", "1"), v("8", "0", "0", "1")));
        assertEquals(0, RPSReplicationUtil.checkRPSVersion(source, v("8", "1", "0", "1")));
        assertEquals(-1, RPSReplicationUtil.checkRPSVersion(source, v("8", "0", "0", "1")));
        assertEquals(0, RPSReplicationUtil.checkRPSVersion(source, v("6", "5", "4", "1")));
        assertEquals(-1, RPSReplicationUtil.checkRPSVersion(source, v("6", "5", "3", "1")));
        assertEquals(0, RPSReplicationUtil.checkRPSVersion(source, v("7", "0", "0", "1")));
        assertEquals(-1, RPSReplicationUtil.checkRPSVersion(v("6", "5", "0", "1"), v("5", "0", "9", "1")));
        assertEquals(-2, RPSReplicationUtil.checkRPSVersion(source, null));
        assertEquals(-2, RPSReplicationUtil.checkRPSVersion(source, v("8", "1", "0", "")));
    }

    @Test
    public void threadPoolSizes() throws Exception {
        RPSThreadPoolContext c = RPSReplicationUtil.getRPSThreadPoolContext(policy("plan", DS, PEER, PEER_ID));
        assertEquals(DS, c.getUuid());
        // Core and maximum sizes are both 4 for this store. A store name that cannot be found
        // falls back to a maximum of 10.
        assertEquals(4, c.getCorePoolSize());
        assertEquals(4, c.getMaximumPoolSize());
        assertEquals(22, c.getJobType());
        assertFalse(c.isRegular());
        assertEquals(10, RPSReplicationUtil.getRPSThreadPoolContext(policy("p", "unknown", PEER, PEER_ID)).getMaximumPoolSize());
        // A plan without a peer host gets no pool context.
        assertNull(RPSReplicationUtil.getRPSThreadPoolContext(policy("p", DS, null, null)));

        c = RPSReplicationUtil.getRPSThreadPoolContextRevRep("RevRep_Out_Pseudo_PolicyID");
        assertEquals("RevRep_Out_Pseudo_PolicyID", c.getUuid());
        // The outgoing reverse pseudo id gets 50 core threads; an empty id gets none.
        assertEquals(50, c.getCorePoolSize());
        assertNull(RPSReplicationUtil.getRPSThreadPoolContextRevRep(""));
    }

    @Test
    public void remotePolicyAndMspReplication() throws Exception {
        RPSPolicy p = policy("plan", DS, PEER, PEER_ID);
        // The uuid comes from the peer's plan. A uuid not found there, an unknown host or no peer
        // at all each gives null.
        assertEquals("tplan-uuid", RPSReplicationUtil.getRemoteRPSPolicy(p).getPlanUUID());
        p.getRpsSettings().getRpsReplicationSettings().getReplicationPolicySettings().setUuid("none");
        assertNull(RPSReplicationUtil.getRemoteRPSPolicy(p));
        assertNull(RPSReplicationUtil.getRemoteRPSPolicy(policy("plan", DS, "nohost", "x")));
        assertNull(RPSReplicationUtil.getRemoteRPSPolicy(policy("plan", DS, null, null)));

        assertFalse(RPSReplicationUtil.isMSPReplication(p));
        // Any MspReplicationSettings object, even an empty one, marks the plan as MSP replication.
        p.getRpsSettings().getRpsReplicationSettings().setMspReplicationSettings(new MspReplicationSettings());
        assertTrue(RPSReplicationUtil.isMSPReplication(p));
        assertFalse(RPSReplicationUtil.isMSPReplication(null));
    }

    @Test
    public void reverseReplicationEntriesPerAgent() {
        ReverseReplicationManager m = ReverseReplicationManager.getInstance();
        m.setCloudRPSName("a1", "cloud");
        m.setRepReceiveDSID("a1", DS);
        m.setCloudPortSharingPort("a1", 8014L);
        ReverseReplicationType t = new ReverseReplicationType();
        t.setRetryTimes(3);
        t.setStartRetry(10);
        m.setReverseReplicationTypeInfo("a1", t);
        m.setRrEmailConfig("a1", t);
        assertEquals("cloud", m.getCloudRPSName("a1"));
        // An unknown agent reads as "" for its name and 0 for its port.
        assertEquals("", m.getCloudRPSName("a2"));
        assertEquals(8014L, m.getCloudPortSharingPort("a1"));
        assertEquals(0L, m.getCloudPortSharingPort("a2"));

        // The retry policy is built from the stored type info: retry times become the maximum, and
        // start retry becomes the wait.
        RetryPolicy r = m.getRRRrtryPolicy("a1");
        assertEquals(3, r.getMaxTimes());
        assertEquals(10, r.getTimeToWait());
        assertEquals("ReverseReplication", r.getJobType());
        assertNull(m.getRRRrtryPolicy("a2"));
        // A start retry of 0 yields no retry policy, even though the type info is still stored.
        t.setStartRetry(0);
        assertNull(m.getRRRrtryPolicy("a1"));

        // Clearing drops the name, the receiving store and the type info, but the email config
        // stays the same object.
        m.clearRepInfo("a1");
        assertEquals("", m.getCloudRPSName("a1"));
        assertEquals("", m.getRepReceiveDSID("a1"));
        assertNull(m.getReverseReplicationTypeInfo("a1"));
        assertSame(t, m.getRrEmailConfig("a1"));
    }
}
