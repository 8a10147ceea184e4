package com.platform.carbon.event;

/**
 * Posted after the user joined a team.
 */
public class TeamJoinEvent {
}
