/*
 * Integration tests of GenericServiceImpl through the application's ItemService bean, using the
 * Item entity. Each test saves a few "Zebra" items and checks counts against the starting count,
 * lookups by id, the partial update, filtered and sorted paging, and deletes. The injected
 * EntityManager shares the test transaction's persistence context, so tests can detach, flush and
 * clear to force reads from the database.
 */
package com.quameza.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.demo.ecom.core.model.entity.Item;
import com.demo.ecom.core.service.ItemService;
import com.quameza.core.query.Filter;
import com.quameza.core.query.PageQuery;
import com.quameza.core.query.PageResult;
import com.quameza.core.query.Sort;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.transaction.annotation.Transactional;

/**
 * Runs through the application's ItemService; each test rolls back, so the seeded items stay.
 */
@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-context.xml")
@Transactional
public class GenericServiceImplTest {

    @Inject
    private ItemService itemService;

    @PersistenceContext
    private EntityManager entityManager;

    @Test
    public void savesAndFindsByIds() {
        // Counts are checked against this starting total, since seeded rows are already present.
        long count = itemService.count();
        Item lamp = itemService.save(item("Zebra lamp", "30.00"));
        Item rug = itemService.save(item("Zebra rug", "80.00"));

        // Item does not override equals, so this check and the set comparison below pass only
        // because the persistence context returns the same instances.
        assertEquals(lamp, itemService.find(lamp.getId()));
        assertTrue(itemService.exists(rug.getId()));
        assertEquals(count + 2, itemService.count());
        // Compared as sets because findList applies no sort, so the row order is unspecified.
        assertEquals(new HashSet<Item>(Arrays.asList(lamp, rug)),
                new HashSet<Item>(itemService.findList(lamp.getId(), rug.getId())));
    }

    @Test
    public void updateCopiesOnlyTheNamedProperties() {
        Item lamp = itemService.save(item("Zebra lamp", "30.00"));
        // After detaching, the changes below are not tracked by JPA, so only what update copies
        // reaches the database.
        entityManager.detach(lamp);
        lamp.setName("Renamed");
        lamp.setPrice(new BigDecimal("25.00"));

        // Only "price" is copied onto the stored entity; the new name is dropped.
        itemService.update(lamp, "price");
        // flush writes the change and clear empties the context, so find reads the row back from
        // the database instead of the cached instance.
        entityManager.flush();
        entityManager.clear();
        Item stored = itemService.find(lamp.getId());
        assertEquals(new BigDecimal("25.00"), stored.getPrice());
        assertEquals("Zebra lamp", stored.getName());
    }

    @Test
    public void findPageFiltersSortsAndPages() {
        Item lamp = itemService.save(item("Zebra lamp", "30.00"));
        Item rug = itemService.save(item("Zebra rug", "80.00"));
        Item cup = itemService.save(item("zebra cup", "4.00"));
        // The LIKE filter ignores case, so "ZEBRA%" matches all three items, including "zebra
        // cup".
        List<Filter> filters = Collections.singletonList(new Filter("name", Filter.Operator.LIKE, "ZEBRA%"));
        // Descending by price: rug at 80.00, then lamp at 30.00, then cup at 4.00.
        List<Sort> sorts = Collections.singletonList(new Sort("price", false));

        // Page 1 of size 2 starts at offset 0 and holds rug and lamp; page 2 starts at offset 2
        // and holds only cup. The total is 3 regardless of which page is asked for.
        PageResult<Item> first = itemService.findPage(new PageQuery(1, 2, filters, sorts));
        assertEquals(Arrays.asList(rug, lamp), first.getRows());
        assertEquals(3, first.getTotal());
        assertEquals(Arrays.asList(cup), itemService.findPage(new PageQuery(2, 2, filters, sorts)).getRows());
    }

    @Test
    public void deletesByIdsAndAll() {
        Item lamp = itemService.save(item("Zebra lamp", "30.00"));
        Item rug = itemService.save(item("Zebra rug", "80.00"));
        long count = itemService.count();

        // The varargs delete runs find and remove for each id in turn.
        itemService.delete(lamp.getId(), rug.getId());
        assertFalse(itemService.exists(lamp.getId()));
        assertEquals(count - 2, itemService.count());

        // The bulk delete also removes the seeded rows, so the count drops to zero.
        itemService.deleteAll();
        assertEquals(0, itemService.count());
    }

    /**
     * Builds an unsaved Item with no id; BigDecimal parses the price string exactly, keeping its
     * scale.
     */
    private static Item item(String name, String price) {
        Item item = new Item();
        item.setName(name);
        item.setPrice(new BigDecimal(price));
        return item;
    }
}
