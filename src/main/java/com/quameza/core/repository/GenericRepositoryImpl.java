/*
 * JPA repository for one entity class. It builds criteria queries from Filter, Sort and
 * RelationFetch objects and sends every other call straight to the injected EntityManager.
 * findList is the core query, built in this order: fetch joins, then predicates from toPredicates,
 * then ordering, then offset and limit. findPage calls findList for the rows and count for the
 * total, passing the same filters to both; both queries get their predicates from toPredicates, so
 * the total agrees with the filtered rows. Writes, locks and state checks act in whatever
 * persistence context the injected EntityManager is bound to.
 */
package com.quameza.core.repository;

import com.quameza.core.model.entity.BaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaDelete;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * 基于JPA EntityManager的通用Repository实现，每个实例服务于一个实体类。
 */
public class GenericRepositoryImpl<T extends BaseEntity<ID_T>, ID_T extends Serializable> implements GenericRepository<T, ID_T> {

    /**
     * The type parameter is erased at runtime, so this Class object drives every find, criteria
     * root and bulk delete.
     */
    private final Class<T> entityClass;

    /**
     * The container injects this after construction; on an instance built with the constructor
     * alone it stays null.
     */
    @PersistenceContext
    private EntityManager entityManager;

    public GenericRepositoryImpl(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * Returns null when no row has this id, which GenericServiceImpl.exists relies on.
     */
    public T find(ID_T id) {
        return entityManager.find(entityClass, id);
    }

    public T find(ID_T id, LockModeType lockModeType) {
        return entityManager.find(entityClass, id, lockModeType);
    }

    /**
     * A null firstResult, maxResults or sorts leaves that part out of the query, and null filters
     * add no condition.
     */
    public List<T> findList(Integer firstResult, Integer maxResults, List<Filter> filters, List<Sort> sorts,
            RelationFetch... fetches) {
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<T> query = builder.createQuery(entityClass);
        Root<T> root = query.from(entityClass);
        // Each fetch joins its association into the select, so the association loads together with
        // the root rows.
        for (RelationFetch fetch : fetches) {
            root.fetch(fetch.getAttributeName(), fetch.getJoinType());
        }
        // Fetch joins can repeat a root once per joined row, so distinct is turned on only when
        // fetches are given. With no filters, toPredicates returns an empty array and the where
        // clause then sets no restriction.
        query.distinct(fetches.length > 0).where(toPredicates(builder, root, filters));
        if (sorts != null) {
            List<Order> orders = new ArrayList<Order>();
            for (Sort sort : sorts) {
                // root.get fails while the query is built if the property is not an attribute of
                // the entity.
                Path<?> path = root.get(sort.getProperty());
                orders.add(sort.isAscending() ? builder.asc(path) : builder.desc(path));
            }
            // List order sets precedence, so each later sort only breaks ties left by the earlier
            // ones.
            query.orderBy(orders);
        }
        TypedQuery<T> typedQuery = entityManager.createQuery(query);
        // Offset and limit are set on the typed query rather than on the criteria, and they apply
        // after the ordering.
        if (firstResult != null) {
            typedQuery.setFirstResult(firstResult);
        }
        if (maxResults != null) {
            typedQuery.setMaxResults(maxResults);
        }
        return typedQuery.getResultList();
    }

    /**
     * Unpaged and unsorted list; null filters return every row.
     */
    public List<T> findList(List<Filter> filters, RelationFetch... fetches) {
        return findList(null, null, filters, null, fetches);
    }

    public PageResult<T> findPage(PageQuery pageQuery, RelationFetch... fetches) {
        List<Filter> filters = pageQuery.getFilters();
        // Page 1 of size 10 gives offset 0 and page 3 gives offset 20. A page number below 1 gives
        // a negative offset, which setFirstResult rejects.
        List<T> rows = findList((pageQuery.getPageNumber() - 1) * pageQuery.getPageSize(), pageQuery.getPageSize(),
                filters, pageQuery.getSorts(), fetches);
        // Separate query with the same filters but without paging, fetches or sorts, so the total
        // counts every match; for example it can be 3 while the page holds 2.
        long total = count(filters);
        return new PageResult<T>(rows, total, pageQuery.getPageNumber(), pageQuery.getPageSize());
    }

    /**
     * Called with no arguments, the list is empty and every row is counted.
     */
    public long count(Filter... filters) {
        return count(Arrays.asList(filters));
    }

    /**
     * Counts root rows directly; no fetch joins are added here, so there are no duplicates to
     * remove.
     */
    private long count(List<Filter> filters) {
        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> query = builder.createQuery(Long.class);
        Root<T> root = query.from(entityClass);
        query.select(builder.count(root)).where(toPredicates(builder, root, filters));
        return entityManager.createQuery(query).getSingleResult();
    }

    /**
     * Returns the argument itself, which persist has made managed. merge, below, returns a managed
     * copy instead.
     */
    public T persist(T entity) {
        entityManager.persist(entity);
        return entity;
    }

    public T merge(T entity) {
        // The argument stays as it was, so callers must keep using the returned managed instance.
        return entityManager.merge(entity);
    }

    public void remove(T entity) {
        // remove accepts only managed instances, so a detached entity is merged first and its
        // managed copy is removed.
        entityManager.remove(entityManager.contains(entity) ? entity : entityManager.merge(entity));
    }

    public int removeAll() {
        // A bulk delete runs as one statement that bypasses the persistence context, so entities
        // already loaded stay in it. The method returns the number of rows deleted.
        CriteriaDelete<T> delete = entityManager.getCriteriaBuilder().createCriteriaDelete(entityClass);
        delete.from(entityClass);
        return entityManager.createQuery(delete).executeUpdate();
    }

    public void refresh(T entity) {
        entityManager.refresh(entity);
    }

    public void refresh(T entity, LockModeType lockModeType) {
        entityManager.refresh(entity, lockModeType);
    }

    @SuppressWarnings("unchecked")
    public ID_T getIdentifier(T entity) {
        // PersistenceUnitUtil returns Object, hence the unchecked cast to the id type.
        return (ID_T) entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
    }

    public boolean isLoaded(T entity) {
        // Asks the persistence unit whether the entity's state has been loaded, without triggering
        // a load; the overload below asks the same about one attribute.
        return entityManager.getEntityManagerFactory().getPersistenceUnitUtil().isLoaded(entity);
    }

    public boolean isLoaded(T entity, String attributeName) {
        return entityManager.getEntityManagerFactory().getPersistenceUnitUtil().isLoaded(entity, attributeName);
    }

    public boolean isManaged(T entity) {
        return entityManager.contains(entity);
    }

    public void detach(T entity) {
        entityManager.detach(entity);
    }

    public void lock(T entity, LockModeType lockModeType) {
        entityManager.lock(entity, lockModeType);
    }

    public void clear() {
        entityManager.clear();
    }

    public void flush() {
        entityManager.flush();
    }

    /**
     * EQ为相等，LIKE为忽略大小写的模式匹配，IN的值为集合；filters为null时无条件。
     */
    private Predicate[] toPredicates(CriteriaBuilder builder, Root<T> root, List<Filter> filters) {
        List<Predicate> predicates = new ArrayList<Predicate>();
        if (filters != null) {
            for (Filter filter : filters) {
                // The path is typed as Object for equality and IN, while LIKE needs a String path
                // to apply lower().
                Path<Object> path = root.get(filter.getProperty());
                switch (filter.getOperator()) {
                case LIKE:
                    Path<String> text = root.get(filter.getProperty());
                    // Both the column and the pattern are lowercased, so the pattern ZEBRA%
                    // matches "zebra cup" and "Zebra lamp". The value must be a String, or the
                    // cast fails.
                    predicates.add(builder.like(builder.lower(text), ((String) filter.getValue()).toLowerCase()));
                    break;
                case IN:
                    // The value must be a Collection; the row matches when the property equals any
                    // of its elements.
                    predicates.add(path.in((Collection<?>) filter.getValue()));
                    break;
                // EQ lands here, since LIKE and IN are handled above.
                default:
                    predicates.add(builder.equal(path, filter.getValue()));
                }
            }
        }
        return predicates.toArray(new Predicate[0]);
    }
}
