/*
 * Base for engine tasks; each instance gets an int id, the hash of a random UUID, when built.
 * State lists lifecycle values whose codes run 0 to 4.
 */
package com.tencent.asr.engine.task;

import java.util.UUID;

import com.tencent.asr.engine.TaskContext;

/**
 * 任务抽象类
 */
public abstract class Task<T> {
    protected int uniqueId;
    Task(TaskContext<Task> taskProvider) {
        uniqueId = UUID.randomUUID().hashCode();
        State state = State.WAITING;
    }

    public enum State {
        WAITING(0, "waiting"),
        START(1, "start"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        FAILED(4, "failed"),
        ;
        State(int code, String description) {}
    }
}
