/*
 * Writes a ClobBean's text into an Oracle CLOB column: the bean's SQL runs first, then the target
 * row is selected FOR UPDATE and its CLOB locator is written through a character stream. execute
 * sends insert statements to insertClob, which finds the row by key, and all others to updateClob,
 * which selects by the bean's condition. No commit is issued here, so the row locks and writes
 * stay in the caller's transaction. Any exception gives false.
 */
package com.solririx.mydbc.lob;

import com.solririx.mydbc.bean.ClobBean;

import java.io.BufferedWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sql.CLOB;

public class OracleLobOperator implements LobOperator {

    @Override
    public boolean execute(Connection con, ClobBean clobBean) {
        if (clobBean == null) {
            return true;
        }
        String sql = clobBean.getSql();
        sql = sql.toLowerCase();
        sql = sql.trim();
        sql = sql.replaceAll(" ", "");
        // The bean's SQL itself runs unchanged; only this prefix test sees the lowercased,
        // space-free copy.
        if (sql.startsWith("insert")) {
            return insertClob(con, clobBean);
        } else {
            return updateClob(con, clobBean);
        }

    }

    private boolean insertClob(Connection con, ClobBean clobBean) {

        String table = clobBean.getTable();
        String primaryKey = clobBean.getPrimaryKey();
        String clobColumn = clobBean.getClobColumn();
        clobColumn = (clobColumn == null) ? "" : clobColumn.trim();
        String sql = clobBean.getSql();
        String content = clobBean.getContent();
        String lobKeyName = clobBean.getLobKeyName();
        lobKeyName = (lobKeyName == null || "".equals(lobKeyName.trim())) ? primaryKey : lobKeyName
                .trim();
        String lobKeyValue = clobBean.getLobKeyValue();
        // the key the insert gave comes before the largest key, which may be another session's row
        lobKeyValue = (lobKeyValue == null || "".equals(lobKeyValue.trim())) ? clobBean.getPrimaryKeyValue() : lobKeyValue;
        ResultSet rs = null;
        Object maxid = "";
        try {
            System.out.println("insertClob:" + sql);
            Statement stmt = con.createStatement();
            stmt.executeUpdate(sql);
            // With no key known, the row is taken as the one holding the largest primary key, read
            // from the single result row; a null maximum leaves the value blank and leads to the
            // else branch.
            if (lobKeyValue == null || "".equals(lobKeyValue.trim())) {
                sql = "SELECT max(" + primaryKey + ") as maxid FROM " + table;
                System.out.println("insertClob:" + sql);
                rs = stmt.executeQuery(sql);
                while (rs.next()) {
                    maxid = rs.getObject("maxid");
                    break;
                }
                lobKeyValue = (maxid == null || "".equals(maxid)) ? lobKeyValue : maxid
                        .toString();
            }
            if (lobKeyName != null && !"".equals(lobKeyName.trim()) && lobKeyValue != null
                    && !"".equals(lobKeyValue.trim())) {
                // 锁定记录
                // a key as written in the insert is already a quoted literal
                String keyLiteral = lobKeyValue.trim().startsWith("'") ? lobKeyValue.trim() : "'" + lobKeyValue + "'";
                // Key id, value 7 and column body give SELECT body FROM t WHERE id='7' FOR UPDATE;
                // the row lock it takes is what lets the CLOB locator be written.
                sql = "SELECT " + clobColumn + " FROM " + table + " WHERE " + lobKeyName + "="
                        + keyLiteral + " FOR UPDATE";
                System.out.println("insertClob:" + sql);
                rs = stmt.executeQuery(sql);
                Object clobObj = null;
                CLOB clob = null;
                while (rs.next()) {
                    // 检索Lob引用
                    clobObj = rs.getClob(clobColumn);
                    // The driver's own CLOB class is used directly, and one wrapper class, checked
                    // by name, is unwrapped through its getVendorObj method. Any other class
                    // leaves clob null, so the write below fails into the catch.
                    if ("oracle.sql.CLOB".equals(clobObj.getClass().getName())) {
                        clob = (CLOB) clobObj;
                    } else if ("weblogic.jdbc.wrapper.Clob_oracle_sql_CLOB".equals(clobObj
                            .getClass().getName())) {
                        Method method = clobObj.getClass().getMethod("getVendorObj");
                        clob = (CLOB) method.invoke(clobObj);
                    }
                    // The whole content goes through the locator's character stream; flush and
                    // close finish it before the next row or the return.
                    BufferedWriter out = new BufferedWriter(clob.getCharacterOutputStream());
                    out.write(content);
                    out.flush();
                    out.close();
                    out = null;
                } // end while
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                stmt.close();
                return true;
            }
            else {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                stmt.close();
                System.out.println("lobKeyName==null ||lobKeyValue==null:lobKeyName=" + lobKeyName
                        + ",lobKeyValue=" + lobKeyValue);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

    private boolean updateClob(Connection con, ClobBean clobBean) {
        if (clobBean == null) {
            return true;
        }
        String table = clobBean.getTable();
        String clobColumn = clobBean.getClobColumn();
        clobColumn = (clobColumn == null) ? "" : clobColumn.trim();
        String sql = clobBean.getSql();
        String content = clobBean.getContent();
        String condition = clobBean.getCondition();
        try {
            System.out.println("updateClob:" + sql);
            Statement stmt = con.createStatement();
            stmt.executeUpdate(sql);
            // condition follows the table after a space and carries its own WHERE; every row it
            // selects is locked and receives the same content.
            sql = "SELECT " + clobColumn + " FROM " + table + " " + condition + " FOR UPDATE";

            System.out.println("updateClob:" + sql);

            // 锁定记录
            ResultSet rs = stmt.executeQuery(sql);
            Object clobObj = null;
            CLOB clob = null;
            while (rs != null && rs.next()) {

                // 检索Lob引用
                clobObj = rs.getClob(clobColumn);
                if ("oracle.sql.CLOB".equals(clobObj.getClass().getName())) {
                    clob = (CLOB) clobObj;
                } else if ("weblogic.jdbc.wrapper.Clob_oracle_sql_CLOB".equals(clobObj.getClass()
                        .getName())) {
                    Method method = clobObj.getClass().getMethod("getVendorObj");
                    clob = (CLOB) method.invoke(clobObj);
                }
                BufferedWriter out = new BufferedWriter(clob.getCharacterOutputStream());
                out.write(content);
                out.flush();
                out.close();
                out = null;
            } // end while
            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

    }

}
