/*
 * Describes one named forward target: a URL template, a message and the names of parameters to
 * fill in. getParamsURL turns the template into a concrete URL by looking up each parameter
 * through RequestHelper across the request scopes; the rest are plain accessors and a toString for
 * logging.
 */
package com.solririx.mydbc.bean;

import com.solririx.utils.RequestHelper;

import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

public class ForwardBean {
	private String name;
	private String url;
	private String message;

	private String[] params = null;

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getParams() {
		return this.params;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParamsURL(HttpServletRequest request) {
		String url = getUrl();
		// A null or blank URL yields an empty string, and no parameters means the URL is returned
		// as stored.
		if ((url == null) || ("".equals(url.trim()))) {
			return "";
		}
		String[] params = getParams();
		if ((params == null) || (params.length == 0)) {
			return url;
		}
		RequestHelper helper = new RequestHelper(request);
		Object value = null;
		// Each $[name] placeholder is replaced in turn, and a missing value becomes empty text.
		// quoteReplacement keeps any $ or backslash in the value literal, so url "/item?id=$[id]"
		// with id 7 becomes "/item?id=7".
		for (int i = 0; i < params.length; i++) {
			value = helper.getValueFromAllScopes(params[i]);
			value = value == null ? "" : value;
			// replace the placeholder $[param] with the literal value
			url = url.replaceAll("\\$\\[" + params[i] + "\\]", Matcher.quoteReplacement(value.toString()));
		}
		return url;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n name=").append(this.name);
		sb.append("\n url=").append(this.url);
		sb.append("\n message=").append(this.message);

		for (int i = 0; (this.params != null) && (i < this.params.length); i++) {
			sb.append("\n params[").append(i).append("]=").append(this.params[i]);
		}

		return sb.toString();
	}
}
