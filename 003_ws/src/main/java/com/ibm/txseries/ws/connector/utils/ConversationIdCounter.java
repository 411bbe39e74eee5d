package com.ibm.txseries.ws.connector.utils;

import com.ibm.txseries.ws.utils.Utils;

/**
 * ConversationID allocation class. ConversationId will be allocated between 1 and
 * 999999 and wraps around to 1 once the maximum is exceeded.
 * 
 */
public class ConversationIdCounter {

	/**
	 * Shared by all callers; the synchronized getter is the only writer, so ids stay unique until
	 * the counter wraps.
	 */
	private static int conversationId = 0;
	private static int CONVERSATION_ID_MAX = -1;

	/**
	 * ConversationID allocation between 1 and 999999.
	 */
	public static synchronized int getConversationId() {
		// Incremented before the range check, so ids run from 1 to the maximum and the value after
		// the maximum is 1, never 0.
		conversationId++;
		if (CONVERSATION_ID_MAX < 0) {
			String maxNumString = Utils.getFixedLengthString("", '9', 6);
			CONVERSATION_ID_MAX = Utils.parseInt(maxNumString, 999999);
		}
		if (conversationId > CONVERSATION_ID_MAX)
			conversationId = 1;
		return conversationId;
	}
}
