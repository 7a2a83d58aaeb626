/*
 * Part of the stand-in for Tencent Youtu's closed framework: the state a pipeline rests in once it
 * is done; frames are dropped.
 */
package com.tencent.youtu.sdkkitframework.framework;

public class IdleState extends YtFSMBaseState {
}
