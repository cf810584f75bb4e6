/*
 * Item service contract: it inherits the generic CRUD and query operations and adds a search
 * driven by ItemSearchCriteria.
 */
package com.demo.ecom.core.service;

import com.demo.ecom.core.model.entity.Item;
import com.demo.ecom.core.model.view.ItemSearchCriteria;
import com.quameza.core.service.GenericService;

import java.util.List;

public interface ItemService extends GenericService<Item, Long> {

	List<Item> search(ItemSearchCriteria itemSearchCriteria);

}
