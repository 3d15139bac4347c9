/*
 * Tip message payload: the tip text plus a list of HighLight entries, both starting null.
 */
package com.quavatro.cyvozo.business.imchat.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.common.widget.highlight.HighLight;

import java.util.ArrayList;

public class IMChatMessageTipText implements ProguardKeep {

	public String content;

	public ArrayList<HighLight> highlight;

}
