package com.evtelio.bike.core.concurrent;

public enum OverloadPolicy
{
	/**
	 * New task is discarded when the queue is full.
	 */
	DiscardNewTaskInQueue,
	/**
	 * The oldest task is discarded when the queue is full.
	 */
	DiscardOldTaskInQueue,
	/**
	 * Discard current task when the queue is full.
	 */
	DiscardCurrentTask,
	/**
	 * Run task in the caller thread when the queue is full.
	 */
	CallerRuns,
	/**
	 * Throw an exception when the queue is full.
	 */
	ThrowExecption;
}
