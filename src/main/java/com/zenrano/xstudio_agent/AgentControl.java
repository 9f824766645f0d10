package com.zenrano.xstudio_agent;

/**
 * What the agent does with its part of a campaign session: start it, pause it, resume it.
 */
public interface AgentControl {

	void start();

	void pause();

	void resume();
}
