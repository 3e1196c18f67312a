package com.solririx.utils;

/**
 * Names of the templates {@link TemplatesLoader} reads from the class path.
 */
public class TMPL {
	/** The paging template: it holds {$sql} and {$field}. */
	public static final String SQL_PAGINATION_TMPL = "templates/sql_pagination.tmpl";
}
