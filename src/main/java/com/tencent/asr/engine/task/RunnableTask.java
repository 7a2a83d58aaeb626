/*
 * Pairs the Task base with Runnable, leaving run() for subclasses so they can go to an executor.
 */
package com.tencent.asr.engine.task;

import com.tencent.asr.engine.TaskContext;

/**
 * 任务抽象类
 */
public abstract class RunnableTask extends Task implements Runnable {
    public RunnableTask(TaskContext<Task> taskProvider) {
        super(taskProvider);
    }
}
