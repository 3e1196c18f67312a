/*
 * Reads a bean map from bean-map.xml and checks one property's column and types. It also checks
 * that the by-column lookup gives the same entry and that an unknown class gives null.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.solririx.mydbc.bean.BeanMapBean;
import com.solririx.mydbc.bean.PropMapBean;
import com.solririx.mydbc.repository.BeanMapRepository;

import org.junit.Test;

/** Bean maps from bean-map.xml in the config folder. */
public class BeanMapTest {

	@Test
	public void aBeanMapIsFoundByPropertyAndByColumn() {
		// A nested class is looked up by its binary name, with $.
		BeanMapBean map = BeanMapRepository.getClassMapBean("com.solririx.mydbc.DBToolTest$ItemBean");
		PropMapBean price = map.getPropMapByProp("price");
		assertEquals("PRICE", price.getColumn());
		assertEquals("BigDecimal", price.getJavaType());
		assertEquals("DECIMAL", price.getColType());
		assertSame(price, map.getPropMapByCol("PRICE"));
		assertNull(BeanMapRepository.getClassMapBean("no.such.Bean"));
	}
}
