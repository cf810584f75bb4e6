/*
 * Immutable triple of property name, operator and value that the repository turns into one
 * criteria predicate. The type of the value depends on the operator: a String pattern for LIKE and
 * a Collection for IN.
 */
package com.quameza.core.query;

/**
 * 筛选条件：属性、运算符与值。
 */
public class Filter {

    public enum Operator {
        EQ, LIKE, IN
    }

    private final String property;
    private final Operator operator;
    private final Object value;

    /**
     * @param value LIKE时为匹配模式，IN时为集合
     */
    public Filter(String property, Operator operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Operator getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }
}
