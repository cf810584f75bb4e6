package com.quameza.core.repository;

import com.quameza.core.model.entity.BaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;

import java.io.Serializable;
import java.util.List;

import javax.persistence.LockModeType;

/**
 * 通用JPA Repository接口，提供标准的CRUD操作和高级查询功能。
 *
 * <h3>核心能力</h3>
 * <ul>
 *   <li>标准CRUD操作 - 查询、保存、合并、删除</li>
 *   <li>统一分页查询 - 支持条件、排序、多表关联</li>
 *   <li>关联抓取配置 - 通过{@link RelationFetch}指定</li>
 *   <li>锁机制支持 - 乐观锁/悲观锁</li>
 *   <li>缓存与状态管理 - 刷新、分离、清除</li>
 * </ul>
 *
 * @param <T> 实体类型，必须继承{@link BaseEntity}
 * @param <ID_T> 标识符类型，必须实现{@link Serializable}
 */
public interface GenericRepository<T extends BaseEntity<ID_T>, ID_T extends Serializable> {

    // ==================== 基础CRUD操作 ====================

    /**
     * 根据标识符查询单个实体。
     *
     * @param id 实体标识符
     * @return 查询结果的实体
     */
    T find(ID_T id);

    /**
     * 根据标识符查询单个实体，并指定锁模式。
     *
     * @param id 实体标识符
     * @param lockModeType 锁模式{@link javax.persistence.LockModeType}
     * @return 查询结果的实体
     */
    T find(ID_T id, LockModeType lockModeType);

    // ==================== 列表查询操作 ====================

    /**
     * 通用列表查询，支持筛选、排序和分页。
     *
     * @param firstResult 起始位置
     * @param maxResults 最大返回条数
     * @param filters 筛选条件列表
     * @param sorts 排序规则列表
     * @param fetches 关联查询配置
     * @return 匹配的实体列表
     */
    List<T> findList(
            Integer firstResult,
            Integer maxResults,
            List<Filter> filters,
            List<Sort> sorts,
            RelationFetch... fetches);

    /**
     * 简化版列表查询，不带分页和排序参数。
     *
     * @param filters 筛选条件列表
     * @param fetches 关联查询配置
     * @return 匹配的实体列表
     */
    List<T> findList(List<Filter> filters, RelationFetch... fetches);

    /**
     * 分页查询。
     *
     * @param pageQuery 分页查询参数
     * @param fetches 关联查询配置
     * @return 分页结果
     */
    PageResult<T> findPage(PageQuery pageQuery, RelationFetch... fetches);

    /**
     * 根据筛选条件统计实体数量。
     *
     * @param filters 筛选条件，可变参数
     * @return 匹配条件的实体总数
     */
    long count(Filter... filters);

    // ==================== 持久化操作 ====================

    /**
     * 持久化新实体，使其变为托管状态。
     *
     * @param entity 待持久化的实体
     * @return 持久化后的实体
     */
    T persist(T entity);

    /**
     * 合并实体状态。
     *
     * @param entity 待合并或更新的实体
     * @return 当前会话中的托管实体，与传入实体可能是同一个或不同实例
     */
    T merge(T entity);

    /**
     * 删除实体。
     *
     * @param entity 待删除的实体
     */
    void remove(T entity);

    /**
     * 删除当前实体类型的所有数据。
     *
     * @return 删除的记录行数
     */
    int removeAll();

    /**
     * 刷新实体属性为数据库最新值。
     *
     * @param entity 待刷新的实体
     */
    void refresh(T entity);

    /**
     * 刷新实体属性为数据库最新值，同时应用指定的锁模式。
     *
     * @param entity 要刷新的实体
     * @param lockModeType 应用于实体的锁模式
     */
    void refresh(T entity, LockModeType lockModeType);

    // ==================== 工具操作 ====================

    /**
     * 获取实体的标识符值。
     *
     * @param entity 目标实体
     * @return 实体的标识符值
     */
    ID_T getIdentifier(T entity);

    /**
     * 检查实体的所有属性是否已加载。
     *
     * @param entity 要检查的实体
     * @return 所有属性已加载返回true，否则返回false
     */
    boolean isLoaded(T entity);

    /**
     * 检查实体的指定属性是否已加载。
     *
     * @param entity 要检查的实体
     * @param attributeName 属性名称
     * @return 属性已加载返回true，否则返回false
     */
    boolean isLoaded(T entity, String attributeName);

    /**
     * 判断实体是否为托管状态。
     *
     * @param entity 待检测的实体
     * @return 托管状态返回true，其他状态返回false
     */
    boolean isManaged(T entity);

    /**
     * 将单个实体从持久化上下文中分离，变为脱管状态。
     *
     * <p>可通过{@link #merge(BaseEntity)}重新纳入管理
     *
     * @param entity 要分离的实体
     */
    void detach(T entity);

    /**
     * 为实体应用指定的锁模式。
     *
     * @param entity 目标实体
     * @param lockModeType 锁模式
     */
    void lock(T entity, LockModeType lockModeType);

    /**
     * 清空持久化上下文，分离所有托管实体。
     */
    void clear();

    /**
     * 强制将持久化上下文中的变更同步到数据库。
     */
    void flush();
}
