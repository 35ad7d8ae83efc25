/*
 * Buffers push-service statistics and, while an upload window is open, packs as many of them as
 * fit in a byte budget into one batch. setInterval opens the window and sets its length, and
 * hasStatsToUpload closes it once that length has passed since it opened. start must run before
 * any packet is built, because it creates the context that newStat and buildPacket read, and it
 * also schedules an UploadJob. Entries come from the shared StatsCache, and both counter entries
 * and stored event objects are turned into events before packing.
 */
package com.xiaomi.stats;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.channel.commonutils.network.NetworkUtils;
import com.xiaomi.channel.commonutils.stats.StatsCache;
import com.xiaomi.push.service.DeviceInfo;
import com.xiaomi.push.service.JobScheduler;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.thrift.StatsEvent;
import com.xiaomi.push.thrift.StatsEvents;
import com.xiaomi.push.thrift.StatsType;
import com.xiaomi.smack.Connection;
import com.xiaomi.smack.util.ContextHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.l_2;
import org.apache.thrift.transport.b_2;

public class StatsManager {
    /**
     * Stays off until setInterval gets a positive value, and checkExpired turns it off again.
     */
    private boolean enabled = false;
    private int uploadIntervalMs;
    /**
     * Zero means no window has started, and markStartTime only sets it while it is zero.
     */
    private long lastStartTime;
    private PushContext context;
    private String clientId;
    private StatsCache store = StatsCache.getInstance();


    // Adds buffered stats, newest first, until the serialized size passes startSize.
    private StatsEvents buildPacket(int startSize) {
        List<StatsEvent> stats = new ArrayList<>();
        StatsEvents packet = new StatsEvents(this.clientId, stats);
        if (!NetworkUtils.isWifi(this.context.service)) {
            packet.setOperator(DeviceInfo.getOperator(this.context.service));
        }
        b_2 transport = new b_2(startSize);
        TProtocol protocol = new l_2.a_2().a(transport);
        // The header, holding the client id and possibly the operator, is written first so its
        // bytes count against startSize before any stat is added.
        try {
            packet.write(protocol);
        } catch (TException e) {
        }
        LinkedList<StatsCache.Entry> perfList = this.store.getEntries();
        try {
            while (perfList.size() > 0) {
                // Entries are taken from the end of the list, and an entry that converts to null
                // is removed below without being sent.
                StatsEvent stat = toThriftStat(perfList.getLast());
                if (stat != null) {
                    stat.write(protocol);
                }
                // A stat that takes transport.a_() past startSize has already been written but is
                // neither added nor removed, so it stays for a later packet; with startSize 375, a
                // stat moving it from 360 to 390 stops the loop.
                if (transport.a_() <= startSize) {
                    if (stat != null) {
                        stats.add(stat);
                    }
                    perfList.removeLast();
                } else {
                    break;
                }
            }
        } catch (NoSuchElementException e2) {
        } catch (TException e3) {
        }
        Logger.log("stat approximate size = " + transport.a_());
        return packet;
    }

    private StatsEvent toThriftStat(StatsCache.Entry para) {
        StatsEvent st = null;
        // Key 0 marks an entry that holds a ready event object, and any other key becomes a
        // counter; key 7 with value 3 gives a counter event on channel 7 with value 3, replacing
        // the network type newStat set.
        if (para.key == 0) {
            if (para.object instanceof StatsEvent) {
                st = (StatsEvent) para.object;
            }
        } else {
            st = newStat();
            st.setType(StatsType.CHANNEL_STATS_COUNTER.getValue());
            st.channel = para.key;
            st.setValue(para.value);
        }
        return st;
    }

    public static StatsManager getInstance() {
        return InstanceHolder.instance;
    }

    static PushContext getContext() {
        return InstanceHolder.instance.context;
    }

    private void markStartTime() {
        if (this.lastStartTime == 0) {
            this.lastStartTime = System.currentTimeMillis();
        }
    }

    private void checkExpired() {
        // With a 3,600,000 ms interval started at time T, the first check after T+3,600,000
        // disables uploads until setInterval is called again.
        if (this.enabled && System.currentTimeMillis() - this.lastStartTime > ((long) this.uploadIntervalMs)) {
            this.enabled = false;
            this.lastStartTime = 0;
        }
    }

    public void setInterval(int seconds) {
        if (seconds > 0) {
            this.enabled = true;
            // For example, 3600 seconds gives 3,600,000 ms.
            // capped at seven days
            int ms = (int) Math.min(((long) seconds) * 1000, 604800000L);
            if (this.uploadIntervalMs != ms) {
                this.uploadIntervalMs = ms;
            }
            // Starts the window only if none is running, so a repeat call changes the length but
            // not the start time.
            markStartTime();
        }
    }

    public synchronized void start(XMPushService service, Connection conn) {
        // Each call replaces the context and schedules another job.
        this.context = new PushContext(service);
        this.clientId = "";
        if (conn != null) {
            conn.addConnectionListener(this.context);
        }
        JobScheduler.getInstance().addJob(new UploadJob(this));
    }

    synchronized void addStat(StatsEvent stat) {
        this.store.add(stat);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    boolean hasStatsToUpload() {
        // Runs first so that an expired window reports false even when entries are waiting.
        checkExpired();
        return (this.enabled && this.store.size() > 0);
    }

    /**
     * Shares the monitor with addStat, so no entry is added while a packet is being built, and the
     * budget is 375 off Wi-Fi and 750 on Wi-Fi.
     */
    synchronized StatsEvents takeUploadPacket() {
        StatsEvents packet;
        if (hasStatsToUpload()) {
            packet = buildPacket(!NetworkUtils.isWifi(ContextHolder.getContext()) ? 375 : 750);
        } else {
            packet = null;
        }
        return packet;
    }

    StatsEvent newStat() {
        StatsEvent stat = new StatsEvent();
        // The network type set here is overwritten by toThriftStat for counters, and the time is
        // whole seconds since the epoch narrowed to int.
        stat.setType(NetworkUtils.getNetworkType(this.context.service));
        stat.channel = 0;
        stat.value = 1;
        stat.setTime((int) (System.currentTimeMillis() / 1000));
        // Host stays unset when the context holds no connection.
        if (this.context.connection != null) {
            stat.setHost(this.context.connection.getHost());
        }
        return stat;
    }

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * or getContext call, under the JVM's class-initialization rules.
     */
    static class InstanceHolder {
        static final StatsManager instance = new StatsManager();
    }
}
