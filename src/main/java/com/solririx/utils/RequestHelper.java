package com.solririx.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestHelper {
	private HttpServletRequest request;

	public RequestHelper(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * The request parameter, else the request attribute, else the session attribute, else the
	 * servlet-context attribute of that name; null when no scope holds it.
	 */
	public Object getValueFromAllScopes(String name) {
		Object value = request.getParameter(name);
		if (value == null) {
			value = request.getAttribute(name);
		}
		HttpSession session = request.getSession(false);
		if (value == null && session != null) {
			value = session.getAttribute(name);
		}
		if (value == null && request.getServletContext() != null) {
			value = request.getServletContext().getAttribute(name);
		}
		return value;
	}

	/** The parameter's values; an empty array when it is absent. */
	public static String[] getStringParameters(HttpServletRequest request, String name) {
		String[] values = request.getParameterValues(name);
		return values == null ? new String[0] : values;
	}
}
