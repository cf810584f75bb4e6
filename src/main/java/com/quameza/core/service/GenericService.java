package com.quameza.core.service;

import com.quameza.core.model.entity.BaseEntity;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.RelationFetch;
import com.quameza.core.query.Sort;

import java.io.Serializable;
import java.util.List;

/**
 * 通用业务服务接口，提供CRUD操作和查询功能。<p>
 *
 * <b>特点</b>
 * <ul>
 *   <li>屏蔽Repository层细节，提供稳定API契约</li>
 *   <li>支持多种查询模式（单查、批量、分页、条件查询）</li>
 * </ul>
 *
 * @param <T> 实体类型，必须继承BaseEntity
 * @param <ID_T> 主键类型，必须实现Serializable接口
 */
public interface GenericService<T extends BaseEntity<ID_T>, ID_T extends Serializable> {

    /**
     * 根据标识符查询单个实体。
     *
     * @param id 实体标识符
     * @return 实体对象
     */
    T find(ID_T id);

    /**
     * 查询所有实体。
     *
     * @param fetches 关联抓取配置，详见{@link RelationFetch}
     * @return 所有实体集合
     */
    List<T> findAll(RelationFetch... fetches);

    /**
     * 主键批量查询。
     *
     * @param ids 主键集合
     * @return 实体集合
     */
    List<T> findList(ID_T... ids);

    /**
     * 根据筛选条件和排序规则查询实体列表。
     *
     * @param firstResult 起始位置
     * @param filters 筛选条件列表
     * @param sorts 排序规则列表
     * @return 符合条件的实体集合
     */
    List<T> findList(Integer firstResult, List<Filter> filters, List<Sort> sorts);

    /**
     * 通用列表查询，支持筛选、排序、分页和关联抓取。
     *
     * @param firstResult 起始位置
     * @param maxResults 最大返回条数
     * @param filters 筛选条件列表
     * @param sorts 排序规则列表
     * @param fetches 关联抓取配置，详见{@link RelationFetch}
     * @return 符合条件的实体集合
     */
    List<T> findList(Integer firstResult, Integer maxResults, List<Filter> filters, List<Sort> sorts, RelationFetch... fetches);

    /**
     * 分页查询。
     *
     * @param pageQuery 分页查询对象
     * @return 分页结果
     */
    PageResult<T> findPage(PageQuery pageQuery);

    /**
     * 统计实体总数量。
     *
     * @return 实体总数
     */
    long count();

    /**
     * 判断实体是否存在。
     *
     * @param id 实体标识符
     * @return true表示存在，false表示不存在
     */
    boolean exists(ID_T id);

    /**
     * 保存新实体到数据库。
     *
     * @param entity 待保存的实体
     * @return 保存后的实体
     */
    T save(T entity);

    /**
     * 更新实体到数据库。
     *
     * @param entity 待更新的实体
     * @return 更新后的实体
     */
    T update(T entity);

    /**
     * 基于指定字段更新实体到数据库。
     *
     * @param entity 待更新的实体
     * @param includeProperties 需要更新的字段名
     * @return 更新后的实体
     */
    T update(T entity, String... includeProperties);

    /**
     * 根据标识符删除实体。
     *
     * @param id 实体标识符
     */
    void delete(ID_T id);

    /**
     * 删除当前实体类型的所有数据。
     *
     * @return 删除的记录行数
     */
    int deleteAll();

    /**
     * 根据标识符批量删除实体。
     *
     * @param ids 实体标识符
     */
    void delete(ID_T... ids);

    /**
     * 删除实体。
     *
     * @param entity 待删除实体
     */
    void delete(T entity);

}
