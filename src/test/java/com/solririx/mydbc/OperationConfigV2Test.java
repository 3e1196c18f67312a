/*
 * Loads format-2 operations through OperationConfigV2Repository and checks how v2Items' methods,
 * SQLs, forwards and params are parsed; it is found by that id while its operation name is items.
 * A second test writes late.xml after a first lookup returned null and expects the next lookup to
 * find it.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.v2.bean.ForwardV2Bean;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.bean.ParamsV2Bean;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;
import com.solririx.utils.PathFetcher;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Test;

/** Operations of format 2. */
public class OperationConfigV2Test {

	@Test
	public void methodsRunInExeOrderWithTheirSql() {
		OperationV2Bean op = OperationConfigV2Repository.getOperationConfig("v2Items");
		assertEquals("items", op.getOperationName());
		List<MethodV2Bean> methods = op.getMethodBeanList();
		assertEquals("add", methods.get(0).getMethodId());
		assertEquals("list", methods.get(1).getMethodId());
		assertEquals("$[name]!=''", methods.get(0).getCondition());

		SqlBean add = methods.get(0).getSqlList().get(0);
		// The pattern allows one or more spaces before values, so layout whitespace in the XML
		// does not matter.
		assertTrue(add.getSql(), add.getSql().matches("insert into ITEM\\(ID, NAME\\) +values\\(\\$id, \\$name\\) TAIL"));
		assertArrayEquals(new String[] { "id", "name" }, add.getRequestVar());
		assertEquals("mysql", add.getDbType());
		assertTrue(add.isExecute());
		assertEquals("$[name]!=''", add.getTest());
		// Replacements keep their order: TAIL becomes empty, and ITEM( becomes ITEM (.
		assertArrayEquals(new String[][] { { "TAIL", "" }, { "ITEM(", "ITEM (" } }, add.getReplace());
		// name is excluded from escaping, and id is the one variable listed in
		// escapeQuotationVars.
		assertTrue(add.isNotEscape("name"));
		assertEquals("id", add.getEscapeQuotationVars());

		ForwardV2Bean ok = (ForwardV2Bean) op.getForwardBeanList().get(0);
		assertEquals("/done?id=$[id]", ok.getForwardAddress());
		assertArrayEquals(new String[] { "id" }, ok.getParams());
		assertTrue(ok.isShowMessage());
		assertEquals("name", ((ParamsV2Bean) op.getParamsBeanList().get(0)).getParamName());

		// unversioned, the operation name, gives null here.
		assertNull(OperationConfigV2Repository.getOperationConfig("unversioned"));
	}

	@Test
	public void anOperationAddedAfterTheFirstLookupIsFound() throws Exception {
		assertNull(OperationConfigV2Repository.getOperationConfig("late"));
		// The same folder as format-1 files; the file is deleted in finally.
		File file = new File(PathFetcher.getAbsolutePathByObject(this, "/config/mydbc/", ""), "late.xml");
		try (FileWriter out = new FileWriter(file)) {
			out.write("<operations><operation id=\"late\" version=\"1\"/></operations>");
		}
		try {
			assertNotNull(OperationConfigV2Repository.getOperationConfig("late"));
		} finally {
			file.delete();
		}
	}
}
