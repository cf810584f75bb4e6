/*
 * Spring service for items. It hands the Item repository to the generic base and turns the search
 * criteria into at most one case-insensitive "contains" filter on name, with results sorted
 * ascending by name.
 */
package com.demo.ecom.core.service;

import com.demo.ecom.core.model.entity.Item;
import com.demo.ecom.core.model.view.ItemSearchCriteria;
import com.quameza.core.query.Filter;
import com.quameza.core.query.Sort;
import com.quameza.core.repository.GenericRepository;
import com.quameza.core.service.GenericServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ItemServiceImpl extends GenericServiceImpl<Item, Long> implements ItemService {

	@Inject
	public ItemServiceImpl(GenericRepository<Item, Long> itemRepository) {
		super(itemRepository);
	}

	/**
	 * Items whose name contains the criteria's name, ignoring case, sorted by name; all items when
	 * the name is blank.
	 */
	public List<Item> search(ItemSearchCriteria itemSearchCriteria) {
		List<Filter> filters = new ArrayList<Filter>();
		// hasText rejects null, empty and whitespace-only names, so those leave the filter list
		// empty and every item matches.
		if (StringUtils.hasText(itemSearchCriteria.getName())) {
			// The surrounding % signs make this a contains match, and the repository lowercases
			// both sides, so "MUG" finds "Red mug".
			filters.add(new Filter("name", Filter.Operator.LIKE, "%" + itemSearchCriteria.getName() + "%"));
		}
		// A null firstResult means no offset, and this overload passes no row limit, so every
		// matching row comes back.
		return findList(null, filters, Collections.singletonList(new Sort("name", true)));
	}

}
