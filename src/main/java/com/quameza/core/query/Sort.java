/*
 * Immutable ordering rule made of a property name and a direction. The repository maps each one to
 * an ascending or descending order on that property's path.
 */
package com.quameza.core.query;

/**
 * 排序规则：属性与方向。
 */
public class Sort {

    private final String property;
    private final boolean ascending;

    public Sort(String property, boolean ascending) {
        this.property = property;
        this.ascending = ascending;
    }

    public String getProperty() {
        return property;
    }

    public boolean isAscending() {
        return ascending;
    }
}
