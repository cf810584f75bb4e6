/*
 * Handles item pages under /item: a search view built from criteria bound from the query string,
 * and a detail view for one item found by id, both read through the injected item service.
 */
package com.demo.ecom.app.web.user.controller;

import com.demo.ecom.core.model.entity.Item;
import com.demo.ecom.core.model.view.ItemSearchCriteria;
import com.demo.ecom.core.service.ItemService;

import javax.inject.Inject;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/item")
public class ItemController {

	@Inject
	private ItemService itemService;

	@RequestMapping(value = "/search", method = RequestMethod.GET)
	public String list(Model model, @ModelAttribute("itemSearchCriteria")ItemSearchCriteria itemSearchCriteria) {
		model.addAttribute("itemList", itemService.search(itemSearchCriteria));
		return "item/list";
	}

	@RequestMapping(value = "/{id}", method = RequestMethod.GET)
	public String show(@PathVariable("id") Long id, Model model) {
		Item item = itemService.find(id);
		model.addAttribute("item", item);
		return "item/detail";
	}

}
