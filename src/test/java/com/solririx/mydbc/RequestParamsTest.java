/*
 * Checks how request values become the parameter map for an operation's SQL. getParamsMap is given
 * either a V1 or V2 operation config or a plain SQL bean list. The tests also cover how IN lists
 * are quoted and split by DBConsts.IN_VALUES_ALLOW_LENGTH, and how a forward URL is filled from
 * the request and the session.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.consts.DBConsts;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.repository.RequestParamsRepository;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Request parameters bound to the variables of an operation's SQL. */
public class RequestParamsTest {
	/**
	 * JUnit makes a new instance for each test method, so each test starts with an empty request.
	 */
	private MockHttpServletRequest request = new MockHttpServletRequest();

	@Test
	public void eachRequestVariableIsTakenFromTheRequest() {
		request.addParameter("name", "pen");
		request.addParameter("id", "7");
		request.addParameter("other", "o");
		// Only variables of the changeItem operation's SQL are expected as keys; oldName, absent
		// from the request, comes back as a one-element array holding an empty string.
		Map params = new RequestParamsRepository().getParamsMap(request,
				OperationConfigRepository.getOperationConfig("changeItem"));
		assertArrayEquals(new String[] { "pen" }, (String[]) params.get("name"));
		assertArrayEquals(new String[] { "7" }, (String[]) params.get("id"));
		assertArrayEquals(new String[] { "" }, (String[]) params.get("oldName"));
		// what the map lacks is read from the request it holds
		assertArrayEquals(new String[] { "o" }, RequestParamsRepository.getParam("other", params));

		// The same request read through the V2 configuration is expected to give the same name and
		// id values.
		Map v2Params = new RequestParamsRepository().getParamsMap(request,
				OperationConfigV2Repository.getOperationConfig("v2Items"));
		assertArrayEquals(new String[] { "pen" }, (String[]) v2Params.get("name"));
		assertArrayEquals(new String[] { "7" }, (String[]) v2Params.get("id"));
	}

	@Test
	public void inValuesAreQuotedAndCutByTheAllowedLength() {
		DBConsts.IN_VALUES_ALLOW_LENGTH = 8;
		// escaped as configured: a quote, and for MySQL a backslash, is doubled
		request.addParameter("ids", "1", "2", "o'x", "4\\");
		List sqls = OperationConfigRepository.getOperationConfig("deleteItems").getSqlBeanList();
		Map params = new RequestParamsRepository().getParamsMap(request, sqls);
		// Quoted and joined with commas, the first three values come to 14 characters, past the
		// limit of 8. The fourth, its backslash doubled, is expected as a second string.
		assertArrayEquals(new String[] { "'1','2','o''x'", "'4\\\\'" }, (String[]) params.get("ids"));
		assertTrue(((SqlBean) sqls.get(0)).isBatch());
	}

	@Test
	public void aForwardUrlIsFilledFromAnyScope() {
		request.addParameter("id", "7");
		request.getSession().setAttribute("name", "ann");
		// id exists only as a request parameter and name only as a session attribute, and both are
		// expected in the filled URL.
		assertEquals("/item.jsp?id=7&name=ann", OperationConfigRepository.getOperationConfig("findItem", "V2.0")
				.getForwardBean("done").getParamsURL(request));
	}
}
