/*
 * Names an association attribute and a JPA join type. The repository applies each one as a fetch
 * join on the query root, so the association loads in the same query.
 */
package com.quameza.core.query;

import javax.persistence.criteria.JoinType;

/**
 * 关联抓取配置：在同一查询中按连接类型抓取关联属性。
 */
public class RelationFetch {

    private final String attributeName;
    private final JoinType joinType;

    public RelationFetch(String attributeName, JoinType joinType) {
        this.attributeName = attributeName;
        this.joinType = joinType;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public JoinType getJoinType() {
        return joinType;
    }
}
