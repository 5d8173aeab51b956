/*
 * HomeActivity's search button sets SEARCH together with the search text.
 */
package com.pribenex.models.enums;

/**
 * Which documents DocumentListFragment fetches.
 */
public enum FetchDocumentsType {
	CATEGORY, MYFORMS, SEARCH
}
