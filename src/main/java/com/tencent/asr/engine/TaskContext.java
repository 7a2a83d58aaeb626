/*
 * Marker interface with no members, typed by a Task subtype.
 */
package com.tencent.asr.engine;

import com.tencent.asr.engine.task.Task;

public interface TaskContext<T extends Task> {
}
