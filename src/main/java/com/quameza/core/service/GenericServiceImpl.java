/*
 * Transactional base service that forwards every operation to the repository given at
 * construction. On top of that it adds lookup by a list of ids, an existence check and a partial
 * update that copies named properties onto the stored entity. The class-level @Transactional runs
 * each public method in a transaction, so the managed entity changed by the partial update is
 * written at commit without any merge.
 */
package com.quameza.core.service;

import com.quameza.core.model.entity.BaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;
import com.quameza.core.repository.GenericRepository;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通用业务服务实现，所有操作经由构造时传入的{@link GenericRepository}完成。
 */
@Transactional
public abstract class GenericServiceImpl<T extends BaseEntity<ID_T>, ID_T extends Serializable> implements GenericService<T, ID_T> {

    /**
     * This repository is the only collaborator; subclasses pass it in through the constructor, as
     * ItemServiceImpl does.
     */
    private final GenericRepository<T, ID_T> repository;

    protected GenericServiceImpl(GenericRepository<T, ID_T> repository) {
        this.repository = repository;
    }

    public T find(ID_T id) {
        return repository.find(id);
    }

    public List<T> findAll(RelationFetch... fetches) {
        // Null filters mean every row is returned, but the fetches still apply.
        return repository.findList(null, fetches);
    }

    public List<T> findList(ID_T... ids) {
        // Uses a single IN filter on the "id" property, so the entity must map its key under that
        // name. An id given twice still matches its row only once.
        return repository.findList(Collections.singletonList(new Filter("id", Filter.Operator.IN, Arrays.asList(ids))));
    }

    public List<T> findList(Integer firstResult, List<Filter> filters, List<Sort> sorts) {
        // maxResults is null, so rows run from the offset to the end.
        return repository.findList(firstResult, null, filters, sorts);
    }

    public List<T> findList(Integer firstResult, Integer maxResults, List<Filter> filters, List<Sort> sorts,
            RelationFetch... fetches) {
        return repository.findList(firstResult, maxResults, filters, sorts, fetches);
    }

    public PageResult<T> findPage(PageQuery pageQuery) {
        // No fetches are passed, so the page holds plain entities.
        return repository.findPage(pageQuery);
    }

    public long count() {
        // Calls the varargs count with no filters, which counts every row.
        return repository.count();
    }

    public boolean exists(ID_T id) {
        // Loads the whole entity only to test it for null.
        return repository.find(id) != null;
    }

    public T save(T entity) {
        // Returns the same instance, now managed.
        return repository.persist(entity);
    }

    public T update(T entity) {
        // Returns the managed copy; the argument itself is not made managed.
        return repository.merge(entity);
    }

    /**
     * 按实体标识符加载已存储的实体，仅复制指定字段，其余字段保持存储值。
     */
    public T update(T entity, String... includeProperties) {
        // Loaded inside this transaction, so stored is managed and the copied values are written
        // at commit.
        T stored = repository.find(entity.getId());
        BeanWrapper source = new BeanWrapperImpl(entity);
        BeanWrapper target = new BeanWrapperImpl(stored);
        // Only the named properties are copied. For example, passing "price" updates the price and
        // keeps the stored name. An unknown property name makes the wrapper throw.
        for (String property : includeProperties) {
            target.setPropertyValue(property, source.getPropertyValue(property));
        }
        // Returns the managed stored entity rather than the argument.
        return stored;
    }

    public void delete(ID_T id) {
        repository.remove(repository.find(id));
    }

    public int deleteAll() {
        // Bulk delete that bypasses the persistence context; returns the number of rows deleted.
        return repository.removeAll();
    }

    /**
     * Runs one find and one remove per id, all inside the same transaction.
     */
    public void delete(ID_T... ids) {
        for (ID_T id : ids) {
            delete(id);
        }
    }

    public void delete(T entity) {
        repository.remove(entity);
    }

}
