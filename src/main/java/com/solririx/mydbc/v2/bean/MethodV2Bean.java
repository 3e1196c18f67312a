/*
 * Holds one business method of an operation: the method to invoke, its class, an execution order,
 * a condition, a remark and the list of SqlBeans it runs. RequestParamsRepository reads getSqlList
 * for each method to collect request variables, skipping methods whose list is null or empty. The
 * order is kept both as the configured text and as an int, so ordering can compare numbers.
 */
package com.solririx.mydbc.v2.bean;

import com.solririx.mydbc.bean.SqlBean;

import java.util.List;

import tools.tool;

/**
 * <p>
 * 类名称: MethodV2Bean
 * <p>
 * 类描述:和method同级的操作类，业务方法相关操作数据模型，包括：调用方法、所在class、执行条件,执行顺序，
 * 以及一个业务一系列SQL数据执行模型。
 *
 */
public class MethodV2Bean {
    private String methodId;
    //业务方法名称
    private String methodName;
    //业务逻辑方法
    private String invokeMethod;
    //调用的业务类
    private String businessClass;
    //执行顺序（业务级别）
    private String exeOrder;
    /**
     * Int copy of exeOrder, written only by setExeOrder; it stays in step with the text as long as
     * that setter is used, and no accessor in this class returns it.
     */
    private int intOrder;
    //执行条件
    private String condition;
    //数据操作对象
    private List<SqlBean> sqlList;
    //备注
    private String remark;

    /**
     * Prints a header and then the fields one per line; intOrder is not printed, and sqlList shows
     * through each SqlBean's own toString.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n --------------------MethodV2Bean--------------------");
        sb.append("\n methodId=").append(methodId);
        sb.append("\n methodName=").append(methodName);
        sb.append("\n invokeMethod=").append(invokeMethod);
        sb.append("\n businessClass=").append(businessClass);
        sb.append("\n condition=").append(condition);
        sb.append("\n exeOrder=").append(exeOrder);
        sb.append("\n remark=").append(remark);
        sb.append("\n sqlList=").append(sqlList);
        return sb.toString();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvokeMethod() {
        return invokeMethod;
    }

    public void setInvokeMethod(String invokeMethod) {
        this.invokeMethod = invokeMethod;
    }

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }


    public String getBusinessClass() {
        return businessClass;
    }

    public void setBusinessClass(String businessClass) {
        this.businessClass = businessClass;
    }

    public String getExeOrder() {
        return exeOrder;
    }

    public void setExeOrder(String exeOrder) {
        this.exeOrder = exeOrder;
        // The text is converted with tool.toInt each time the order is set, so both forms change
        // together.
        this.intOrder = tool.toInt(exeOrder);
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public List<SqlBean> getSqlList() {
        return sqlList;
    }

    /**
     * Stores the caller's list itself; RequestParamsRepository reads the beans in it and may mark
     * them for IN handling.
     */
    public void setSqlList(List<SqlBean> sqlList) {
        this.sqlList = sqlList;
    }

}
