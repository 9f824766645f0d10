/*
 * Builds one agent session for a group. The constructor decides whether this agent is the group's
 * active one, fetches the group's instance list as JSON and pairs each entry's AgentInstance with
 * a SessionInstanceHandler, then creates a dispatcher and a thread state. start, pause and resume
 * all lock that shared thread state, change its value, notify a waiting thread and pass the call
 * on to every handler. pause and resume act only for the active agent and only from the matching
 * state, so start has to run first.
 */
package acme;

import com.zenrano.xcommon.IConstants;
import com.zenrano.xcommon.thread.CThreadState;
import com.zenrano.xcommon.thread.IConstantsThread;
import com.zenrano.xcommon.utils.CConversionUtils;
import com.zenrano.xcommon.utils.CTraceUtils;
import com.zenrano.xstudio_agent.AgentControl;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentSession implements AgentSessionInfo, IConstants, IConstantsThread, AgentControl {
    private final AgentContext host;
    private final AgentGroup group;
    private final CThreadState threadState;
    private final int groupId;
    private final int agentId;
    private final String label;

    private boolean agentActive = false;
    private Vector handlers = null;
    private Vector instances = null;
    /**
     * Number of handlers actually built. The loops in start, pause and resume use it as their
     * bound.
     */
    private int instanceCount;
    private final SessionDispatcher dispatcher;

    /**
     * Running total that grows only through addElapsed and starts at 0.
     */
    private long elapsed;

    public AgentSession(AgentContext host, AgentGroup group) {
        CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sess fact     ]  ", "instantiating agent session...");

        this.host = host;
        this.group = group;
        try {
            // Active only when the configured active group id parses to this group's id, e.g. "7"
            // with group 7. A non-numeric id throws and leaves the flag false.
            this.agentActive = ((group.getId() == Integer.parseInt(host.getAgentConfig().getActiveGroupId())) ? true : false);
        } catch (NumberFormatException nfe) {
        }
        CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sess fact     ]  ", "agent active: " + this.agentActive);

        this.label = host.getSession().getName() + " -> " + group.getName();
        this.agentId = host.getAgentConfig().getAgentId();
        this.groupId = group.getId();

        if (agentActive == true) {
            // The remote notice goes out only for the active agent, before any instances are
            // fetched.
            AgentRequests.notifyAgentActive("" + this.agentId, "" + this.groupId);
        }

        this.elapsed = 0;

        {
            String temp = AgentRequests.fetchInstanceList("" + group.getSessionId(), "" + group.getId());
            // instanceCount is still 0 here, so both vectors start with the default capacity
            this.instances = new Vector(instanceCount);
            this.handlers = new Vector(instanceCount);

            try {
                JSONObject groupList = new JSONObject(temp);
                Object groupEntry = groupList.get("list");

                // A non-object entry is only traced here. The cast below then throws, the generic
                // catch absorbs it, and the session ends up with no instances.
                if (groupEntry instanceof JSONObject == false) {
                    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sess fact     ]  ", "'list' does not exist");
                }

                JSONArray tempInstanceArray = CConversionUtils.jsonConvertToArrayIfNeeded(((JSONObject)groupEntry).get("instance"));

                if (tempInstanceArray == null) {
                    CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[sess fact     ]  ", "'instance array' does not exist");
                } else {

                    instanceCount = tempInstanceArray.length();
                    InstanceDescriptor instanceDescriptor;
                    AgentInstance agentInstance;
                    SessionInstanceHandler instanceHandler;
                    JSONObject instance;
                    for (int i = 0; i < instanceCount; i++) {
                        instance = tempInstanceArray.getJSONObject(i);

                        // id, index and synchronization arrive as strings and are parsed here. A
                        // non-numeric value throws, which ends the loop and keeps only the entries
                        // already built.
                        instanceDescriptor = new InstanceDescriptor(Integer.parseInt(instance.getString("id")),
                                                                    Integer.parseInt(instance.getString("index")),
                                                                    Short.parseShort(instance.getString("synchronization")));

                        agentInstance = new AgentInstance(instanceDescriptor, group, host.getAgentConfig().getAgentId(), host.getAgentConfig().getSessionInstanceId());
                        instanceHandler = new SessionInstanceHandler(this, agentInstance, agentActive);
                        // Instances and handlers are added in the same step, so index i in both
                        // vectors refers to the same instance.
                        instances.add(agentInstance);
                        handlers.add(instanceHandler);
                    }
                }

            } catch (JSONException je) {
                CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[sess fact     ]  ", "JSONException occured!");
            } catch (Exception e) {
                CTraceUtils.trace((short)2, AppContext.traceLevel, true, "[sess fact     ]  ", "Exception occured!");
            }
            // Resets the count to what was really built. If the third of three entries fails to
            // parse, handlers holds 2 and instanceCount becomes 2, which keeps the later loops in
            // range.
            instanceCount = handlers.size();
        }

        dispatcher = new SessionDispatcher(this);

        // Passes this session's elapsed total, still 0 here, up to the host and to the group's
        // session.
        this.host.addElapsed(this.elapsed);
        this.group.getSession().addElapsed(this.elapsed);

        // The thread state starts at 1, and start moves it to 2.
        threadState = new CThreadState("thread " + this.groupId, (short) 1);
    }

    public void start() {
        CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[cat sess      ]  ", "starting agent " + label + "...");
        // Every state change happens under the threadState lock, and notify wakes one thread
        // waiting on it so it can see the new value.
        synchronized (threadState) {
            threadState.setState((short) 2);

            threadState.notify();

            final int SIID = host.getSession().getSessionInstanceId();

            for (int i = 0; i < instanceCount; i++) {
                // Among type-3 instances, only the one at index 0 sends the flag update, using its
                // own id and the session instance id. For example, ids 12 and 40 send ("12", "40",
                // "1").
                if (((SessionInstanceHandler)handlers.get(i)).getInstance().getType() == 3) {
                    final int siid = ((SessionInstanceHandler)handlers.get(i)).getInstance().getId();
                    if (((SessionInstanceHandler)handlers.get(i)).getInstance().getIndex() == 0) {
                        AgentRequests.updateInstanceFlag("" + siid, "" + SIID, "1");
                    }
                }
                ((SessionInstanceHandler)handlers.get(i)).start(agentActive);
            }
            // The dispatcher starts last, after every handler has been started with the active
            // flag. start itself does not check agentActive.
            dispatcher.start();
        }
    }

    public void pause() {
        CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[cat sess      ]  ", "pausing agent " + label + "...");
        
        // Only the active agent pauses, and only from state 2, so a repeated pause or a pause
        // before start does nothing.
        if (agentActive == true) {
            synchronized (threadState) {
                if (threadState.getState() == 2) {
                    threadState.setState((short) 3);

                    threadState.notify();

                    for (int i = 0; i < instanceCount; i++)
                        ((SessionInstanceHandler)handlers.get(i)).pause();
                }
            }
        }
    }

    public void resume() {
        CTraceUtils.trace((short)3, AppContext.traceLevel, true, "[cat sess      ]  ", "resuming agent " + label + "...");

        // Mirror of pause: it acts only from state 3, so a resume without an earlier pause does
        // nothing.
        if (agentActive == true) {
            synchronized (threadState) {
                if (threadState.getState() == 3) {
                    threadState.setState((short) 2);

                    threadState.notify();

                    for (int i = 0; i < instanceCount; i++)
                        ((SessionInstanceHandler)handlers.get(i)).resume();
                }
            }
        }
    }

    public AgentContext getHost() {
        return host;
    }

    public AgentGroup getGroup() {
        return group;
    }

    public CThreadState getThreadState() {
        return threadState;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public boolean isAgentActive() {
        return agentActive;
    }

    /**
     * Returns the live vector, not a copy, so callers see and share the same contents.
     */
    @Override
    public Vector getHandlers() {
        return handlers;
    }

    @Override
    public Vector getInstances() {
        return instances;
    }

    @Override
    public long getElapsed() {
        return elapsed;
    }

    public void addElapsed(long amount) {
        elapsed += amount;
    }

    /**
     * The host context serves as the AgentHandle.
     */
    @Override
    public AgentHandle getAgent() {
        return getHost();
    }
}
