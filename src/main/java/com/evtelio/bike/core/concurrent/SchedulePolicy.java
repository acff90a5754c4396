package com.evtelio.bike.core.concurrent;

public enum SchedulePolicy
{
    /**
     * Last in first run
     */
    LastInFirstRun,
    /**
     * First in first run
     */
    FirstInFistRun;
}
