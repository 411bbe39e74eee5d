/*
 * Collects the messages of one assistant run into status, informational, warning and error lists,
 * plus one list of all of them, and keeps the highest severity seen as the return code. DFHWS2LS
 * results also record request and response members for each operation and a member for each schema
 * type, which the getters look up.
 */
package com.ibm.cics.wsdl.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import com.ibm.cics.gen.api.IAssistantResponse;

/**
 * What an assistant run hands back: its messages, its return code and, for DFHWS2LS, the members
 * it generated.
 */
public class AssistantResponse implements IAssistantResponse {
	/**
	 * Every message in the order added, whichever other list it also joins.
	 */
	private final List<String> all = new ArrayList<String>();
	private final List<String> status = new ArrayList<String>();
	private final List<String> info = new ArrayList<String>();
	private final List<String> warnings = new ArrayList<String>();
	private final List<String> errors = new ArrayList<String>();
	/**
	 * Keeps operations in the order they were first added; adding one again replaces its members
	 * without moving it.
	 */
	private final Map<String, String[]> operations = new LinkedHashMap<String, String[]>();
	private final Map<QName, String> typeMembers = new HashMap<QName, String>();
	/**
	 * Only ever rises: a warning followed by a success message still leaves RC_WARNING.
	 */
	private int returnCode = RC_SUCCESS;

	/**
	 * Records a message of the catalogue and logs it. The id's last letter (S, I, W, E) picks the
	 * list; the return code rises to the severity.
	 *
	 * @param severity RC_SUCCESS, RC_WARNING, RC_INVALID_PARAMETERS or RC_ERROR
	 */
	public void addMessage(int severity, String id, Object... inserts) {
		String text = Logging.getMessage(id, inserts);
		all.add(text);
		// An empty id throws StringIndexOutOfBoundsException here, after the text is already in
		// all; an id ending in another letter is sorted by severity instead.
		switch (id.charAt(id.length() - 1)) {
		case 'S': status.add(text); break;
		case 'I': info.add(text); break;
		case 'W': warnings.add(text); break;
		case 'E': errors.add(text); break;
		default:
			if (severity >= RC_INVALID_PARAMETERS) {
				errors.add(text);
			} else if (severity == RC_WARNING) {
				warnings.add(text);
			} else {
				info.add(text);
			}
		}
		if (severity > returnCode) {
			returnCode = severity;
		}
		Logging.writeMessage(severity, id, inserts);
	}

	public void addOperation(String op, String reqMem, String respMem) {
		operations.put(op, new String[] {reqMem, respMem});
	}

	public void addTypeMember(QName type, String member) {
		typeMembers.put(type, member);
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String[] getAllMessages() {
		// Each getter returns a fresh array, so callers cannot change the lists.
		return all.toArray(new String[0]);
	}

	public String[] getStatusMessages() {
		return status.toArray(new String[0]);
	}

	public String[] getInformationalMessages() {
		return info.toArray(new String[0]);
	}

	public String[] getWarningMessages() {
		return warnings.toArray(new String[0]);
	}

	public String[] getErrorMessages() {
		return errors.toArray(new String[0]);
	}

	public String getREQMEMForOperation(String operationName) {
		String[] members = operations.get(operationName);
		// Null both for an unknown operation and for one added with a null member.
		return members == null ? null : members[0];
	}

	public String getRESPMEMForOperation(String operationName) {
		String[] members = operations.get(operationName);
		return members == null ? null : members[1];
	}

	public List getOperationNames() {
		return new ArrayList<String>(operations.keySet());
	}

	public String getPDSMEMForType(QName type) {
		return typeMembers.get(type);
	}
}
