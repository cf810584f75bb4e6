/*
 * Integration test that boots the Spring web context and drives the item controller through
 * MockMvc, checking view names and model contents. It expects seeded data of four items, two of
 * whose names contain "mug", listed by name, plus an item with id 1 named "Blue mug". The search
 * test checks that the criteria are echoed into the model and that a search without a name lists
 * every item. The show test checks the detail view and a 400 response for a non-numeric id.
 */
package com.demo.ecom.app.web.user.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.demo.ecom.core.model.entity.Item;
import com.demo.ecom.core.model.view.ItemSearchCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-context.xml")
public class ItemControllerTest {

	@Inject
	private WebApplicationContext context;

	private MockMvc mockMvc;

	@Before
	public void setUp() {
		// Built before each test from the full web application context, so requests reach the
		// controllers configured there.
		mockMvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	@Test
	public void searchListsTheSeededItemsWhoseNameContainsTheCriteria() throws Exception {
		Map<String, Object> model = search("/item/search?name=mug");
		assertEquals("mug", ((ItemSearchCriteria) model.get("itemSearchCriteria")).getName());
		// The order comes from the service's ascending sort on name; "Coffee grinder" and "Tea
		// pot" are left out because neither contains "mug".
		assertEquals(Arrays.asList("Blue mug", "Red mug"), names(model.get("itemList")));

		// Without a name parameter all four seeded items are expected, still sorted by name.
		assertEquals(Arrays.asList("Blue mug", "Coffee grinder", "Red mug", "Tea pot"),
				names(search("/item/search").get("itemList")));
	}

	@Test
	public void showGivesTheItemAndRejectsANonNumericId() throws Exception {
		Item item = (Item) mockMvc.perform(get("/item/1")).andExpect(view().name("item/detail")).andReturn()
				.getModelAndView().getModel().get("item");
		assertEquals("Blue mug", item.getName());

		// The id must be numeric, so "abc" is expected to give 400 Bad Request.
		mockMvc.perform(get("/item/abc")).andExpect(status().isBadRequest());
	}

	private Map<String, Object> search(String url) throws Exception {
		// Shared by both search requests: asserts the list view and returns its model.
		return mockMvc.perform(get(url)).andExpect(view().name("item/list")).andReturn().getModelAndView().getModel();
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(Object itemList) {
		List<String> names = new ArrayList<String>();
		// Unchecked cast, since the model attribute is expected to be a List of Item.
		for (Item item : (List<Item>) itemList) {
			names.add(item.getName());
		}
		return names;
	}

}
