/*
 * Limits concurrency on top of one shared cached thread pool. submit takes a slot while
 * runningCount is below coreSize; otherwise it queues the task in waitingList or applies
 * overloadPolicy. Each started task, when done, hands its slot to the next waiting task through
 * scheduleNext. Every change to the count and the queue happens under lock.
 */
package com.evtelio.bike.core.concurrent;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on background threads, at most coreSize at once. Further tasks wait in a queue of
 * queueSize, taken in the order schedulePolicy names; when the queue is full, overloadPolicy
 * decides. A task that is still waiting can be cancelled.
 */
public class SmartExecutor {

    /**
     * Shared by all SmartExecutor instances. Its daemon threads do not keep the JVM alive, and the
     * limiting is done by runningCount, not by this pool.
     */
    private static final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SmartExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Object lock = new Object();
    private final LinkedList<Runnable> waitingList = new LinkedList<Runnable>();
    private int runningCount;
    private int coreSize = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 4 processors give 4 running tasks and up to 128 waiting.
     */
    private int queueSize = coreSize * 32;
    private SchedulePolicy schedulePolicy = SchedulePolicy.FirstInFistRun;
    /**
     * With these defaults the oldest waiting task is dropped when the queue is full.
     */
    private OverloadPolicy overloadPolicy = OverloadPolicy.DiscardOldTaskInQueue;

    public void submit(Runnable task) {
        synchronized (lock) {
            if (runningCount < coreSize) {
                runningCount++;
                start(task);
                return;
            }
            if (waitingList.size() < queueSize) {
                waitingList.addLast(task);
                return;
            }
            switch (overloadPolicy) {
                case DiscardNewTaskInQueue:
                    // Drops the last queued task, which under FirstInFistRun is the newest one.
                    waitingList.pollLast();
                    waitingList.addLast(task);
                    return;
                case DiscardOldTaskInQueue:
                    waitingList.pollFirst();
                    waitingList.addLast(task);
                    return;
                case DiscardCurrentTask:
                    return;
                case ThrowExecption:
                    throw new RejectedExecutionException("SmartExecutor queue is full");
                // CallerRuns leaves the switch, and the task then runs on the calling thread after
                // the lock is released; it takes no slot and is not counted in runningCount.
                case CallerRuns:
                default:
                    break;
            }
        }
        task.run();
    }

    /**
     * Removes the task if it has not started yet; true when it was removed.
     */
    public boolean cancelWaitingTask(Runnable task) {
        synchronized (lock) {
            // Removes the first equal entry. A task that has already started is no longer in the
            // list, so it cannot be cancelled.
            return waitingList.remove(task);
        }
    }

    private void start(final Runnable task) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally, so the slot is freed or passed on even when the task throws;
                    // otherwise runningCount would stay raised and later tasks would only queue.
                    scheduleNext();
                }
            }
        });
    }

    private void scheduleNext() {
        synchronized (lock) {
            // LastInFirstRun takes the newest waiting task; the other policy takes the oldest.
            Runnable next = schedulePolicy == SchedulePolicy.LastInFirstRun
                    ? waitingList.pollLast() : waitingList.pollFirst();
            if (next == null) {
                // A slot that is passed on stays counted. Example: with coreSize 2 and three
                // tasks, the third starts when the first finishes and runningCount stays 2; the
                // count drops only when the queue is empty.
                runningCount--;
            } else {
                start(next);
            }
        }
    }
}
