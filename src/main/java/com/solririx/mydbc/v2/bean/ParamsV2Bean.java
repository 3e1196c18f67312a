/*
 * Holds one operation parameter: its id and name, a cache name and scope, and a default value, all
 * strings that stay null until set. Instances sit in the paramsBeanList of OperationV2Bean, whose
 * toString prints them in turn.
 */
package com.solririx.mydbc.v2.bean;

/**
 * <p>
 * 类名称: ParamsV2Bean
 * <p>
 * 类描述：参数数据集合模型
 *
 */
public class ParamsV2Bean {
    //参数id
    private String paramId;
    //参数名称
    private String paramName;
    //缓存名称
    private String cacheName;
    //缓存范围
    private String cacheScope;
    // 缺省值
    private String defaultValue;

    /**
     * Prints the five fields one per line with no header line, so inside OperationV2Bean's output
     * one entry runs straight into the next without a separator.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n paramId=").append(paramId);
        sb.append("\n paramName=").append(paramName);
        sb.append("\n cacheName=").append(cacheName);
        sb.append("\n cacheScope=").append(cacheScope);
        sb.append("\n defaultValue=").append(defaultValue);
        return sb.toString();
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public String getCacheScope() {
        return cacheScope;
    }

    public void setCacheScope(String cacheScope) {
        this.cacheScope = cacheScope;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

}
