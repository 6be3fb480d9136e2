/*
 * Wraps a list of document strings for sending, built from a List, a single string or an
 * ArrayList.
 */
package com.bravatix.models;

import java.util.ArrayList;
import java.util.List;

public class PostDocumentsModel {
	
	ArrayList<String> documents;
	
	public PostDocumentsModel(List<String> documents){
		// Copies the list, so later changes to the caller's list do not show here.
		this.documents = new ArrayList<String>(documents);
	}
	
	public PostDocumentsModel(String singleDocument){
		documents = new ArrayList<String>();
		documents.add(singleDocument);
	}
	
	/**
	 * Keeps the caller's own ArrayList, and Java picks this more specific overload for ArrayList
	 * arguments.
	 */
	public PostDocumentsModel(ArrayList<String> documents){
		this.documents = documents;
	}
}
