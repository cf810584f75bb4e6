/*
 * Serializable base for entities; each subclass declares its own @Id field and exposes it through
 * getId.
 */
package com.quameza.core.model.entity;

import java.io.Serializable;

/**
 * 实体基类，每个实体自行声明其@Id。
 *
 * @param <ID_T> 标识符类型
 */
public abstract class BaseEntity<ID_T extends Serializable> implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract ID_T getId();
}
