package com.quavatro.cyvozo.business.audio.lock.pojo;

/**
 * Answer of the teenager-mode lock check: the same form as the room password check, isCorrect()
 * only when data is "true".
 */
public class JudgeChildPsw extends JudgeRoomPsw {
}
